/*
 * Defines a fixed catalogue of tracking events, each carrying a category, an action and a label
 * string that tracking code reads through the getters. The constants are grouped by screen or
 * feature, and many share a category, so only the action or label tells them apart. The
 * constructor fills category, action and label. The page name starts as null and changes only
 * through setPageName. The action and label setters write onto the enum constant itself, so a
 * value set for one send stays visible to every later use of that constant until it is set again.
 */
package de.bririlix.lib.tracking;

/**
 * Declares no methods or constants of its own; it only serves as a namespace for the nested enum,
 * which callers reach as TrackingConstants.GoogleTrackEvent because nested types of an interface
 * are implicitly public and static.
 */
public interface TrackingConstants {

    /**
     * Each constant is a single instance for the loaded class, so the mutable fields below hold
     * one value per event name, shared by all callers; ordinals follow declaration order, so
     * inserting a constant shifts the ordinals of every constant after it.
     */
    enum GoogleTrackEvent {

        // App-Open Event
        APP_START("App-Open", "App-Open", ""),

        // Date and channel group selection
        CHANGE_DATE_2015("Auswahl_Zeit/Datum", "Click_button_2015", "page_tv-programm"),
        CHANGE_DATE_2200("Auswahl_Zeit/Datum", "Click_button_2200", "page_tv-programm"),
        CHANGE_DATE_NOW("Auswahl_Zeit/Datum", "Click_button_jetzt", "page_tv-programm"),
        CHANGE_DATE_CUSTOM("Auswahl_Zeit/Datum", "Click_button_AndereZeit", "page_tv-programm"),
        /**
         * These three grid constants have identical category and action, so the label is the only
         * field that tells the DE, US and LiveTV grids apart.
         */
        CHANGE_DATE_CUSTOM_GRID_DE("Auswahl_Zeit/Datum", "Click_switch_date", "page_DE-Grid"),
        CHANGE_DATE_CUSTOM_GRID_US("Auswahl_Zeit/Datum", "Click_switch_date", "page_US-Grid"),
        CHANGE_DATE_CUSTOM_GRID_LIVETV("Auswahl_Zeit/Datum", "Click_switch_date", "page_LiveTV-Grid"),
        /**
         * Same category and action as the grid variants above, but with no page label, so it
         * carries no page unless setLabel is called on it.
         */
        CHANGE_DATE_CUSTOM_CHANNEL("Auswahl_Zeit/Datum", "Click_switch_date", ""),
        /**
         * For the channel-group events the page name sits in the action slot rather than in the
         * label, unlike the date events above.
         */
        CHANGE_CATEGORY_LIVETV("Auswahl_Sendergruppe", "page_start_LiveTV", ""),
        CHANGE_CATEGORY_GRID_LIVE("Auswahl_Sendergruppe", "page_LiveTV-Grid", ""),
        CHANGE_CATEGORY_GRID_DE("Auswahl_Sendergruppe", "page_DE-Grid", ""),
        CHANGE_CATEGORY_GRID_US("Auswahl_Sendergruppe", "page_US-Grid", ""),

        // Change the grid
        CHANGE_GRID_DE("Grids", "grid_switch_view", "button_DE-Grid"),
        /**
         * The grid switch events keep one fixed action and name the target grid in the label.
         */
        CHANGE_GRID_US("Grids", "grid_switch_view", "button_US-Grid"),
        CHANGE_GRID_LIVE("Grids", "grid_switch_view", "button_LiveTV-Grid"),

        // Switch the start page view between highlights and LiveTV
        CHANGE_START_HIGHLIGHTS("Startseite", "Startseite_Switch_View", "Startseite_SwitchTo_Tageshighlights"),
        CHANGE_START_LIVETV("Startseite", "Startseite_Switch_View", "Startseite_SwitchTo_LiveTV"),

        // Open VOD Clickout
        PAGE_DETAIL_OPEN("Detailseite", "Detailseite_Aufruf", ""),
        /**
         * Shares the VoD_Clickouts category with the DETAIL_CLICKOUT constants further down, whose
         * web media action adds a formatted prefix to this text.
         */
        PAGE_DETAIL_OPEN_VOD_CLICKOUT_WEBTIP("VoD_Clickouts", "Webtipp", ""),
        PAGE_DETAIL_OPEN_VOD_CLICKOUT_WEB_MEDIA("VoD_Clickouts", "Webmedia", ""),

