/*
 * Drives the tablet home screen's programme views through the action bar and the drawer, and
 * checks what they show against the local backend. Each test opens the home through the splash
 * screen or a deep link. It then waits in grid() until the content frame holds a fragment of the
 * wanted kind whose view shows a given text, because the grids fill asynchronously. The helpers
 * reach into the grid by child position: the first child of the grid content holds the horizontal
 * scroller at position 0 and the vertical grid's columns at position 1. Text lookups walk the
 * whole view tree depth first.
 */
package de.bririlix.activities.tablet;

import static de.bririlix.TvAppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.HorizontalScrollView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import de.bririlix.App;
import de.bririlix.R;
import de.bririlix.TvAppTestSupport;
import de.bririlix.activities.SplashActivity;
import de.bririlix.data.DataManager;
import de.bririlix.fragments.DetailsPage;
import de.bririlix.fragments.main.DeGridFragment;
import de.bririlix.fragments.main.HighlightsFragment;
import de.bririlix.fragments.main.LiveGridFragment;
import de.bririlix.fragments.main.MediaLibraryFragment;
import de.bririlix.fragments.main.ProgramFragment;
import de.bririlix.fragments.main.TipsFragment;
import de.bririlix.fragments.main.UsGridFragment;
import de.bririlix.mvp.model.Cluster;
import de.bririlix.mvp.model.ClusterElementChannel;
import de.bririlix.mvp.model.ClusterElementDetailCast;
import de.bririlix.mvp.model.ClusterElementDetailContent;
import de.bririlix.mvp.model.ClusterElementDetailInfo;
import de.bririlix.types.MediaTippsCategory;
import de.bririlix.utils.DateUtils;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLog;

import tvbackend.TvBackendServer;

