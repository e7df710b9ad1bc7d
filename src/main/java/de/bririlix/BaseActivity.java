/*
 * All fragments share one content frame: replaceFragment swaps sections without keeping history,
 * while search results and details pages are added over them on the back stack. Details pages
 * carry a fixed tag so that popDetails can find them. onCreate binds the views, and setupDrawer
 * must run after it because it fills the lists found there. Drawer clicks go to the subclass's
 * onItemClick; showDialogItem handles the account, login and legal items as dialogs and returns
 * false for everything else. The lower list and the LOGINOUT label read SessionManager whenever
 * they are built, so updateLoginState rebuilds them after the session changes.
 */
package de.bririlix;

import android.app.SearchManager;
import android.content.SearchRecentSuggestionsProvider;
import android.net.Uri;
import android.provider.SearchRecentSuggestions;
import android.text.TextUtils;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.widget.SearchView;
import android.view.Menu;
import android.util.SparseArray;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import de.bririlix.callbacks.MainCallbacks;
import de.bririlix.core.PremiumProduct;
import de.bririlix.data.DataManager;
import de.bririlix.data.FavoriteManager;
import de.bririlix.data.menu.DrawerMenuItem;
import de.bririlix.events.HideLoadingEvent;
import de.bririlix.events.LoginStateEvent;
import de.bririlix.events.ProgressStartEvent;
import de.bririlix.events.ShareEvent;
import de.bririlix.events.ShowDetailsEvent;
import de.bririlix.events.TutorialShownEvent;
import de.bririlix.fragments.DetailsPage;
import de.bririlix.fragments.SearchFragment;
import de.bririlix.fragments.dialog.WebViewDialogFragment;
import de.bririlix.fragments.dialogs.AccountDialog;
import de.bririlix.fragments.dialogs.BaseLoginDialog;
import de.bririlix.fragments.dialogs.ConfirmLogoutDialog;
import de.bririlix.fragments.dialogs.LoginDialog;
import de.bririlix.fragments.dialogs.LoginDialogAlternative;
import de.bririlix.fragments.premium.LoginRequiredDialog;
import de.bririlix.interfaces.DateChangeListener;
import de.bririlix.lib.data.DOBroadcastEntity;
import de.bririlix.lib.prefs.PremiumPreferences;
import de.bririlix.lib.session.SessionManager;
import de.bririlix.lib.tasks.clientservice.login.CSLogoutTask;
import de.bririlix.lib.tracking.TrackingConstants.GoogleTrackEvent;
import de.bririlix.lib.tracking.Tracker;
import de.bririlix.sql.SearchSuggestionProvider;
import de.bririlix.types.DetailsType;
import de.bririlix.utils.FeatureFlags;
import de.bririlix.utils.Settings;
import de.cellular.lib.backend.events.EventBus;
import de.cellular.lib.backend.model.BackendResponse;
import de.cellular.lib.core.tasks.TaskCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Base of the home screens: the navigation drawer beside the content frame, the progress bar, the details pages
 * over the content, and the event bus while the screen is shown. Subclasses say which drawer items they offer and
 * what each one opens.
 */