        // Edit Favorites
        FAV_EDIT("Merkliste", "merkliste_aendern", ""),


        // Inhalte mit Social Networkzugriff (Like)
        SOCIALNETWORK_LIKES("Socialaction_Like", "eigene_likes", ""),

        // Rubriken mit Social Networkzugriff (Share)
        SOCIALNETWORK("Socialaction_Teilen", "Teilen_Button_ClickOnly", ""),
        /**
         * The share targets differ only in action; the plain share button click is SOCIALNETWORK
         * above.
         */
        SOCIALNETWORK_SHARE_MAIL("Socialaction_Teilen", "Teilen_Mail", ""),
        SOCIALNETWORK_SHARE_WHATSAPP("Socialaction_Teilen", "Teilen_WhatsApp", ""),

        // Cinema
        PAGE_CINEMA_NEW("page_kino", "page_kino_neustarts", "page_kino_neustarts"),
        PAGE_CINEMA_TRAILER("page_kino", "page_kino_vorschau", "page_kino_vorschau"),
        PAGE_CINEMA_CHARTS("page_kino", "page_kino_charts", "page_kino_charts"),


        // Premium EPG
        PREMIUM_EPG_MONTH("Paket-Kauf", "Kauf_EPG_Plus", "EPG_Plus_Abo_Monat"),

        // Einstellungen

        // PayTV Setting Change
        MYACCOUNT_PAY_TV_SWITCH_ON("Mein_Account_Einstellungen", "Switch_PayTV", "PayTV_SwitchTo_On"),
        MYACCOUNT_PAY_TV_SWITCH_OFF("Mein_Account_Einstellungen", "Switch_PayTV", "PayTV_SwitchTo_Off"),

        // Quality Setting Change
        MYACCOUNT_CHANGE_QUALITY_WIFI_HQ("Mein_Account_Einstellungen", "Switch_WLANQuality", "WLAN_SwitchTo_HQ"),
        MYACCOUNT_CHANGE_QUALITY_WIFI_LQ("Mein_Account_Einstellungen", "Switch_WLANQuality", "WLAN_SwitchTo_LQ"),
        MYACCOUNT_CHANGE_QUALITY_MOBILE_HQ("Mein_Account_Einstellungen", "Switch_MobileQuality", "Mobile_SwitchTo_HQ"),
        MYACCOUNT_CHANGE_QUALITY_MOBILE_LQ("Mein_Account_Einstellungen", "Switch_MobileQuality", "Mobile_SwitchTo_LQ"),

        MYACCOUNT_MORE_HELP("Services", "Click_Hilfe", ""),
        MYACCOUNT_MORE_AGB("Services", "Click_AGB", ""),
        MYACCOUNT_MORE_IMPRINT("Services", "Click_Impressum", ""),
        MYACCOUNT_MORE_PRIVACY("Services", "Click_Datenschutz", ""),
        //VIDEO PREROLL EVENTS
        VIDEO_TRAILER_PLAY_BLOCK("Vermarktung", "Trailer_NichtVermarktbar_Free", ""),
        VIDEO_TRAILER_PLAY_NOBLOCK("Vermarktung", "Trailer_Vermarktbar_Free", ""),
        VIDEO_TRAILER_PLAY_PREMIUM_BLOCK("Vermarktung", "Trailer_NichtVermarktbar_Premium", ""),
        VIDEO_TRAILER_PLAY_PREMIUM_NOBLOCK("Vermarktung", "Trailer_Vermarktbar_Premium", ""),
        VIDEO_TRAILER_PLAY_PREROLL_START("Vermarktung", "Trailer_Preroll_Start", ""),
        VIDEO_TRAILER_PLAY_PREROLL_END("Vermarktung", "Trailer_Preroll_End", ""),
        // LiveTV PREROLL EVENTS
        LIVETV_CHANNEL_PLAY_PREROLL_START("Vermarktung", "LiveTV_Preroll_Start", ""),
        LIVETV_CHANNEL_PLAY_PREROLL_END("Vermarktung", "LiveTV_Preroll_End", ""),

        // PLAY/CHANGE LiveTV
        LIVETV_PLAY("LiveTV_Click_Play", "", ""),
        LIVETV_CHANGE("LiveTV_Switch_Channel", "", ""),

