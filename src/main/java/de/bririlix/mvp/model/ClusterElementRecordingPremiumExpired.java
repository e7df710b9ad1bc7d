/*
 * A cluster element that carries one RecordingInfo, fixed when it is built and returned unchanged;
 * no null check is made.
 */
package de.bririlix.mvp.model;

import de.bririlix.lib.rest.data.RecordingInfo;

public final class ClusterElementRecordingPremiumExpired implements ClusterElement {
    private final RecordingInfo recordingInfo;

    public ClusterElementRecordingPremiumExpired(RecordingInfo recordingInfo) {
        this.recordingInfo = recordingInfo;
    }

    public final RecordingInfo getRecordingInfo() {
        return recordingInfo;
    }
}
