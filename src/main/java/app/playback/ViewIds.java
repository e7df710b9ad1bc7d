/*
 * Forty-six public static int fields, read by name without an instance; the abstract class cannot
 * be instantiated directly. Their values run consecutively, one per field in declared order, so no
 * two fields share a value. None are final, so Java will not accept them as switch case labels,
 * and any code may reassign one at run time.
 */
package app.playback;

public abstract class ViewIds {
    /**
     * viewTitle holds the lowest value, and each field below it is exactly one greater than the
     * field before.
     */
    public static int viewTitle = 2131362501;
    public static int viewSubtitle = 2131362502;
    public static int viewButton = 2131362503;
    public static int viewList = 2131362504;
    public static int viewItem = 2131362505;
    public static int viewHeader = 2131362506;
    public static int viewFooter = 2131362507;
    public static int viewIcon = 2131362508;
    public static int viewLabel = 2131362509;
    public static int viewValue = 2131362510;
    public static int viewContainer = 2131362511;
    public static int viewProgress = 2131362512;
    public static int viewImage = 2131362513;
    public static int viewCard = 2131362514;
    public static int viewDialog = 2131362515;
    public static int viewToolbar = 2131362516;
    public static int viewTab = 2131362517;
    public static int viewSwitch = 2131362518;
    public static int viewCheck = 2131362519;
    public static int viewRadio = 2131362520;
    public static int viewSpinner = 2131362521;
    public static int viewSearch = 2131362522;
    public static int viewMenu = 2131362523;
    public static int viewPager = 2131362524;
    public static int viewGrid = 2131362525;
    public static int viewRoot = 2131362526;
    public static int viewMedia = 2131362527;
    public static int viewPoster = 2131362528;
    public static int viewInfo = 2131362529;
    public static int viewEndCard = 2131362530;
    public static int viewPlaceholder = 2131362531;
    public static int viewSurfaceTarget = 2131362532;
    public static int viewControlsTarget = 2131362533;
    public static int viewInfoTarget = 2131362534;
    public static int viewPreviousButton = 2131362535;
    public static int viewMuteButton = 2131362536;
    public static int viewSeekBackButton = 2131362537;
    public static int viewSeekForwardButton = 2131362538;
    public static int viewControlsRow = 2131362539;
    public static int viewSeekBar = 2131362540;
    public static int viewTimeText = 2131362541;
    public static int viewNameText = 2131362542;
    public static int viewRoleText = 2131362543;
    /**
     * viewExtraR, viewExtraS and viewExtraT carry on the same consecutive run as the fields above
     * them.
     */
    public static int viewExtraR = 2131362544;
    public static int viewExtraS = 2131362545;
    /**
     * viewExtraT holds the highest value, forty-five above viewTitle.
     */
    public static int viewExtraT = 2131362546;
}