        // Login/Logout
        LOGIN_SUCCESS("Login/Logout", "Click_Button_Login", ""),
        LOGOUT_SUCCESS("Login/Logout", "Click_Button_Logout", ""),


        // Player Ansicht ändern
        PLAYER_SIZE_MINIMIZE("Player_Size", "Player_Switch-to-Small", ""),
        PLAYER_SIZE_MAXIMIZE("Player_Size", "Player_Switch-from-Small-to-Halfscreen", ""),
        PLAYER_SIZE_FULLSCREEN_ON("Player_Size", "Player_Switch-from-Half-to-Fullscreen", ""),
        PLAYER_SIZE_FULLSCREEN_OFF("Player_Size", "Player_Switch-from-Full-to-Halfscreen", ""),

        // Player öffnen
        PLAYER_LAUNCH_VIA_US("Start_Player_via", "Start_Player_via_US-Grid", "US_Grid_Detailseite"),
        PLAYER_LAUNCH_VIA_LIVE("Start_Player_via", "Start_Player_via_LiveTV-Grid", "LiveTV-Grid_Detailseite"),
        PLAYER_LAUNCH_VIA_DE("Start_Player_via", "Start_Player_via_DE-Grid", "DE-Grid_Detailseite"),
        PLAYER_LAUNCH_VIA_CHANNEL("Start_Player_via", "Start_Player_via_Sender", ""),
        PLAYER_LAUNCH_VIA_FAV("Start_Player_via", "Start_Player_via_Merkliste", "Merkliste_Detailseite"),
        PLAYER_LAUNCH_VIA_SEARCH("Start_Player_via", "Start_Player_via_Suchergebnisse", "Suchergebnisse_Detailseite"),
        PLAYER_LAUNCH_VIA_TRENDING("Start_Player_via", "Start_Player_via_Populär",""),
        // PlayerVia-Events (LiveTV)
        PLAYER_LAUNCH_VIA_HIGHLIGHTS("Start_Player_via", "Start_Player_via_Start_Tageshighlights", "Start_Tageshighlights_Detailseite"),
        PLAYER_LAUNCH_VIA_TVPROGRAM("Start_Player_via", "Start_Player_via_TV-Programm", "TV-Programm_Detailseite"),
        PLAYER_LAUNCH_VIA_LIVETV("Start_Player_via", "Start_Player_via_Start_LiveTV", "Start_LiveTV_Sendungskachel"),
        /**
         * This and the next constant share category and action, so the label alone separates the
         * picture play button from the info box button.
         */
        PLAYER_LAUNCH_VIA_LIVETV_PHONE_TEASER("Start_Player_via", "Start_Player_via_LiveTV-Programm", "LiveTV-Programm_Bild-PlayButton"),
        PLAYER_LAUNCH_VIA_LIVETV_PHONE_INFOBOX("Start_Player_via", "Start_Player_via_LiveTV-Programm", "LiveTV-Programm_Info-Box_Button"),

        LOGIN_OPEN_PAGE("Login/Logout", "open_login-page", ""),
        LOGIN_CLICK("Menü", "Click_Anmelden-Button", ""),

        REGISTER_OPEN("Sign-Up", "open_sign-up_page", ""),
        REGISTER_START("Sign-Up", "sign-up_start", ""),
        REGISTER_SUCCESS("Sign-Up", "sign-up_successful", ""),
        SEARCH("Suche/Suchergebnisse", "Sucheingabe", ""),

        //Details Page Clicks
        DETAIL_EPG("Detailseite_oeffnen", "", ""),
        DETAIL_VOD("VoD-Detailseite_oeffnen", "", ""),

        //DETAIL_PAGE_COMPONENT
        DETAIL_CONTENT_MORE_EPG("Detailseite", "EPG-Detailseite_Switch_AngezeigterContent", "Inhalt_MehrAnzeigen"),
        DETAIL_CONTENT_MORE_VOD("Detailseite", "VoD-Detailseite_Switch_AngezeigterContent", "Inhalt_MehrAnzeigen"),

