/*
 * Lists the teaser kinds, each deserialized from the matching TYPE string in Teaser, and decides
 * which kinds count as video on demand.
 */
package de.bririlix.mvp.model;

import com.google.gson.annotations.SerializedName;

public enum TeaserType {

    @SerializedName( Teaser.TYPE_BROADCAST )
    BROADCAST,
    @SerializedName( Teaser.TYPE_MEDIACENTER )
    MEDIACENTER,
    @SerializedName( Teaser.TYPE_MOVIE )
    MOVIE,
    @SerializedName( Teaser.TYPE_SERIES )
    SERIES,
    @SerializedName( Teaser.TYPE_GUIDED_SEARCH )
    GUIDED_SEARCH;

    /**
     * Returns false for null; true only for MOVIE and SERIES.
     */
    public static boolean isVODTeaserType( TeaserType teaserType ) {
        return teaserType != null && ( teaserType == MOVIE || teaserType == SERIES );
    }

}
