/*
 * Hosts the phone's sections. navigateTo turns a drawer item into a fragment in the content frame,
 * marks the item in the drawer and sets the title; items that BaseActivity shows as dialogs stop
 * before any of that. Both the start and drawer taps go through navigateTo. Bus events bring
 * detail requests and login changes, and onDateChanged sets the subtitle date.
 */
package de.bririlix.activities.phone;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.squareup.otto.Subscribe;

import de.bririlix.BaseActivity;
import de.bririlix.data.menu.DrawerMenuItem;
import de.bririlix.events.ShowDetailsEvent;
import de.bririlix.events.LoginStateEvent;
import de.bririlix.fragments.main.FavoritesFragment;
import de.bririlix.fragments.main.HighlightsFragment;
import de.bririlix.fragments.main.MediaLibraryFragment;
import de.bririlix.fragments.main.SocialRankingFragment;
import de.bririlix.fragments.main.TipsFragment;
import de.bririlix.lib.prefs.PremiumPreferences;
import de.bririlix.lib.session.SessionManager;
import de.bririlix.utils.DateUtils;

import java.util.Calendar;

/**
 * The phone home screen: the drawer's sections in the content frame, the section's name as the title; below them the
 * account (my account, login or logout) and the legal pages.
 */
public class HomeActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When handleStartIntent takes over the start, the default highlights section is not
        // opened.
        if (!handleStartIntent()) {
            navigateTo(DrawerMenuItem.HIGHLIGHTS, null);
        }
        setupDrawer();
        startInitialLoad();
    }

    @Override
    protected DrawerMenuItem[] getDrawerMenuItems() {
        // The drawer's sections, in this order; the logout entry handled in onItemClick is not
        // part of this list.
        return new DrawerMenuItem[]{DrawerMenuItem.HIGHLIGHTS, DrawerMenuItem.TIPS, DrawerMenuItem.SOCIAL_RANKING, DrawerMenuItem.MEDIALIB, DrawerMenuItem.FAVORITES};
    }

    @Override
    public void navigateTo(DrawerMenuItem drawerMenuItem, Bundle arguments) {
        // Items shown as dialogs return here, so the fragment, the drawer mark and the title stay
        // as they were.
        if (showDialogItem(drawerMenuItem)) {
            return;
        }
        Fragment fragment;
        switch (drawerMenuItem) {
            case TIPS:
                // Only tips, media library and highlights receive the arguments; social ranking
                // and favorites ignore them.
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
            default:
                // Any item not matched above, highlights included, falls back to highlights, and
                // the variable is reset so the drawer mark and title agree with the fragment.
                drawerMenuItem = DrawerMenuItem.HIGHLIGHTS;
                // The fragment gets the display's width in pixels.
                fragment = HighlightsFragment.newInstance(getWindowManager().getDefaultDisplay().getWidth(), arguments);
        }
        replaceFragment(fragment);
        onDrawerItemSelected(drawerMenuItem);
        setTitle(drawerMenuItem.getTitleId());
    }

    @Subscribe
    public void onShowDetails(ShowDetailsEvent event) {
        showDetails(event);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        DrawerMenuItem item = (DrawerMenuItem) parent.getItemAtPosition(position);
        // While a logout is running, further taps on the logout entry are ignored.
        if (item != DrawerMenuItem.LOGINOUT || !SessionManager.isLogoutRunning()) {
            navigateTo(item, null);
        }
        // The drawer closes even when the tap was ignored.
        drawerLayout.closeDrawer(Gravity.START);
    }

    /** After a login or logout: the drawer's account entries and the premium state follow the session. */
    @Subscribe
    public void onLoginStateEvent(LoginStateEvent event) {
        updateLoginState();
        PremiumPreferences.reload();
    }

    @Override
    public void onDateChanged(Calendar newDate) {
        // The new day is shown as the subtitle under the section's title.
        getSupportActionBar().setSubtitle(DateUtils.formatDate(newDate.getTimeInMillis(), DateUtils.FORMAT_ACTIONBAR_DATE, this));
    }
}
