/*
 * Tablet home screen that keeps one main content fragment in the content frame and switches it in
 * response to drawer picks, deep links, back presses and the controls in a custom action-bar view.
 * That view holds the now and primetime toggles, a date label that opens a date picker popup, a
 * channel category spinner and three grid type icons. The fields timeMode and selectedCalendar are
 * shared by these controls and feed every program grid that showProgramView creates, while the
 * grid type and category position are kept in Settings. Bus handlers forward progress, details,
 * favorite and login events. Titles are saved in titleStack, keyed by back stack count, when
 * search or details are pushed, and onBackStackChanged restores them on pop.
 */
package de.bririlix.activities.tablet;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.squareup.otto.Subscribe;

import de.cellular.lib.backend.events.EventBus;
import de.cellular.lib.backend.model.BackendResponse;
import de.cellular.lib.core.log.Logger;
import de.cellular.lib.core.tasks.TaskCallback;
import de.bririlix.BackStackHelper;
import de.bririlix.BaseActivity;
import de.bririlix.R;
import de.bririlix.adapters.spinner.ChannelCategoryAdapter;
import de.bririlix.core.DateFilterFragment;
import de.bririlix.core.PremiumProduct;
import de.bririlix.data.DOChannelCategory;
import de.bririlix.data.db.FavoriteData;
import de.bririlix.data.menu.DrawerMenuItem;
import de.bririlix.events.BroadcastLoadedEvent;
import de.bririlix.events.FavoriteDeletedEvent;
import de.bririlix.events.HideLoadingEvent;
import de.bririlix.events.LoginStateEvent;
import de.bririlix.events.MyChannelsChangedEvent;
import de.bririlix.events.ProgressStartEvent;
import de.bririlix.events.ShareEvent;
import de.bririlix.events.ShowDetailsEvent;
import de.bririlix.events.TutorialShownEvent;
import de.bririlix.fragments.ContentFragment;
import de.bririlix.fragments.dialog.WebViewDialogFragment;
import de.bririlix.fragments.DetailsPage;
import de.bririlix.fragments.SearchFragment;
import de.bririlix.fragments.dialogs.AccountDialog;
import de.bririlix.fragments.dialogs.BaseLoginDialog;
import de.bririlix.fragments.dialogs.ConfirmLogoutDialog;
import de.bririlix.fragments.dialogs.LoginDialog;
import de.bririlix.fragments.dialogs.LoginDialogAlternative;
import de.bririlix.fragments.main.DeGridFragment;
import de.bririlix.fragments.main.FavoritesFragment;
import de.bririlix.fragments.main.HighlightsFragment;
import de.bririlix.fragments.main.LiveGridFragment;
import de.bririlix.fragments.main.MediaLibraryFragment;
import de.bririlix.fragments.main.MyChannelsDialog;
import de.bririlix.fragments.main.ProgramFragment;
import de.bririlix.fragments.main.SocialRankingFragment;
import de.bririlix.fragments.main.TipsFragment;
import de.bririlix.fragments.main.UsGridFragment;
import de.bririlix.fragments.premium.LoginRequiredDialog;
import de.bririlix.fragments.premium.PremiumAlternativeFragment;
import de.bririlix.fragments.premium.PremiumFragment;
import de.bririlix.lib.data.DOBroadcastEntity;
import de.bririlix.lib.session.SessionManager;
import de.bririlix.lib.tasks.clientservice.login.CSLogoutTask;
import de.bririlix.lib.prefs.PremiumPreferences;
import de.bririlix.lib.recording.RecordingCallbacks;
import de.bririlix.lib.tracking.Tracker;
import de.bririlix.lib.tracking.TrackingConstants.GoogleTrackEvent;
import de.bririlix.types.DetailsType;
import de.bririlix.types.MediaTippsCategory;
import de.bririlix.types.SocialType;
import de.bririlix.utils.ChannelCategoryUtils;
import de.bririlix.utils.DateUtils;
import de.bririlix.utils.FeatureFlags;
import de.bririlix.utils.Settings;
import de.bririlix.widget.DatePickerPopup;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Homescreen of the App
 */
