/*
 * Recording lifecycle states, which Gson maps from the matching uppercase JSON strings.
 */
package de.bririlix.lib.rest.data;

import com.google.gson.annotations.SerializedName;

public enum RecordingState {
	@SerializedName("PENDING")
	PENDING,
	@SerializedName("RUNNING")
	RUNNING,
	@SerializedName("COMPLETED")
	COMPLETED
}
