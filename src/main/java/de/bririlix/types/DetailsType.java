/*
 * Page and tab constants, each carrying one AGOF string that getAGOF returns; page values start
 * with tvt_android and tab values with tvt_androidtab.
 */
package de.bririlix.types;

public enum DetailsType {

    // Page
    BROADCAST("tvt_android/uebersichtdetailseite"),
    /**
     * This constant and TAB_PROMO_LIVETV hold null, so getAGOF can return null.
     */
    LIVETV(null),
    CINEMA("tvt_android/kino"),
    MEDIA_LIB("tvt_android/mediathek"),
    TIPPS("tvt_android/tagestipps"),
    FAVORITES("tvt_android/merkliste"),
    SOCIAL_RANKING("tvt_android/populär"),
    CHANNEL_LIST("tvt_android/sender"),
    SEARCHED("tvt_android/suche"),

    // Tab
    TAB_HIGHLIGHTS("tvt_androidtab/highlights"),
    TAB_LIVETV("tvt_androidtab/livetv"),
    TAB_PROMO_LIVETV(null),
    /**
     * Same string as TAB_HIGHLIGHTS, so the value alone cannot tell the two apart.
     */
    TAB_WEBTIPP("tvt_androidtab/highlights"),
    TAB_EPG("tvt_androidtab/epg"),
    TAB_TIPPS("tvt_androidtab/tagestipps"),
    TAB_TRENDING("tvt_androidtab/populär"),
    TAB_MEDIALIB("tvt_androidtab/mediathek"),
    TAB_FAV("tvt_androidtab/merkliste"),
    TAB_SEARCH("tvt_androidtab/suche");

    private String mAGOF;

    DetailsType(String agof) {
        mAGOF = agof;
    }

    public String getAGOF() {
        return mAGOF;
    }
}
