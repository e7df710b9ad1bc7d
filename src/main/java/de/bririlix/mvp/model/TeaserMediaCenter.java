/*
 * A broadcast teaser whose only difference is that it reports TeaserType.MEDIACENTER.
 */
package de.bririlix.mvp.model;

public class TeaserMediaCenter extends TeaserBroadcast {

    @Override
    public TeaserType getTeaserType() {
        return TeaserType.MEDIACENTER;
    }

}