        DETAIL_RECOMMENDATION_REGISTER_EPG("Detailseite", "EPG-Detailseite_Click_blurred_DasKoennteAuchGefallen", ""),
        DETAIL_RECOMMENDATION_REGISTER_VOD("Detailseite", "VoD-Detailseite_Click_blurred_DasKoennteAuchGefallen", ""),

        DETAIL_SWITCH_TO_CONTENT_EPG("Detailseite", "EPG-Detailseite_Switch_AngezeigterContent", "Inhalt"),
        DETAIL_SWITCH_TO_CONTENT_VOD("Detailseite", "VoD-Detailseite_Switch_AngezeigterContent", "Inhalt"),
        DETAIL_SWITCH_TO_DETAILCAST_EPG("Detailseite", "EPG-Detailseite_Switch_AngezeigterContent", "DetailsUndCast"),
        DETAIL_SWITCH_TO_DETAILCAST_VOD("Detailseite", "VoD-Detailseite_Switch_AngezeigterContent", "DetailsUndCast"),

        //DETAIL_TAB_COMPONENT
        DETAIL_CLICK_VOD_SHOW("Anbieter", "Anbieter-Auswahl_%1$s", ""),

        //DETAIL_CLICKOUT_COMPONENT
        DETAIL_CLICKOUT_MEDIALIB("VoD_Clickouts", "Mediathek", ""),
        /**
         * Here the %1$s specifier comes first, so the formatted argument becomes the action
         * prefix, e.g. an argument X yields X_Webmedia.
         */
        DETAIL_CLICKOUT_WEBMEDIA("VoD_Clickouts", "%1$s_Webmedia", ""),
        DETAIL_CLICKOUT_VOD_SHOW("Anbieter", "Anbieter-Clickout_%1$s", ""),

        //MYACCOUNT
        MYACCOUNT_LOGIN("MeinAccount", "Click_Anmelden-Button", ""),

        // Startpage setting changed
        MYACCOUNT_STARTPAGE_SWITCH_STARTPAGE("Mein_Account_Einstellungen", "Switch_Startseite", "Startseite_SwitchTo_Startseite"),
        MYACCOUNT_STARTPAGE_SWITCH_LIVETV("Mein_Account_Einstellungen", "Switch_Startseite", "Startseite_SwitchTo_LiveTV"),

        // PlayerVia-Events (Cluster)
        PLAYER_LAUNCH_VIA_CLUSTER_CHANNEL("Start_Player_via", "Start_Player_via_Highlights_Senderband", ""),

        /**
         * Unlike most constants, the NPVR strings contain spaces, which are stored and returned as
         * written.
         */
        PLAYER_LAUNCH_VIA_RECORDING("NPVR Aufnahmen", "Aufnahme abspielen via Detailseite", ""),

        HIGHLIGHTS_GUIDED_SEARCH("Highlights", "Click_GuidedSearch", ""),

        GALLERY_OPEN_EPG("Bildergalerie", "bildergalerie_oeffnen_epg", ""),
        GALLERY_OPEN_VOD("Bildergalerie", "bildergalerie_oeffnen_vod", ""),

        TRAILER_OPEN_EPG("Trailer", "trailer_oeffnen_epg", ""),
        TRAILER_OPEN_VOD("Trailer", "trailer_oeffnen_vod", ""),


        /**
         * Holds exactly the same category, action and label as SOCIALNETWORK; the two stay
         * distinct constants with different names and ordinals, so a switch on the enum can still
         * tell them apart, even though the strings match.
         */
        SOCIAL_ACTION_SHARE("Socialaction_Teilen", "Teilen_Button_ClickOnly", ""),

        // Rufe Merklisten-Dialog via Main-Button auf
        FAVORITE_DIALOG("Merkliste", "merken_via_mainButton", ""),
        // Rufe Merklisten-Dialog via Anbieter-Button auf
        FAVORITE_DIALOG_LIVETV("Merkliste", "merken_via_Anbieter-Kasten_LiveTV", ""),
        /**
         * Adding and deleting favorites share the Merkliste category with FAV_EDIT and the dialog
         * events above.
         */
        FAVORITE_ADD("Merkliste", "merkliste_merken", ""),
        FAVORITE_DEL("Merkliste", "merkliste_loeschen", ""),