public abstract class BaseActivity extends BackStackHelper implements AdapterView.OnItemClickListener, DateChangeListener,
        MainCallbacks {
    /**
     * Used as both tag and back-stack name of the details page; getSecondaryFragment and
     * popDetails find it by this string.
     */
    private static final String TAG_DETAILS = "details";

    /** The action bar titles to restore, by back-stack depth. */
    protected final SparseArray<CharSequence> titleStack = new SparseArray<>();
    protected DrawerLayout drawerLayout;
    protected ActionBarDrawerToggle drawerToggle;
    protected ListView mainMenuList;
    protected ListView secondaryMenuList;
    protected ProgressBar progressBar;
    /**
     * Set in onCreate; startInitialLoad uses it to load the broadcast list.
     */
    protected DataManager channelManager;
    /**
     * The item last passed to onDrawerItemSelected; null until the first selection.
     */
    protected DrawerMenuItem currentMenuItem;
    /**
     * The login dialog last shown by showPremiumOrLoginDialog; null until one is shown.
     */
    protected BaseLoginDialog socialShareDialog;

    /**
     * The entries of the upper drawer list, in display order.
     */
    protected abstract DrawerMenuItem[] getDrawerMenuItems();

    /**
     * Shows the given section with optional arguments; the start intent and unknown deep links
     * call it with HIGHLIGHTS.
     */
    public abstract void navigateTo(DrawerMenuItem drawerMenuItem, Bundle arguments);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before the findViewById calls below can find the views.
        setContentView(R.layout.activity_base);
        channelManager = DataManager.getInstance(this);
        // The returned instance is discarded; only the getInstance call with the application
        // context matters here.
        FavoriteManager.getInstance(getApplicationContext());
        drawerLayout = findViewById(R.id.drawer_layout);
        mainMenuList = findViewById(R.id.drawer_main_menu);
        secondaryMenuList = findViewById(R.id.drawer_secondary_menu);
        progressBar = findViewById(R.id.progress_bar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registered only while resumed, and onPause unregisters before calling super, so handlers
        // never run while the screen is paused.
        EventBus.getInstance().register(this);
    }

    @Override
    protected void onPause() {
        EventBus.getInstance().unregister(this);
        super.onPause();
    }

    /** The search in the action bar: a submitted query is kept for the suggestions and its results pushed over the content. */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Always shown as an icon that expands into the search view and collapses back.
        final MenuItem item = menu.add(R.string.menu_search).setIcon(R.drawable.abc_ic_search_api_material);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
        // The themed context matches the view's styling to the action bar, which must exist at
        // this point.
        SearchView searchView = new SearchView(getSupportActionBar().getThemedContext());
        // Ties the view to this activity's searchable configuration from the manifest.
        searchView.setSearchableInfo(((SearchManager) getSystemService(SEARCH_SERVICE)).getSearchableInfo(getComponentName()));
        searchView.setQueryHint(getString(R.string.search_hint));
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Saves the query to the recent-suggestions provider in query-only mode, so it is
                // offered again later.
                new SearchRecentSuggestions(BaseActivity.this, SearchSuggestionProvider.AUTHORITY,
                        SearchRecentSuggestionsProvider.DATABASE_MODE_QUERIES).saveRecentQuery(query, null);
                // Collapses the search view before the results fragment is pushed.
                item.collapseActionView();
                pushFragment(SearchFragment.newInstance(query));
                // Returning true marks the submit as handled, so the SearchView does not fire its
                // own search intent.
                return true;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Returning false leaves text changes to the SearchView's default handling.
                return false;
            }
        });
        item.setActionView(searchView);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The drawer toggle consumes the home button once it exists; before that, BackStackHelper
        // turns home into back.
        return (drawerToggle != null && drawerToggle.onOptionsItemSelected(item)) || super.onOptionsItemSelected(item);
    }

    /** The drawer: the sections of getDrawerMenuItems above, account and legal pages below. */
    protected void setupDrawer() {
        // The upper list is built once here from getDrawerMenuItems.
        mainMenuList.setAdapter(new DrawerAdapter(getDrawerMenuItems()));
        mainMenuList.setOnItemClickListener(this);
        // Both lists report clicks to this activity's onItemClick, which subclasses implement.
        secondaryMenuList.setOnItemClickListener(this);
        updateLoginState();
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, R.string.drawer_open, R.string.drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        // Forces the home icon on whatever isHomeEnabled returned, so the toggle's icon is
        // visible.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Syncing after the listener is registered makes the icon match the drawer's current open
        // state.
        drawerToggle.syncState();
    }

    /** The app has no tutorial overlays; nothing to set up. */
    protected void setupTutorial() {
    }

    public void onTutorialShownEvent(TutorialShownEvent event) {
    }

    /** The premium state of the account the session holds; then today's schedules of "my channels" (the channel list was loaded before). */
    protected void startInitialLoad() {
        PremiumPreferences.reload();
        channelManager.loadBroadcastList(true);
    }

    /** Opens the details of a reminder's broadcast, or the deep link the activity was started with, e.g.
     * bririlix://epg/vertical/NOW/2020-03-01. */
    protected boolean handleStartIntent() {
        // A missing extra yields null; a value of another Serializable type would fail the cast.
        DOBroadcastEntity broadcast = (DOBroadcastEntity) getIntent().getSerializableExtra("de.bririlix.DETAILS");
        if (broadcast != null) {
            // from a favorite's reminder: its details over the start section
            navigateTo(DrawerMenuItem.HIGHLIGHTS, null);
            openBroadcastDetails(broadcast, DetailsType.BROADCAST, null, true);
            return true;
        }
        Uri link = getIntent().getData();
        if (link == null || link.getHost() == null) {
            return false;
        }
        // true marks the link as coming from outside the app.
        handleDeepLink(link.getHost(), link.getPathSegments(), true);
        return true;
    }

    /** Links the screen doesn't know open the start section. */
    protected void handleDeepLink(String deeplink, List<String> keyList, boolean isExternal) {
        // The base version ignores host and path; subclasses override it to route the links they
        // know.
        navigateTo(DrawerMenuItem.HIGHLIGHTS, null);
    }

    protected void onDrawerItemSelected(DrawerMenuItem item) {
        // The flag is cleared on every item except the selected one, so exactly one is current, or
        // none when item is null.
        currentMenuItem = item;
        for (DrawerMenuItem menuItem : DrawerMenuItem.values()) {
            menuItem.setIsCurrent(menuItem == item);
        }
        // Redraws the upper list so the highlight follows the new current item; the adapter is
        // absent until setupDrawer has run.
        if (mainMenuList.getAdapter() != null) {
            ((DrawerAdapter) mainMenuList.getAdapter()).notifyDataSetChanged();
        }
    }

    /** Called when a fragment becomes the visible content; subclasses adapt the action bar to it. */
    protected void onFragmentShown(Fragment fragment) {
    }

    protected void replaceFragment(Fragment fragment) {
        // The replaced fragment leaves without a back-stack entry, so back does not return to it.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, fragment).commit();
        // Runs right after commit, before the asynchronous transaction has actually executed.
        onFragmentShown(fragment);
    }

    protected void pushFragment(SearchFragment fragment) {
        // Added over the content and kept on the back stack, so back removes the results and
        // reveals the fragment beneath.
        getSupportFragmentManager().beginTransaction().add(R.id.content_frame, fragment).addToBackStack(null).commit();
        onFragmentShown(fragment);
    }

    protected void applyTransitionAnimations(FragmentTransaction fragmentTransaction) {
    }

    protected Fragment getCurrentFragment() {
        // The topmost fragment in the content frame, which may be a details page or search results
        // added over a section.
        return getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The details page shown over the content, if any. */
    protected Fragment getSecondaryFragment() {
        return getSupportFragmentManager().findFragmentByTag(TAG_DETAILS);
    }

    protected void showDetailsPage(DetailsPage detailsPage, boolean isDeeplink) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // Subclasses hook their transition animations in before the add.
        applyTransitionAnimations(transaction);
        // Tag and back-stack name are the same, so popDetails can both find the page and pop back
        // to it.
        transaction.add(R.id.content_frame, detailsPage, TAG_DETAILS).addToBackStack(TAG_DETAILS).commit();
    }

    protected BackStackState popDetails() {
        // Without a details page there is nothing to pop, even if other entries are on the stack.
        if (getSecondaryFragment() == null) {
            return BackStackState.NOT_POPPED;
        }
        // The inclusive pop removes the details entry together with anything added above it, such
        // as a search pushed from the details page.
        return popFragmentBackStack(TAG_DETAILS, android.support.v4.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    protected void openBroadcastDetails(DOBroadcastEntity broadcast, DetailsType type, GoogleTrackEvent metaTrackingEvent,
                                        boolean broadcastLoaded) {
        showDetailsPage(DetailsPage.newInstance(broadcast, type, metaTrackingEvent), broadcastLoaded);
    }

    protected void showDetails(ShowDetailsEvent event) {
        if (event.getItem() instanceof DOBroadcastEntity) {
            // Live items open as LIVETV details and other broadcasts as BROADCAST; items that are
            // not broadcasts are ignored.
            openBroadcastDetails((DOBroadcastEntity) event.getItem(), event.isLive() ? DetailsType.LIVETV : DetailsType.BROADCAST,
                    null, true);
        }
    }

    /** Nothing waits for a broadcast to load before its details open. */
    protected void showPendingBroadcast() {
    }

    /** Back in the current fragment's own back stack first. */
    protected boolean handleBackInFragment() {
        Fragment fragment = getCurrentFragment();
        // The top fragment's child back stack goes first; its pop is asynchronous, but true is
        // returned at once.
        if (fragment != null && fragment.getChildFragmentManager().getBackStackEntryCount() > 0) {
            fragment.getChildFragmentManager().popBackStack();
            return true;
        }
        return false;
    }

    /** Closes a dialog shown over the content. */
    protected boolean closeContentDialog() {
        // Dismisses only the first visible DialogFragment it finds, one per call.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof DialogFragment && fragment.isVisible()) {
                ((DialogFragment) fragment).dismiss();
                return true;
            }
        }
        return false;
    }

    public void showPremiumOrLoginDialog(PremiumProduct productToSelect, boolean canChange, BaseLoginDialog.LoginCallback callback) {
        // The login-required notice is shown once, before the real login dialog, and only when the
        // product can still be changed and the alternative premium flow is off.
        if (canChange && !Settings.getInstance().hasSeenLoginRequiredDialog() && !FeatureFlags.isAlternativePremium()) {
            LoginRequiredDialog dialog = LoginRequiredDialog.newInstance();
            dialog.setProduct(productToSelect);
            dialog.show(getSupportFragmentManager(), null);
        } else {
            // The login dialog is kept so onActivityResult can forward request code 29 to it.
            socialShareDialog = FeatureFlags.isAlternativePremium() ? LoginDialogAlternative.newInstance(callback) : LoginDialog.newInstance(callback);
            // The product preselected in whichever dialog was created; null when the drawer's
            // login item opened it.
            socialShareDialog.setProduct(productToSelect);
            socialShareDialog.show(getSupportFragmentManager(), null);
        }
    }

    /** The drawer items shown as dialogs over the content: my account, login or logout, and the legal pages. */
    protected boolean showDialogItem(DrawerMenuItem drawerMenuItem) {
        // Returns true for the four dialog items and false for any other, which is left to the
        // subclass to navigate to.
        switch (drawerMenuItem) {
            case MYACCOUNT:
                // MYACCOUNT is listed only while a user is logged in, as updateLoginState builds
                // it.
                AccountDialog.newInstance().show(getSupportFragmentManager(), null);
                return true;
            case LOGINOUT:
                // With no user, LOGINOUT opens the login flow; otherwise it logs out.
                if (SessionManager.getUser() == null) {
                    showPremiumOrLoginDialog(null, true, null);
                } else {
                    final CSLogoutTask clientServiceLogoutTask = new CSLogoutTask(this, true, new TaskCallback<BackendResponse>() {
                        @Override
                        public void onTaskFinished(BackendResponse response) {
                            Tracker.getInstance().track(GoogleTrackEvent.LOGOUT_SUCCESS);
                            EventBus.getInstance().post(new HideLoadingEvent());
                            EventBus.getInstance().post(new LoginStateEvent());
                        }
                    });
                    // Ask for confirmation only when an account is stored; otherwise log out at
                    // once. Either path runs the same task, which on finish hides the progress and
                    // posts a login-state change.
                    if (!TextUtils.isEmpty(Settings.getInstance().getStoredAccount())){
                        ConfirmLogoutDialog confirmLogoutDialog = ConfirmLogoutDialog.newInstance();
                        confirmLogoutDialog.setCallback(new ConfirmLogoutDialog.ConfirmLogoutCallback() {
                            @Override
                            public void onConfirmed() {
                                // Progress starts only once the user confirms.
                                EventBus.getInstance().post(new ProgressStartEvent());
                                clientServiceLogoutTask.execute();
                            }
                        });
                        confirmLogoutDialog.show(getSupportFragmentManager(), null);
                    } else {
                        EventBus.getInstance().post(new ProgressStartEvent());
                        clientServiceLogoutTask.execute();
                    }
                }
                // Handled on every path, so a LOGINOUT click never falls through to navigation.
                return true;
            case IMPRINT:
                WebViewDialogFragment.newInstance(WebViewDialogFragment.ContentType.IMPRINT, true).show(
                        getSupportFragmentManager(), null);
                return true;
            case PRIVACY:
                WebViewDialogFragment.newInstance(WebViewDialogFragment.ContentType.PRIVACY, true).show(
                        getSupportFragmentManager(), null);
                return true;
        }
        return false;
    }

    protected void handleShare(ShareEvent event) {
        Tracker.getInstance().track(event.getTrackingEvent());
    }

    /**
     * Redraws the upper drawer list; setupDrawer must have set its adapter first.
     */
    protected void updateFavorites() {
        ((DrawerAdapter) mainMenuList.getAdapter()).notifyDataSetChanged();
    }

    /** The lower drawer list: my account while logged in, login or logout, and the legal pages. */
    protected void updateLoginState() {
        List<DrawerMenuItem> items = new ArrayList<>();
        // The session is read when the list is built, so the list stays correct only until the
        // session changes and this runs again.
        if (SessionManager.getUser() != null) {
            items.add(DrawerMenuItem.MYACCOUNT);
        }
        items.addAll(Arrays.asList(DrawerMenuItem.LOGINOUT, DrawerMenuItem.IMPRINT, DrawerMenuItem.PRIVACY));
        // A new adapter replaces the old one each time: logged in gives four items, logged out
        // three.
        secondaryMenuList.setAdapter(new DrawerAdapter(items.toArray(new DrawerMenuItem[0])));
    }

    /** Nothing on the home screens depends on the consent; the dialog has started or stopped the tracking. */
    @Override
    public void onPrivacySettingsChanged() {
    }

    protected void setProgressVisible(boolean progressVisible) {
        // GONE rather than INVISIBLE, so the bar takes no space while hidden.
        progressBar.setVisibility(progressVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * Adapter shared by both drawer lists; it sets each row's text and activated state itself.
     */
    private class DrawerAdapter extends ArrayAdapter<DrawerMenuItem> {
        DrawerAdapter(DrawerMenuItem[] items) {
            super(BaseActivity.this, R.layout.drawer_item, items);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // The row layout's root must be a TextView, since the base view is cast to one.
            TextView view = (TextView) super.getView(position, convertView, parent);
            DrawerMenuItem item = getItem(position);
            if (item == DrawerMenuItem.LOGINOUT) {
                // LOGINOUT's label is chosen from the session on every bind, so it switches when
                // the list redraws after a login or logout.
                view.setText(SessionManager.getUser() == null ? R.string.menu_login : R.string.menu_logout);
            } else {
                view.setText(item.getTitleId());
            }
            // The activated state draws the current-section highlight from the item's flag.
            view.setActivated(item.isIsCurrent());
            return view;
        }
    }
}
