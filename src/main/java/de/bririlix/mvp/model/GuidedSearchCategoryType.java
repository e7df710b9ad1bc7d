/*
 * Maps each guided-search category name in the JSON to an enum constant and a drawable resource
 * for its icon. Gson picks the constant by its SerializedName string, so these strings must stay
 * equal to the CATEGORY_TYPE constants in TeaserGuidedSearch; getImageRes then returns the icon.
 */
package de.bririlix.mvp.model;

import com.google.gson.annotations.SerializedName;

import de.bririlix.R;

public enum GuidedSearchCategoryType {

    @SerializedName( "filmeAbend" )
    FILME_ABEND( R.drawable.ic_filme_abend ),
    @SerializedName( "beliebt" )
    BELIEBT( R.drawable.ic_beliebt ),
    @SerializedName( "nebenbeiUnterhaltung" )
    NEBENBEI_UNTERHALTUNG( R.drawable.ic_nebenbei_unterhaltung ),
    @SerializedName( "neuigkeiten" )
    NEUIGKEITEN( R.drawable.ic_neuigkeiten ),
    @SerializedName( "serienMara" )
    SERIEN_MARATHON( R.drawable.ic_serien_marathon ),
    @SerializedName( "sport" )
    SPORT( R.drawable.ic_sport ),
    @SerializedName( "ueberraschung" )
    UEBERRASCHUNG( R.drawable.ic_ueberraschung ),
    @SerializedName( "wissensdurst" )
    WISSENSDURST( R.drawable.ic_wissensdurst ),
    @SerializedName( "youngster" )
    YOUNGSTER( R.drawable.ic_youngster );

    private int mImageRes;

    GuidedSearchCategoryType( int imageRes ) {
        mImageRes = imageRes;
    }

    public int getImageRes() {
        return mImageRes;
    }

}