        // Restart-Events
        // Restart-Click-Play -> Start Restart-Modus
        RESTART_START("Restart", "Restart_Click-Start", ""),
        // Restart-Click-End -> Beende Restart-Modus
        RESTART_END("Restart", "Restart_Click-End", ""),
        // Restart-Click-Pause -> Player Paused
        RESTART_PAUSE("Restart", "Restart_Click-Pause", ""),
        // Restart-Click-Pause-Play -> Player Paused und sofort gestartet
        RESTART_PAUSE_PLAY("Restart", "Restart_Click-Pause-Play", ""),

        // Recording Events
        // Aufnahme starten - Via Details / via TV-programm / via Player-Senderband
        RECORDING_START_DETAILS("NPVR Aufnahmen", "Aufnahme anlegen via EPG-Detailseite", ""),
        RECORDING_START_TV_PROGRAM("NPVR Aufnahmen", "Aufnahme anlegen via TV-Programm", ""),
        RECORDING_START_EPG_LIST("NPVR Aufnahmen", "Aufnahme anlegen via Player-Senderband", ""),

        RECORDING_STOP_RECORDINGS("NPVR Aufnahmen", "Aufnahme stoppen via Aufnahme-Bereich", ""),
        RECORDING_STOP_TV_PROGRAM("NPVR Aufnahmen", "Aufnahme stoppen via TV-Programm", ""),
        RECORDING_STOP_EPG_LIST("NPVR Aufnahmen", "Aufnahme stoppen via Player-Senderband", ""),
        RECORDING_STOP_DETAIL("NPVR Aufnahmen", "Aufnahme stoppen via EPG-Detailseite", ""),

        RECORDING_DELETE_RECORDINGS("NPVR Aufnahmen", "Aufnahme löschen via Aufnahme-Bereich", ""),
        RECORDING_DETAIL_PAGE("NPVR-Detailseite_oeffnen", "page_Aufnahme-Bereich", ""),
        RECORDING_DETAIL_PAGE_CLUSTER("NPVR-Detailseite_oeffnen", "page_mediathek", ""),
        RECORDING_SWITCH("NPVR Aufnahmen", "Aufnahme abspielen via R/L-Switch Player", ""),
        RECORDING_SWITCH_EPG("NPVR Aufnahmen", "Aufnahme abspielen via Aufnahmen-Band Player", ""),
        RECORDING_PLAY("NPVR Aufnahmen", "Aufnahme abspielen via Aufnahme-Bereich", ""),
        /**
         * The semicolon ends the constant list; Java requires it before the fields and constructor
         * that follow.
         */
        RECORDING_PLAY_CLUSTER("NPVR Aufnahmen", "Aufnahme abspielen via Mediathek", "");

        /**
         * Set once by the constructor and only read afterwards, since no setter exists for it.
         */
        private String mCategory;
        /**
         * Starts as the constructor's action, including any unformatted %1$s specifier, and is
         * replaced by setAction.
         */
        private String mAction;
        private String mLabel;
        /**
         * Not assigned in the constructor, so getPageName returns null for every constant until
         * setPageName has been called on it.
         */
        private String mPageName;

        /**
         * Enum constructors are implicitly private; this one runs once per constant during class
         * initialization and leaves mPageName untouched.
         */
        private GoogleTrackEvent(String category, String action, String label) {
            mCategory = category;
            mAction = action;
            mLabel = label;
        }

        public String getCategory() {
            return mCategory;
        }

        /**
         * Returns the latest setAction value if there is one, otherwise the constructor text.
         */
        public String getAction() {
            return mAction;
        }

        /**
         * Overwrites the action of this constant for every later reader, not just for one send;
         * once a formatted string is written here, the %1$s template is gone from this constant
         * unless it is set back explicitly.
         */
        public void setAction(String action) {
            mAction = action;
        }

        public String getLabel() {
            return mLabel;
        }

        /**
         * Same sharing as setAction: the label stays replaced for every later getLabel on this
         * constant, including null if null is passed.
         */
        public void setLabel(String label) {
            mLabel = label;
        }

        /**
         * Returns the last value given to setPageName, which may stem from an earlier, unrelated
         * send, since nothing resets it.
         */
        public String getPageName() {
            return mPageName;
        }

        /** The page the event was sent from; like setLabel, it stays on the shared constant. */
        public void setPageName(String pageName) {
            // No check is made, so null or empty values are stored as given.
            mPageName = pageName;
        }
    }

}