public class HomeActivityTablet extends BaseActivity
        implements
        FragmentManager.OnBackStackChangedListener,
        View.OnClickListener,
        AdapterView.OnItemSelectedListener, TipsFragment.TipsListener, RecordingCallbacks {

    /**
     * Container of the three grid icons; it is VISIBLE only for PROGRAM and INVISIBLE otherwise,
     * so it keeps its place in the action bar layout.
     */
    private View       gridSelectionLayout;
    private TextView calendarView;
    private ImageView horizontalGridIcon;
    private ImageView    verticalGridIcon;
    private ImageView    liveGridIcon;
    private Spinner      categorySpinner;
    private ActionBar actionBar;
    /**
     * Starts as NOW and is changed by the now and primetime toggles, date picks, the PROGRAM
     * drawer item and epg deep links; new grid fragments and scrollToTime receive it.
     */
    private ProgramFragment.TimeMode timeMode        = ProgramFragment.TimeMode.NOW;
    /**
     * Day the program grids show; null until first set, and showProgramView resets it to the
     * adjusted current day when it is null or when a grid is opened from a non-grid screen without
     * an epg deep link.
     */
    private Calendar                 selectedCalendar;
    private DatePickerPopup          datePickerPopup;
    private View                     categoryDivider;
    /**
     * Back stack entry count seen at the previous onBackStackChanged call; a smaller current count
     * means an entry was popped.
     */
    private int                      backStackCount;
    /**
     * Starts true so the spinner's first onItemSelected call, which only reports its initial
     * selection, neither stores a position, reloads a grid nor tracks; onItemSelected clears it
     * after that call.
     */
    private boolean           ignoreNextSelection = true;

    /**
     * Fits the action bar to the shown section: PROGRAM shows date, spinner, divider and grid
     * icons with an empty title; TIPS keeps only the date label; other non-null items hide all of
     * these. TIPS and the others also clear the now/primetime toggles. A null item only reaches
     * super and leaves the action bar as it was.
     */
    @Override
    protected void onDrawerItemSelected(DrawerMenuItem item) {

        super.onDrawerItemSelected(item);
        if (item == DrawerMenuItem.PROGRAM) {
            setTitle("");
            calendarView.setVisibility(View.VISIBLE);
            categorySpinner.setVisibility(View.VISIBLE);
            categoryDivider.setVisibility(View.VISIBLE);
            gridSelectionLayout.setVisibility(View.VISIBLE);
        } else if (item == DrawerMenuItem.TIPS) {
            resetGridToggles();
            calendarView.setVisibility(View.VISIBLE);
            categorySpinner.setVisibility(View.GONE);
            categoryDivider.setVisibility(View.GONE);
            gridSelectionLayout.setVisibility(View.INVISIBLE);
            setTitle(item.getTitleId());
        } else {
            if (item != null) {
                resetGridToggles();
                calendarView.setVisibility(View.GONE);
                categorySpinner.setVisibility(View.GONE);
                categoryDivider.setVisibility(View.GONE);
                gridSelectionLayout.setVisibility(View.INVISIBLE);
                // Highlights gets an empty title, like PROGRAM; every other item shows its own
                // title resource.
                if (item == DrawerMenuItem.HIGHLIGHTS) {
                    setTitle("");
                } else {
                    setTitle(item.getTitleId());
                }
            }
        }

    }

    /**
     * Deselects both time toggles; the now and primetime click handlers select the tapped one
     * right after this, so at most one shows as selected. Needs the custom view set up in
     * onCreate.
     */
    private void resetGridToggles() {
        View view = getSupportActionBar().getCustomView();
        view.findViewById(R.id.actionbar_custom_now).setSelected(false);
        view.findViewById(R.id.actionbar_custom_primetime).setSelected(false);

    }


    /**
     * Shows the action-bar progress indicator when a loading step starts.
     */
    @SuppressWarnings("unused")
    @Subscribe
    public void onStartActionBarProgress(ProgressStartEvent event) {

        setProgressVisible(true);
    }

    /**
     * Counterpart of onStartActionBarProgress; onBackStackChanged also posts this event when the
     * back stack empties.
     */
    @Subscribe
    public void onEndActionBarProgress(HideLoadingEvent event) {

        setProgressVisible(false);
    }

    @Subscribe
    public void onShowDetails(ShowDetailsEvent event) {

        showDetails(event);
    }

    @Subscribe
    @SuppressWarnings(value = "unused")
    public void onFavoriteDeleted(FavoriteDeletedEvent event) {

        updateFavorites();
    }

    /**
     * The FavoriteData object itself is the event type here; adding a favorite and deleting one
     * both end in updateFavorites.
     */
    @Subscribe
    @SuppressWarnings(value = "unused")
    public void onFavoriteSet(FavoriteData favoriteData) {

        updateFavorites();
    }

    /** "My channels" have been chosen anew: a programme grid shows them. */
    @Subscribe
    @SuppressWarnings("unused")
    public void onMyChannelsChanged(MyChannelsChangedEvent event) {
        // Only a program grid reloads; other fragments ignore the change.
        if (getCurrentFragment() instanceof ProgramFragment) {
            ((ProgramFragment) getCurrentFragment()).reloadData();
        }
    }

    @Subscribe
    @SuppressWarnings("unused")
    public void onLoginStateEvent(LoginStateEvent event) {

        // The login display is updated before the premium preferences are reloaded.
        updateLoginState();
        PremiumPreferences.reload();
    }

    @SuppressWarnings("unused")
    @Subscribe
    public void onBroadcastLoadedFromDeepLink(BroadcastLoadedEvent event) {

        showPendingBroadcast();
    }

    /**
     * Passes the event unchanged to the base handler.
     */
    @SuppressWarnings("unused")
    @Override
    @Subscribe
    public void onTutorialShownEvent(TutorialShownEvent event) {

        super.onTutorialShownEvent(event);
    }

    /**
     * Order matters: the custom view and its widgets must exist before the first navigation,
     * because onDrawerItemSelected, setTitle and showProgramView all reach into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Registered before the first navigation so every later back stack change updates the
        // title and the drawer indicator.
        getSupportFragmentManager().addOnBackStackChangedListener(this);
        actionBar = getSupportActionBar();

        // setup view
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setCustomView(R.layout.actionbar_custom);
        actionBar.setDisplayShowTitleEnabled(false);

        View customView = actionBar.getCustomView();

        customView.findViewById(R.id.actionbar_custom_now).setOnClickListener(this);
        customView.findViewById(R.id.actionbar_custom_primetime).setOnClickListener(this);
        calendarView = (TextView) customView.findViewById(R.id.actionbar_custom_tv_calendar);
        calendarView.setOnClickListener(this);

        categorySpinner = (Spinner) customView.findViewById(R.id.actionbar_custom_sp_category);
        // The spinner field is set on the line above; setup fills it, sets this as the listener
        // and applies the stored category position.
        setupCategorySpinner();

        categoryDivider = customView.findViewById(R.id.actionbar_custom_v_category_divider);

        // Shows the adjusted current day in the date label; datePickerPopup is still null here, so
        // only the label changes.
        onDateChanged(DateUtils.adjustCalendar(DateUtils.now(this), this));

        gridSelectionLayout = customView.findViewById(R.id.actionbar_custom_ll_grid_selection);

        // All three grid icons are bound before the start intent is handled, since a program
        // navigation sets their selected state.
        horizontalGridIcon = (ImageView) customView.findViewById(R.id.actionbar_custom_iv_grid_horizontal);
        horizontalGridIcon.setOnClickListener(this);

        verticalGridIcon = (ImageView) customView.findViewById(R.id.actionbar_custom_iv_grid_vertical);
        verticalGridIcon.setOnClickListener(this);

        liveGridIcon = (ImageView) customView.findViewById(R.id.actionbar_custom_iv_grid_live);
        liveGridIcon.setOnClickListener(this);

        // When the start intent is not handled, the app opens on Highlights.
        if (!handleStartIntent()) {
            navigateTo(DrawerMenuItem.HIGHLIGHTS, null);
        }

        setupDrawer();
        setupTutorial();
        startInitialLoad();
    }

    /**
     * Both the main and the secondary content fragment get onActivityStop before the activity
     * itself stops.
     */
    @Override
    protected void onStop() {

        Fragment toggle = getCurrentFragment();
        if (toggle != null && toggle instanceof ContentFragment) {
            ((ContentFragment) toggle).onActivityStop();
        }

        toggle = getSecondaryFragment();
        if (toggle != null && toggle instanceof ContentFragment) {
            ((ContentFragment) toggle).onActivityStop();
        }

        super.onStop();
    }

    /**
     * Back is handled in steps and the first one that acts ends the method: close the drawer, let
     * the fragment handle it, pop details, pop the fragment back stack. After that, a
     * non-Highlights screen is replaced by Highlights, and only Highlights with no content dialog
     * open falls through to the default handling.
     */
    @Override
    public void onBackPressed() {

        // First check if the Drawer-Navigation is open
        if (drawerLayout.isDrawerOpen(Gravity.START)) {
            drawerLayout.closeDrawer(Gravity.START);
            return;
        }

        // check to see if there is a fragment to go back to
        if (handleBackInFragment()) {
            return;
        }

        if (BackStackHelper.BackStackState.NOT_POPPED != popDetails()) {
            return;
        }

        if (BackStackHelper.BackStackState.NOT_POPPED != popFragmentBackStack(null, 0)) {
            return;
        }
        Fragment fragment = getCurrentFragment();
        if (fragment instanceof HighlightsFragment) {
            // check if content dialog is open
            if (closeContentDialog()) {
                return;
            }
        } else {
            // Back from any other top screen returns to Highlights rather than leaving the
            // activity.
            replaceFragment(HighlightsFragment.newInstance(getWindowManager().getDefaultDisplay().getWidth(), null));
            return;
        }

        super.onBackPressed();
    }

    /**
     * Request codes 8 and 9 run the email and WhatsApp share again whatever resultCode is; 29 goes
     * to the share dialog if it exists; all others go to the base class.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case 8:
                handleShare(new ShareEvent("share_email", GoogleTrackEvent.SOCIALNETWORK_SHARE_MAIL));
                break;
            case 9:
                handleShare(new ShareEvent("share_whatsapp", GoogleTrackEvent.SOCIALNETWORK_SHARE_WHATSAPP));
                break;
            case 29:
                if (socialShareDialog != null) {
                    socialShareDialog.onActivityResult(requestCode, resultCode, data);
                }
                break;
            default:
                super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void setTitle(int id) {

        // Resolves the resource and goes through the CharSequence version so the text lands in the
        // custom view.
        setTitle(getString(id));
    }

    /**
     * Writes into the custom title TextView, because the action bar's own title is hidden in
     * onCreate; with no custom view the title is dropped.
     */
    @Override
    public void setTitle(CharSequence title) {

        // setup view
        View customView = actionBar.getCustomView();
        if (customView != null) {
            TextView titleTV = (TextView) customView.findViewById(R.id.actionbar_custom_tv_title);
            titleTV.setText(title);
        }
    }

    @Override
    protected DrawerMenuItem[] getDrawerMenuItems() {

        // Three menus: live TV with premium gives 7 items, live TV without premium gives 6, and
        // without live TV the list has 8 items, PREMIUM and MYCHANNELS included, whatever the
        // premium flag.
        if (FeatureFlags.isLiveTvEnabled()) {
            if (FeatureFlags.isPremiumEnabled()) {

                return new DrawerMenuItem[]{DrawerMenuItem.HIGHLIGHTS, DrawerMenuItem.PROGRAM, DrawerMenuItem.TIPS, DrawerMenuItem.SOCIAL_RANKING,
                        DrawerMenuItem.MEDIALIB, DrawerMenuItem.FAVORITES, DrawerMenuItem.PREMIUM};
            } else {
                return new DrawerMenuItem[]{DrawerMenuItem.HIGHLIGHTS, DrawerMenuItem.PROGRAM, DrawerMenuItem.TIPS, DrawerMenuItem.SOCIAL_RANKING,
                        DrawerMenuItem.MEDIALIB, DrawerMenuItem.FAVORITES};
            }
        } else {
            return new DrawerMenuItem[]{DrawerMenuItem.HIGHLIGHTS, DrawerMenuItem.PROGRAM, DrawerMenuItem.TIPS, DrawerMenuItem.SOCIAL_RANKING,
                    DrawerMenuItem.MEDIALIB, DrawerMenuItem.FAVORITES, DrawerMenuItem.PREMIUM, DrawerMenuItem.MYCHANNELS};
        }
    }

    @Override
    protected void setProgressVisible(boolean progressVisible) {

        // The bar is always made visible; the flag only switches its indeterminate animation on or
        // off.
        if (progressBar != null) {
            progressBar.setVisibility(View.VISIBLE);
            progressBar.setIndeterminate(progressVisible);
        }
    }

    @Override
    public void onClick(View v) {

        Fragment fragment = getCurrentFragment();
        switch (v.getId()) {

            // Now toggle: tracks with a label chosen by the stored grid type (empty for an unknown
            // type), sets NOW mode and moves selectedCalendar to the adjusted current day at hour
            // 5.
            case R.id.actionbar_custom_now:
                GoogleTrackEvent trackingEvent = GoogleTrackEvent.CHANGE_DATE_NOW;
                String pageType = "";
                switch (Settings.getInstance().getGridType()) {
                    case "horizontal":
                        pageType = "page_programm_time";
                        break;
                    case "vertical":
                        pageType = "page_programm_channel";
                        break;
                    case "live":
                        pageType = "page_programm_live";
                        break;
                }
                trackingEvent.setLabel(pageType);
                Tracker.getInstance().track(trackingEvent);
                timeMode = ProgramFragment.TimeMode.NOW;
                resetGridToggles();
                v.setSelected(true);
                Calendar calendar = DateUtils.adjustCalendar(Calendar.getInstance(), this);
                calendar.set(Calendar.HOUR_OF_DAY, 5);
                selectedCalendar = calendar;
                if (fragment instanceof ProgramFragment) {
                    // Only the day of month is compared: when the grid shows another day it gets
                    // the new day, reloads, then takes the mode and scrolls; on the same day it
                    // only scrolls. A non-grid screen navigates to PROGRAM instead.
                    if (((ProgramFragment) fragment).getCalendar().get(Calendar.DAY_OF_MONTH)
                            != calendar.get(Calendar.DAY_OF_MONTH)) {
                        onDateChanged(calendar);
                        ((ProgramFragment) fragment).setCalendar(calendar);
                        ((ProgramFragment) fragment).reloadData();
                        ((ProgramFragment) fragment).setTimeMode(timeMode);
                        ((ProgramFragment) fragment).scrollToTime(timeMode, true);
                    } else {
                        reloadProgramFragment(fragment);
                    }
                } else {
                    reloadProgramFragment(fragment);
                }

                break;

            // Primetime keeps the selected day and only changes the mode, then scrolls the current
            // grid or opens PROGRAM.
            case R.id.actionbar_custom_primetime:
                trackingEvent = GoogleTrackEvent.CHANGE_DATE_2015;
                pageType = "";
                switch (Settings.getInstance().getGridType()) {
                    case "horizontal":
                        pageType = "page_US-Grid";
                        break;
                    case "vertical":
                        pageType = "page_DE-Grid";
                        break;
                    case "live":
                        pageType = "page_LiveTV-Grid";
                        break;
                }
                trackingEvent.setLabel(pageType);
                Tracker.getInstance().track(trackingEvent);

                timeMode = ProgramFragment.TimeMode.PRIMETIME;
                resetGridToggles();
                v.setSelected(true);
                reloadProgramFragment(fragment);

                break;

            case R.id.actionbar_custom_tv_calendar:
                // Open details are popped before the picker is shown over the grid.
                popDetails();
                showDatePicker();
                break;

            case R.id.actionbar_custom_iv_grid_horizontal:
            case R.id.actionbar_custom_iv_grid_vertical:
            case R.id.actionbar_custom_iv_grid_live:
                // Each icon id maps to a grid type and a tracking event; showProgramView replaces
                // the fragment only when the current one is not already that grid type.
                String type = "";
                trackingEvent = null;
                switch (v.getId()) {
                    case R.id.actionbar_custom_iv_grid_horizontal:
                        type = "horizontal";
                        trackingEvent = GoogleTrackEvent.CHANGE_GRID_US;
                        break;
                    case R.id.actionbar_custom_iv_grid_vertical:
                        type = "vertical";
                        trackingEvent = GoogleTrackEvent.CHANGE_GRID_DE;
                        break;
                    case R.id.actionbar_custom_iv_grid_live:
                        type = "live";
                        trackingEvent = GoogleTrackEvent.CHANGE_GRID_LIVE;
                        break;
                }

                if (!TextUtils.isEmpty(type) && trackingEvent != null) {
                    Tracker.getInstance().track(trackingEvent);
                    showProgramView(type, null);
                }
                break;
            // The edit entry inside the category spinner opens the my-channels dialog.
            case R.id.epg_category_spinner_item_tv_edit:
                navigateTo(DrawerMenuItem.MYCHANNELS, null);
                break;
            default:
                // Any other clicked view tagged with a Date selects that day.
                if (v.getTag() instanceof Date) {
                    boolean today;
                    Date date = (Date) v.getTag();
                    Calendar newDate = Calendar.getInstance();
                    newDate.setTime(date);
                    selectedCalendar = newDate;
                    // Today is matched by day of year against the adjusted current day: picking
                    // that day sets NOW, any other day STARTOFDAY.
                    today = DateUtils.adjustCalendar(DateUtils.now(this), this).get(Calendar.DAY_OF_YEAR) == newDate
                            .get(Calendar.DAY_OF_YEAR);
                    if (today) {
                        timeMode = ProgramFragment.TimeMode.NOW;
                    } else {
                        timeMode = ProgramFragment.TimeMode.STARTOFDAY;
                    }
                    resetGridToggles();

                    onDateChanged(newDate);
                    // A fragment may be both a DateFilterFragment and a ProgramFragment, so both
                    // checks run on their own; only a program grid reloads.
                    if (fragment instanceof DateFilterFragment) {
                        ((DateFilterFragment) fragment).setDate(newDate);
                    }
                    if (fragment instanceof ProgramFragment) {
                        ((ProgramFragment) fragment)
                                .setTimeMode(today ? ProgramFragment.TimeMode.NOW : ProgramFragment.TimeMode.STARTOFDAY);
                        ((ProgramFragment) fragment).reloadData();
                    }
                }
                break;
        }

    }

    /**
     * Handles taps in both drawer lists; the drawer closes only when an item was taken.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

        DrawerMenuItem selectedDrawerItem = null;
        // process main navigation items
        if (parent == mainMenuList) {
            selectedDrawerItem = (DrawerMenuItem) mainMenuList.getItemAtPosition(position);
        }
        else if (parent == secondaryMenuList) {
            selectedDrawerItem = (DrawerMenuItem) secondaryMenuList.getItemAtPosition(position);
            // While a logout is running the LOGINOUT item is ignored, so its dialog cannot open
            // twice.
            if (DrawerMenuItem.LOGINOUT.equals(selectedDrawerItem) && SessionManager.isLogoutRunning()) {
                // do not open logout dialog again on any click to logout button
                selectedDrawerItem = null;
            }
        }

        if (selectedDrawerItem != null) {
            if (DrawerMenuItem.PROGRAM.equals(selectedDrawerItem)) {
                // Opening PROGRAM from the drawer always starts at the current time.
                timeMode = ProgramFragment.TimeMode.NOW;
            }
            // navigate to the selected item
            navigateTo(selectedDrawerItem, null);

            // close drawer layout on item selection
            drawerLayout.closeDrawer(Gravity.START);
        }

    }

    /**
     * A user pick stores the position, clamps it, reloads the current grid and tracks; the first
     * call after setup is skipped through ignoreNextSelection.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if (!ignoreNextSelection) {
            Settings.getInstance().setCategoryPosition(position);
            // adjust spinner choice if not allowed
            restoreCategorySelection();

            // load new Data in the grids
            Fragment afragment = getCurrentFragment();
            boolean isCurrentTopTvGrid = afragment instanceof LiveGridFragment;
            boolean isDeGrid = afragment instanceof DeGridFragment;
            boolean isUsGrid = afragment instanceof UsGridFragment;

            // The live grid reloads its channel list, the DE and US grids reload their data; other
            // screens load nothing.
            if (isCurrentTopTvGrid) {
                ((LiveGridFragment) afragment).reloadChannels();
            } else if (isDeGrid || isUsGrid) {
                ((ProgramFragment) afragment).reloadData();
            }

            // A screen that is neither a live nor a DE grid is tracked under the US category
            // event.
            GoogleTrackEvent trackingEvent = isCurrentTopTvGrid ? GoogleTrackEvent.CHANGE_CATEGORY_GRID_LIVE
                    : (isDeGrid ? GoogleTrackEvent.CHANGE_CATEGORY_GRID_DE : GoogleTrackEvent.CHANGE_CATEGORY_GRID_US);
            // The label is "show_program_of_" followed by the text of the spinner item at the
            // stored position.
            String pageType = String.valueOf(getSelectedCategory());
            trackingEvent.setLabel(TextUtils.isEmpty(pageType) ? "" : "show_program_of_" + pageType);
            Tracker.getInstance().track(trackingEvent);
        }

        ignoreNextSelection = false;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // nothing todo here
    }

    /**
     * Maps the shown fragment to its drawer item so the action bar matches it; the home icon is
     * hidden only for program grids, and an unknown fragment leaves the action bar unchanged.
     */
    @Override
    protected void onFragmentShown(Fragment fragment) {

        actionBar.setDisplayShowHomeEnabled(true);
        if (fragment instanceof HighlightsFragment) {
            onDrawerItemSelected(DrawerMenuItem.HIGHLIGHTS);
        } else if (fragment instanceof TipsFragment) {
            onDrawerItemSelected(DrawerMenuItem.TIPS);
        } else if (fragment instanceof MediaLibraryFragment) {
            onDrawerItemSelected(DrawerMenuItem.MEDIALIB);
        } else if (fragment instanceof SocialRankingFragment) {
            onDrawerItemSelected(DrawerMenuItem.SOCIAL_RANKING);
        } else if (fragment instanceof FavoritesFragment) {
            onDrawerItemSelected(DrawerMenuItem.FAVORITES);
        } else if (fragment instanceof ProgramFragment) {
            actionBar.setDisplayShowHomeEnabled(false);
            onDrawerItemSelected(DrawerMenuItem.PROGRAM);
        } else if (fragment instanceof PremiumFragment) {
            onDrawerItemSelected(DrawerMenuItem.PREMIUM);
        } else if (fragment instanceof SearchFragment) {
            onDrawerItemSelected(DrawerMenuItem.SEARCH);
        } else {
            onDrawerItemSelected((DrawerMenuItem) null);
        }
    }


    @Override
    public void onBackStackChanged() {

        // An empty back stack means the root fragment is visible again, so its action bar setup
        // runs again and any loading indicator is hidden.
        int currentCount = getSupportFragmentManager().getBackStackEntryCount();
        if (currentCount == 0) {
            onFragmentShown(getCurrentFragment());
            EventBus.getInstance().post(new HideLoadingEvent());
        }

        // On a pop the title saved under the new count is restored and removed. Example: pushing
        // search at count 0 saves the title under key 0; popping brings the count from 1 to 0, so
        // key 0 is restored.
        if (currentCount < backStackCount) {
            setTitle(titleStack.get(currentCount));
            titleStack.remove(currentCount);
        }
        backStackCount = currentCount;

        // The drawer indicator is shown only when nothing is stacked above the root fragment.
        boolean enable = getSupportFragmentManager().getBackStackEntryCount() <= 0;
        drawerToggle.setDrawerIndicatorEnabled(enable);

    }

    @Override
    protected void applyTransitionAnimations(FragmentTransaction fragmentTransaction) {

        // Details animations are used for enter, exit and both pop directions.
        fragmentTransaction.setCustomAnimations(R.anim.details_show, R.anim.details_hide, R.anim.details_show,
                R.anim.details_hide);
    }

    /**
     * Adds search over the current fragment instead of replacing it, so back returns to it; the
     * current title is saved under the count before the push.
     */
    @Override
    protected void pushFragment(SearchFragment fragment) {

        if (fragment != null) {
            titleStack.put(getSupportFragmentManager().getBackStackEntryCount(), getCurrentTitle());
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.content_frame, fragment, "last");
            fragmentTransaction.addToBackStack((String) null);

            Fragment currentVisibleFragment = getCurrentFragment();
            // The fragment below is hidden only if it is visible, so it keeps its state under the
            // search results.
            if (currentVisibleFragment.isVisible()) {
                fragmentTransaction.hide(currentVisibleFragment);
            }

            // The action bar switches to search and open details are popped before the transaction
            // commits.
            onFragmentShown(fragment);
            popDetails();
            fragmentTransaction.commit();
        }
    }

    /**
     * Returns the text of the custom title view, or null when no custom view is set.
     */
    private CharSequence getCurrentTitle() {

        View customView = actionBar.getCustomView();
        if (customView != null) {
            TextView titleTV = (TextView) customView.findViewById(R.id.actionbar_custom_tv_title);
            return titleTV.getText();
        }
        return null;
    }

    /**
     * Applies the current timeMode to an open grid and scrolls it; otherwise opens PROGRAM, whose
     * new grid gets timeMode at creation.
     */
    private void reloadProgramFragment(Fragment fragment) {
        if (fragment instanceof ProgramFragment) {
            popDetails();
            ((ProgramFragment) fragment).setTimeMode(timeMode);
            ((ProgramFragment) fragment).scrollToTime(timeMode, true);
        } else {
            navigateTo(DrawerMenuItem.PROGRAM, null);
        }

    }

    @Override
    public void navigateTo(DrawerMenuItem drawerMenuItem, Bundle arguments) {
        // Picking the current item again does nothing unless arguments are given, so deep links
        // can re-open a screen with new data.
        if (drawerMenuItem == null || (drawerMenuItem == currentMenuItem && arguments == null)) {
            return;
        }
        // Items that showDialogItem handles open as dialogs and leave the content fragment
        // unchanged.
        if (showDialogItem(drawerMenuItem)) {
            return;
        }

        ContentFragment fragment = null;
        // check which fragment to show
        switch (drawerMenuItem) {

            case HIGHLIGHTS:
                fragment = HighlightsFragment.newInstance(getWindowManager().getDefaultDisplay().getWidth(),
                        arguments);
                break;
            // PROGRAM leaves fragment null because showProgramView already did the replacing; the
            // replaceFragment call below ignores null.
            case PROGRAM:
                String gridType = Settings.getInstance().getGridType();
                showProgramView(gridType, arguments);
                break;
            case TIPS:
                fragment = TipsFragment.newInstance(arguments);
                break;
            case SOCIAL_RANKING:
                fragment = new SocialRankingFragment();
                break;
            case MEDIALIB:
                fragment = MediaLibraryFragment.newInstance(arguments);
                break;
            case FAVORITES:
                fragment = FavoritesFragment.newInstance();
                break;
            case PREMIUM:
                fragment = FeatureFlags.isAlternativePremium() ? PremiumAlternativeFragment.newInstance() : PremiumFragment.newInstance();
                break;
            // Returns early, so title and content fragment stay as they were behind the dialog.
            case MYCHANNELS:
                MyChannelsDialog.newInstance().show(getSupportFragmentManager(), null);
                return;
        }
        setTitle("");
        replaceFragment(fragment);
    }

    @Override
    protected void handleDeepLink(String deeplink, List<String> keyList, boolean isExternal) {

        Bundle bundle;

        switch (deeplink) {
            // Each case builds the arguments its screen reads; unknown deep links go to the base
            // class.
            case "start":
                navigateTo(DrawerMenuItem.HIGHLIGHTS, null);
                break;
            case "livetv":
                bundle = new Bundle();
                bundle.putString("DeepLinkActivity.DEEPLINK_EXTRA", deeplink);
                if (keyList != null && keyList.size() > 0) {
                    // The first key is stored under the deep link name.
                    bundle.putString(deeplink, keyList.get(0));
                }
                navigateTo(DrawerMenuItem.HIGHLIGHTS, bundle);
                break;
            // epg keys: first a grid type, stored under "epg" and read back in showProgramView;
            // second a TimeMode constant name; third a yyyy-MM-dd day. The day is read only when
            // the second key exists. Example: the keys "live" and "PRIMETIME" open the live grid
            // at primetime on the adjusted current day.
            case "epg":
                bundle = new Bundle();
                bundle.putString("DeepLinkActivity.DEEPLINK_EXTRA", deeplink);
                timeMode = ProgramFragment.TimeMode.NOW;
                Calendar calendar = DateUtils.adjustCalendar(Calendar.getInstance(), this);
                calendar.set(Calendar.HOUR_OF_DAY, 5);
                selectedCalendar = calendar;
                resetGridToggles();
                if (keyList != null && keyList.size() > 0) {
                    String epgChannel = keyList.get(0);
                    if (!TextUtils.isEmpty(epgChannel)) {
                        bundle.putString(deeplink, epgChannel);
                    }
                    if (keyList.size() > 1) {
                        String timeModeString = keyList.get(1);
                        if (!TextUtils.isEmpty(timeModeString)) {
                            try {
                                timeMode = ProgramFragment.TimeMode.valueOf(timeModeString);
                            } catch (IllegalArgumentException e) {
                                // An unknown mode name is logged and NOW is kept.
                                Logger.logMessage("Invalid TimeMode " + timeModeString);
                            }
                        }
                        if (keyList.size() > 2) {
                            String dateString = keyList.get(2);
                            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                            try {
                                Date date = format.parse(dateString);
                                Calendar newCalendar = Calendar.getInstance();
                                newCalendar.setTimeInMillis(date.getTime());
                                // Only year, month and day are copied, so the hour stays at 5; an
                                // unparsable day leaves the current day.
                                selectedCalendar.set(Calendar.YEAR, newCalendar.get(Calendar.YEAR));
                                selectedCalendar.set(Calendar.MONTH, newCalendar.get(Calendar.MONTH));
                                selectedCalendar.set(Calendar.DAY_OF_MONTH, newCalendar.get(Calendar.DAY_OF_MONTH));
                            } catch (ParseException e) {
                                Logger.logError("Can't parse deeplinking epg date", e);
                            }
                        }
                    }
                }
                navigateTo(DrawerMenuItem.PROGRAM, bundle);
                break;
            case "medialib":
                bundle = new Bundle();
                // Only a key equal to a category title is passed on; otherwise the bundle stays
                // empty but non-null, which still makes navigateTo act.
                if (keyList != null && keyList.size() > 0) {
                    String mediaTyp = keyList.get(0);
                    for (MediaTippsCategory category : MediaTippsCategory.values()) {
                        String value = category.getTitle();
                        if (value != null && value.equals(mediaTyp)) {
                            bundle.putString(deeplink, value);
                            break;
                        }
                    }
                }
                navigateTo(DrawerMenuItem.MEDIALIB, bundle);
                break;
            case "tip":
                bundle = new Bundle();
                if (keyList != null && keyList.size() > 0) {
                    String tipForCategory = keyList.get(0);
                    for (MediaTippsCategory category : MediaTippsCategory.values()) {
                        String value = category.getTitle();
                        if (value != null && value.equals(tipForCategory)) {
                            bundle.putString(deeplink, value);
                            break;
                        }
                    }
                }
                navigateTo(DrawerMenuItem.TIPS, bundle);
                break;
            default:
                // Let Super.handle it
                super.handleDeepLink(deeplink, keyList, isExternal);
                break;
        }

    }

    @Override
    protected void openBroadcastDetails(DOBroadcastEntity broadcast, DetailsType type, GoogleTrackEvent metaTrackingEvent,
                                        boolean broadcastLoaded) {

        // An id of -1 counts as no broadcast, and nothing opens.
        if (broadcast != null && broadcast.getId() != -1L) {
            DetailsPage detailsPage = DetailsPage.newInstance(broadcast, type, metaTrackingEvent);
            trackAndOpenDetails(detailsPage, broadcast, type, broadcastLoaded);
        }
    }

    @Override
    protected void replaceFragment(Fragment fragment) {
        // A null fragment is ignored; otherwise the whole back stack, search or details included,
        // is popped before the new fragment replaces the old one.
        if (fragment != null) {
            getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
            super.replaceFragment(fragment);
        }
    }

    /**
     * Tracks a detail view with a page name built from the current screen, saves the current title
     * and opens the details page.
     */
    private void trackAndOpenDetails(DetailsPage dialog, DOBroadcastEntity dobroadcast, DetailsType detailType,
                                     boolean isDeeplink) {
        if (dialog != null && dobroadcast != null && dobroadcast.getId() != -1L) {
            Fragment currentState = getCurrentFragment();
            String pageType = "";
            String title = "";
            if (currentState instanceof UsGridFragment) {
                pageType = "US-Grid";
            } else if (currentState instanceof DeGridFragment) {
                pageType = "DE-Grid";
            } else if (currentState instanceof LiveGridFragment) {
                pageType = "LiveTV-Grid";
            } else if (currentState instanceof FavoritesFragment) {
                pageType = "merkliste";
            } else if (currentState instanceof HighlightsFragment) {
                // For Highlights the page name depends on which title the fragment shows: daily
                // highlights, with "_webtipp" for a web tip tab, or live TV; any other title gives
                // an empty page type.
                title = ((HighlightsFragment) currentState).getTitle();
                if (getString(R.string.menu_highlights).equals(title)) {
                    pageType = "tageshighlights";
                    if (detailType != null && detailType.equals(DetailsType.TAB_WEBTIPP)) {
                        pageType = "tageshighlights";
                        title = "_webtipp";
                    } else {
                        title = "";
                    }
                } else if (getString(R.string.menu_highlights_livetv).equals(title)) {
                    pageType = "livetv";
                    title = "";
                } else {
                    title = "";
                }
            } else if (currentState instanceof MediaLibraryFragment) {
                pageType = "mediatheken";
                title = "_" + ((MediaLibraryFragment) currentState).getCategory().getTitle();
            } else if (currentState instanceof TipsFragment) {
                pageType = "tagestipps";
                title = "_" + ((TipsFragment) currentState).getCategory().getTitle();
            } else if (currentState instanceof SocialRankingFragment) {
                pageType = "populär";
                SocialType type = ((SocialRankingFragment) currentState).getSocialType();
                if (SocialType.LIVE.equals(type)) {
                    title = "_TopLive";
                } else {
                    if (SocialType.OVERALL.equals(type)) {
                        title = "_TopSocial";
                    }
                }
            } else if (currentState instanceof SearchFragment) {
                pageType = "suchergebnisse";
            }
            GoogleTrackEvent trackingEvent = GoogleTrackEvent.PAGE_DETAIL_OPEN;
            // The page name template gets "name" replaced by the page type and "_category" by the
            // suffix, then is lowercased; for example, media library category "X" gives page type
            // "mediatheken" and suffix "_x".
            trackingEvent.setPageName(
                    getResources().getString(R.string.tracking_page_name_category).replace("name", pageType)
                            .replace("_category", title).toLowerCase(Locale.US));
            // The label has the form title|broadcaster|id.
            trackingEvent.setLabel(
                    String.format("%s|%s|%s", dobroadcast.getTitle(), dobroadcast.getBroadcasterName(),
                                  String.valueOf(dobroadcast.getId())));
            Tracker.getInstance().track(trackingEvent);

            titleStack.put(getSupportFragmentManager().getBackStackEntryCount(), getCurrentTitle());
            showDetailsPage(dialog, isDeeplink);
        }
    }

    /**
     * Position 0 is always "my channels", position 1 is "all live TV channels" only when live TV
     * is on, and channel categories follow, so a stored position points to a different category
     * when the live TV flag changes.
     */
    private void setupCategorySpinner() {
        final List<DOChannelCategory> tempList =
                ChannelCategoryUtils.getCategories(channelManager.getAvailableChannelsList());
        List<String> list = new ArrayList<>(tempList.size());
        list.add(getString(R.string.tv_channel_overview_my_channels));

        if (FeatureFlags.isLiveTvEnabled()) {
            list.add(getString(R.string.tv_channel_overview_all_livetv_channels));
        }

        for (DOChannelCategory category : tempList) {
            list.add(category.getHeadLine());
        }

        ChannelCategoryAdapter adapter = new ChannelCategoryAdapter(this, list, this, true);
        adapter.setSpinner(categorySpinner);
        categorySpinner.setAdapter(adapter);
        categorySpinner.setOnItemSelectedListener(this);
        // Applies the stored position, or resets it to 0 when it no longer exists.
        restoreCategorySelection();
    }

    /**
     * Reads the item at the stored position, not the spinner's own selection; these match once
     * restoreCategorySelection has run.
     */
    public Object getSelectedCategory() {
        return categorySpinner.getItemAtPosition(Settings.getInstance()
                .getCategoryPosition());
    }

    public void restoreCategorySelection() {
        int settingsCat = Settings.getInstance().getCategoryPosition();

        // A stored position past the end of the list, for example 5 when only 4 categories exist,
        // is reset to 0 both in settings and in the spinner.
        // The spinner is set only when it shows another position, as setting it calls onItemSelected again.
        if (settingsCat < categorySpinner.getAdapter().getCount()) {
            if (categorySpinner.getSelectedItemPosition() != settingsCat) {
                categorySpinner.setSelection(settingsCat);
            }
        } else {
            Settings.getInstance().setCategoryPosition(0);
            categorySpinner.setSelection(0);
        }
    }

    /**
     * The popup is built once, inflated without a parent, and refreshed on later opens; it drops
     * down below the date label.
     */
    @SuppressLint("InflateParams")
    private void showDatePicker() {

        if (datePickerPopup == null) {
            datePickerPopup = new DatePickerPopup(LayoutInflater.from(this).inflate(R.layout.epg_datepicker, null, false), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true, this, this);
        } else {
            datePickerPopup.refresh();
        }
        datePickerPopup.showAsDropDown(calendarView);
    }

    /** The grid's day was set to today when it loaded again: the action bar shows it. */
    public void setSelectedDate(Calendar date) {
        selectedCalendar = date;
        onDateChanged(date);
    }

    @Override
    public void onDateChanged(Calendar newDate) {
        if (newDate != null) {
            calendarView
                    .setText(DateUtils.formatDate(newDate.getTimeInMillis(), DateUtils.FORMAT_ACTIONBAR_DATE, this));
            if (datePickerPopup != null) {
                datePickerPopup.setDate(newDate);
            }
        }
    }

    /**
     * Shows the requested grid type, creating a grid only when the current fragment is not already
     * of that type. An epg deep link may override the type and, when the right grid is already
     * shown, updates it in place instead.
     */
    private void showProgramView(String gridType, Bundle bundle) {
        Fragment fragment = getCurrentFragment();


        boolean hasDeepLinking = bundle != null && "epg".equals(bundle.getString("DeepLinkActivity.DEEPLINK_EXTRA"));
        if (hasDeepLinking) {
            String typeFromBundle = bundle.getString("epg");
            // Only the three known grid types override the stored one; other values keep it.
            if (!TextUtils.isEmpty(typeFromBundle)) {
                switch (typeFromBundle) {
                    case "horizontal":
                    case "vertical":
                    case "live":
                        gridType = typeFromBundle;
                        break;

                }
            }

        }

        // Moving between grid types keeps the chosen day, while opening a grid from another screen
        // without a deep link starts at the adjusted current day.
        if (selectedCalendar == null || (!(fragment instanceof ProgramFragment) && !hasDeepLinking)) {
            selectedCalendar = DateUtils.adjustCalendar(DateUtils.now(this), this);
        }
        onDateChanged(selectedCalendar);

        // Each new grid stores its type in Settings, is created with selectedCalendar and
        // timeMode, and becomes the only selected grid icon.
        if (!(fragment instanceof UsGridFragment) && "horizontal".equals(gridType)) {
            Settings.getInstance().setGridType("horizontal");
            fragment = UsGridFragment.newInstance(selectedCalendar, timeMode);

            horizontalGridIcon.setSelected(true);
            verticalGridIcon.setSelected(false);
            liveGridIcon.setSelected(false);
        } else if (!(fragment instanceof DeGridFragment) && "vertical".equals(gridType)) {
            Settings.getInstance().setGridType("vertical");
            fragment = DeGridFragment.newInstance(selectedCalendar, timeMode);

            horizontalGridIcon.setSelected(false);
            verticalGridIcon.setSelected(true);
            liveGridIcon.setSelected(false);
        } else if (!(fragment instanceof LiveGridFragment) && "live".equals(gridType)) {
            Settings.getInstance().setGridType("live");
            fragment = LiveGridFragment.newInstance(selectedCalendar, timeMode, findViewById(R.id.content_frame).getWidth(), false, null);

            horizontalGridIcon.setSelected(false);
            verticalGridIcon.setSelected(false);
            liveGridIcon.setSelected(true);
        } else if (hasDeepLinking) {
            ProgramFragment programFragment = null;
            if (fragment instanceof UsGridFragment && "horizontal".equals(gridType)) {
                programFragment = (UsGridFragment) fragment;
            } else if (fragment instanceof DeGridFragment && "vertical".equals(gridType)) {
                programFragment = (DeGridFragment) fragment;
            } else if (fragment instanceof LiveGridFragment && "live".equals(gridType)) {
                programFragment = (LiveGridFragment) fragment;
            }
            if (programFragment != null) {
                programFragment.setCalendar(selectedCalendar);
                programFragment.reloadData();
                programFragment.setTimeMode(timeMode);
                programFragment.scrollToTime(timeMode, false);
            }
            // Null makes the replaceFragment call below do nothing, so the current grid stays.
            fragment = null;
        } else {
            fragment = null;
        }
        replaceFragment(fragment);
    }
}
