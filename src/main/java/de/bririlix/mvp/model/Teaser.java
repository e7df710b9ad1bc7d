/*
 * Common contract for each teaser kind: broadcasts, media center items, movies, series and
 * guided-search tiles. Each implementation reports its kind through getTeaserType. The TYPE
 * strings are the JSON names that TeaserType maps onto its constants.
 */
package de.bririlix.mvp.model;

import java.util.Map;

public interface Teaser extends ClusterElement, AssetElement {

    String TYPE_BROADCAST = "BROADCAST";
    String TYPE_MEDIACENTER = "MEDIACENTER";
    String TYPE_MOVIE = "MOVIE";
    String TYPE_SERIES = "SERIES";
    String TYPE_GUIDED_SEARCH = "GUIDED_SEARCH";

    String getBroadcasterId();

    String getBroadcasterName();

    String getClusterBandName();

    void setClusterBandName( String clusterBandName );

    String getCountry();

    String getGenreBroad();

    Map< String, String > getImages();

    TeaserType getTeaserType();

    int getThumbNumeric();

    long getTimeEndMillis();

    long getTimeStartMillis();

    String getTitle();

    String getTrackingId();

    int getYear();

}