/** The programme's jobs on the tablet home screen: grids, time modes, date, category, details, highlights, deep links. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class ProgramTest {
    private TvBackendServer server;
    /**
     * Set by openProgram or openTabletHome at the start of each test; every helper reads its
     * fragments and action bar through it.
     */
    private HomeActivityTablet home;

    @Before
    public void startBackend() throws Exception {
        server = TvAppTestSupport.startBackend();
    }

    @After
    public void stopBackend() {
        server.stop();
    }

    @Test
    public void showsTheProgramInItsThreeGrids() throws Exception {
        openProgram();
        // The horizontal grid counts as ready once a known show's text appears in it.
        List<String> timeRows = texts(grid(UsGridFragment.class, "Sturm der Liebe"));
        // arte starts at 05:30: the previous day's show fills the time before; short shows share a cell
        assertTrue(timeRows.containsAll(List.of("Das Erste", "arte", "Sendung vom Vortag", "Konzert", "Tagesschau", "1 Sendung")));

        tap(R.id.actionbar_custom_iv_grid_vertical);
        View columns = grid(DeGridFragment.class, "Der Bergdoktor");
        // texts lists visible TextViews in tree order, so the cell shows its time, title and genre
        // in that order. The cell also carries a prime-time marker view.
        assertEquals(List.of("20:15", "Tatort", "Krimi"), texts(parentOf(find(columns, "Tatort"))));
        assertNotNull(parentOf(find(columns, "Tatort")).findViewById(R.id.grid_item_primetime));

        tap(R.id.actionbar_custom_primetime);
        tap(R.id.actionbar_custom_iv_grid_live);
        // Prime time is chosen before the switch to the live grid.
        List<String> live = texts(grid(LiveGridFragment.class, "Tatort"));
        assertTrue(live.containsAll(List.of("Öffentlich-Rechtliche", "Kultur", "Tatort", "Danach: 21:45 Tagesthemen", "Themenabend")));
    }

    @Test
    public void showsNowPrimeTimeAnotherDayAndAChannelCategory() throws Exception {
        openProgram();
        grid(UsGridFragment.class, "Tatort");
        // Pixels per grid minute; every expected scroll offset is a minute count times this.
        int minute = home.getResources().getDimensionPixelSize(R.dimen.grid_minute_size);
        tap(R.id.actionbar_custom_primetime);
        // a quarter of an hour before 20:15, counted from 05:00
        assertEquals(900 * minute, timeScroll().getScrollX());

        tap(R.id.actionbar_custom_now);
        // A tolerance of one minute width covers the clock moving between the scroll and the call
        // to nowScroll().
        assertEquals(nowScroll(), timeScroll().getScrollX(), minute);

        // The old scroller is kept so the wait below can tell when the grid has been rebuilt for
        // the new day.
        HorizontalScrollView today = timeScroll();
        tap(R.id.actionbar_custom_tv_calendar);
        View tomorrow = null;
        // The date choice opens in a window of its own, so every window's views are searched; the
        // first match wins.
        for (View window : WindowManagerGlobal.getInstance().getWindowViews()) {
            tomorrow = tomorrow != null ? tomorrow : find(window, "Morgen");
        }
        tomorrow.performClick();
        // The expected date is the current broadcast day from DateUtils, moved on by one date to
        // match the choice.
        Calendar day = DateUtils.toBroadcastDay(Calendar.getInstance(), home);
        day.add(Calendar.DATE, 1);
        idleUntil(() -> timeScroll() != today);
        idle();
        assertEquals(DateUtils.formatDate(day), DateUtils.formatDate(((ProgramFragment) content()).getCalendar()));
        assertNotNull(DataManager.getInstance(home).getEpgChannelItem("ard", day));
        // A newly chosen day starts scrolled to its beginning, offset 0, after its first channel's
        // EPG has been stored in the DataManager.
        assertEquals(0, timeScroll().getScrollX());

        Spinner categories = home.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_custom_sp_category);
        // Position 3 is the fourth category, and the rows then show only that category's channels.
        categories.setSelection(3);
        List<String> rows = texts(grid(UsGridFragment.class, "RTL"));
        assertTrue(rows.contains("ProSieben"));
        assertFalse(rows.contains("Das Erste"));
        assertEquals("Privatsender", categories.getSelectedItem());
    }

    @Test
    public void opensTheDetailsOfAShowFromTheGridWithItsPageName() throws Exception {
        openProgram();
        tap(R.id.actionbar_custom_iv_grid_vertical);
        parentOf(find(grid(DeGridFragment.class, "Tatort"), "Tatort")).performClick();
        idle();

        DetailsPage details = (DetailsPage) home.getSupportFragmentManager().findFragmentByTag("details");
        assertEquals("Tatort", ((TextView) details.getView().findViewById(R.id.detail_tv_title)).getText().toString());
        // The last Tracker log line ends with the page name of the screen the details were opened
        // from, here the vertical grid.
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(ShadowLog.getLogsForTag("Tracker").size() - 1).msg.endsWith("|page_de-grid"));
        ListView clusters = (ListView) details.getView();
        // The info block is always the first cluster row, and a content row follows somewhere
        // after it.
        assertTrue(clusters.getAdapter().getItem(0) instanceof ClusterElementDetailInfo);
        assertTrue(rows(clusters).stream().anyMatch(row -> row instanceof ClusterElementDetailContent));

        // Clicking the tab's label adds the cast rows. The cast text sits in a single TextView,
        // its entries joined by line breaks.
        find(clusters, "Details & Cast").performClick();
        idle();
        assertTrue(rows(clusters).stream().anyMatch(row -> row instanceof ClusterElementDetailCast));
        assertTrue(texts(clusters).contains("Regie: Anna Berger\nLena Hoffmann (Kommissarin)\nMax Keller (Kommissar)"));
    }

    @Test
    public void showsTheStartPageTeasersAndOpensTheirDetails() throws Exception {
        // Opened without a deep link, the home screen shows the start page.
        home = TvAppTestSupport.openTabletHome(null);
        ListView highlights = (ListView) content().getView();
        idleUntil(() -> highlights.getAdapter().getCount() == 2);
        assertEquals("Heute im TV", highlights.getAdapter().getItem(0));
        // Item 1 is the teaser cluster, and its elements are the teasers themselves.
        List<?> teasers = ((Cluster) highlights.getAdapter().getItem(1)).getElements();
        // the tip of the day first; the pay TV channel's tip is left out
        assertEquals(12, teasers.size());
        assertEquals("Tatort", ((ClusterElementChannel) teasers.get(0)).getTitle());

        // An extra idle lets pending posted work run before the teaser text is searched.
        idle();
        parentOf(parentOf(find(highlights, "Xenius"))).performClick();
        idle();
        assertEquals("Xenius", ((TextView) home.getSupportFragmentManager().findFragmentByTag("details").getView().findViewById(R.id.detail_tv_title)).getText().toString());
        // The page name logged here is the start page's, the screen the details were opened from.
        assertTrue(ShadowLog.getLogsForTag("Tracker").get(ShadowLog.getLogsForTag("Tracker").size() - 1).msg.endsWith("|page_tageshighlights"));
    }

    @Test
    public void opensTheScreenADeepLinkNames() throws Exception {
        // null is passed as the second argument here, because no activity exists yet. Two days
        // ahead gives a date that the link names.
        Calendar day = DateUtils.toBroadcastDay(Calendar.getInstance(), null);
        day.add(Calendar.DATE, 2);
        // The link's path names the vertical grid, the PRIMETIME time mode, and a date formatted
        // by DateUtils.
        Uri link = Uri.parse("bririlix://epg/vertical/PRIMETIME/" + DateUtils.formatDate(day));
        // The manifest must route a browsable VIEW intent with this link to the splash screen,
        // which is why openTabletHome starts there.
        assertEquals(SplashActivity.class.getName(), App.getInstance().getPackageManager()
                .resolveActivity(new Intent(Intent.ACTION_VIEW, link).addCategory(Intent.CATEGORY_BROWSABLE), 0).activityInfo.name);
        home = TvAppTestSupport.openTabletHome(link);
        View columns = grid(DeGridFragment.class, "Tatort");
        assertEquals(DateUtils.formatDate(day), DateUtils.formatDate(((ProgramFragment) content()).getCalendar()));
        // at the first channel's prime-time cell, 20:15
        assertEquals(915 * home.getResources().getDimensionPixelSize(R.dimen.grid_minute_size), columns.getScrollY());

        // an unknown time mode and an unreadable date leave now and today
        home.handleDeepLink("epg", List.of("horizontal", "EVENING", "someday"), true);
        // The fallback is the horizontal grid, on today's broadcast day, scrolled to now.
        grid(UsGridFragment.class, "Tatort");
        assertEquals(DateUtils.formatDate(DateUtils.toBroadcastDay(Calendar.getInstance(), null)),
                DateUtils.formatDate(((ProgramFragment) content()).getCalendar()));
        assertEquals(nowScroll(), timeScroll().getScrollX(), home.getResources().getDimensionPixelSize(R.dimen.grid_minute_size));

        // Each further link replaces the content fragment; idle lets the fragment transaction run
        // before its title or category is read.
        home.handleDeepLink("livetv", List.of("ard"), true);
        idle();
        assertEquals("Live-TV-Highlights", ((HighlightsFragment) content()).getTitle());
        home.handleDeepLink("tip", List.of("Serien"), true);
        idle();
        assertEquals(MediaTippsCategory.SERIEN, ((TipsFragment) content()).getCategory());
        home.handleDeepLink("medialib", List.of("Sport"), true);
        idle();
        assertEquals(MediaTippsCategory.SPORT, ((MediaLibraryFragment) content()).getCategory());
        home.handleDeepLink("start", List.of(), true);
        idle();
        assertEquals("Tageshighlights", ((HighlightsFragment) content()).getTitle());
    }

    /**
     * Opens the home without a link and clicks drawer position 1, the programme entry in the menu
     * order that AppStartTest checks.
     */
    private void openProgram() throws InterruptedException {
        home = TvAppTestSupport.openTabletHome(null);
        ListView menu = home.findViewById(R.id.drawer_main_menu);
        menu.performItemClick(null, 1, 1);
        idle();
    }

    private Fragment content() {
        return home.getSupportFragmentManager().findFragmentById(R.id.content_frame);
    }

    /** The grid's scrolled view, once the grid of that kind shows the text. */
    private View grid(Class<? extends ProgramFragment> kind, String text) throws InterruptedException {
        idleUntil(() -> kind.isInstance(content()) && content().getView() != null && find(content().getView(), text) != null);
        idle();
        ViewGroup grid = (ViewGroup) ((ViewGroup) content().getView().findViewById(R.id.fragment_epg_grid_content)).getChildAt(0);
        return kind == DeGridFragment.class ? ((ViewGroup) grid).getChildAt(1) : grid;
    }

    /**
     * The scroller is looked up on every call rather than kept, because the grid builds a new one
     * when it reloads.
     */
    private HorizontalScrollView timeScroll() {
        return (HorizontalScrollView) ((ViewGroup) ((ViewGroup) content().getView().findViewById(R.id.fragment_epg_grid_content)).getChildAt(0)).getChildAt(0);
    }

    /**
     * Where the time grid scrolls for now: a quarter of an hour before, counted from 05:00; late at night at most to
     * the grid's end less the width in view.
     */
    private int nowScroll() {
        // At 08:20 on the broadcast day, 200 minutes have passed since 05:00; less 15 that gives
        // 185 minute widths. Before 05:15, the max clamps the result to 0.
        Calendar dayStart = DateUtils.toBroadcastDay(Calendar.getInstance(), home);
        dayStart.set(Calendar.HOUR_OF_DAY, 5);
        dayStart.set(Calendar.MINUTE, 0);
        long minutes = Math.max(0, (System.currentTimeMillis() - dayStart.getTimeInMillis()) / 60000 - 15);
        HorizontalScrollView scroll = timeScroll();
        // end is the content width less the visible width inside the padding, the furthest the
        // scroller can move.
        int end = scroll.getChildAt(0).getWidth() - scroll.getWidth() + scroll.getPaddingLeft() + scroll.getPaddingRight();
        return Math.min((int) minutes * home.getResources().getDimensionPixelSize(R.dimen.grid_minute_size), end);
    }

    private void tap(int id) {
        home.getSupportActionBar().getCustomView().findViewById(id).performClick();
        idle();
    }

    /**
     * Runs the main-looper tasks due within the next 100 ms of looper time. Unlike idleUntil, it
     * does not wait for worker threads.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static View parentOf(View view) {
        return (View) view.getParent();
    }

    private static List<Object> rows(ListView list) {
        List<Object> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            rows.add(list.getAdapter().getItem(i));
        }
        return rows;
    }

    /**
     * A depth-first search that returns the first TextView whose text equals the string exactly,
     * or null when no such view exists.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /**
     * Only each TextView's own visibility is checked, not its parents', so a visible child of a
     * hidden group still counts.
     */
    private static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
            texts.add(((TextView) view).getText().toString());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts;
    }
}
