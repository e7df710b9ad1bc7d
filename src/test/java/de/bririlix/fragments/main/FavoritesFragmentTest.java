/*
 * Saves two favorites straight into the favorites database, opens the favorites section of the
 * phone home activity, and checks the list order, one row's texts and the deletion of a checked
 * row. The backend runs for the whole test and is stopped in finally even when an assertion fails.
 */
package de.bririlix.fragments.main;

import static de.bririlix.TvAppTestSupport.broadcast;
import static de.bririlix.TvAppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import de.bririlix.App;
import de.bririlix.R;
import de.bririlix.TvAppTestSupport;
import de.bririlix.activities.phone.HomeActivity;
import de.bririlix.data.db.FavoriteData;
import de.bririlix.data.menu.DrawerMenuItem;
import de.bririlix.lib.data.DOBroadcastEntity;
import de.bririlix.lib.enums.EFavoriteType;
import de.bririlix.sql.FavoriteDatabase;
import de.bririlix.utils.DateUtils;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tvbackend.TvBackendServer;

@RunWith(RobolectricTestRunner.class)
public class FavoritesFragmentTest {

    @Test
    public void listsTheFavoritesByStartTimeAndDeletesTheCheckedOnes() throws Exception {
        TvBackendServer server = TvAppTestSupport.startBackend();
        try {
            // Now plus four hours, cut to whole seconds: dividing by 1000 before the addition
            // drops the milliseconds, so 1000000000123 ms becomes 1000014400000 ms, and the stored
            // start and the formatted time compare exactly.
            long evening = (System.currentTimeMillis() / 1000 + TimeUnit.HOURS.toSeconds(4)) * 1000;
            FavoriteDatabase database = FavoriteDatabase.getInstance(App.getInstance());
            database.saveFavorite(new FavoriteData(broadcast(2, "Tatort", evening), EFavoriteType.REMINDER_15_MIN, false));
            // Saved second but starting 15 minutes earlier, so it must come first: the list is
            // ordered by start time, not by the order of saving.
            database.saveFavorite(new FavoriteData(broadcast(1, "Tagesschau", evening - TimeUnit.MINUTES.toMillis(15)),
                    EFavoriteType.FAVORITE_NO_REMINDER, false));

            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            home.navigateTo(DrawerMenuItem.FAVORITES, null);
            shadowOf(Looper.getMainLooper()).idle();
            ListView list = home.findViewById(R.id.favorites_list);
            idleUntil(() -> list.getAdapter().getCount() == 2);
            assertEquals("Tagesschau", ((DOBroadcastEntity) list.getAdapter().getItem(0)).getTitle());
            // Row 1 is the later broadcast; its time text is the action bar date and the time,
            // joined by one space.
            View tatort = list.getChildAt(1);
            assertEquals(DateUtils.formatDate(evening, DateUtils.FORMAT_ACTIONBAR_DATE, home) + " " + DateUtils.formatTime(evening),
                    ((TextView) tatort.findViewById(R.id.favorite_tv_time)).getText().toString());
            assertEquals("Das Erste", ((TextView) tatort.findViewById(R.id.favorite_tv_channel)).getText().toString());
            assertEquals("Tatort", ((TextView) tatort.findViewById(R.id.favorite_tv_title)).getText().toString());

            // The click checks the row for deletion. After the delete button the adapter has
            // dropped the row at once, while the database delete finishes later, hence the wait.
            list.performItemClick(list.getChildAt(1), 1, 1);
            home.findViewById(R.id.favorites_btn_delete).performClick();
            assertEquals(1, list.getAdapter().getCount());
            idleUntil(() -> database.getFavorites().size() == 1);
            assertEquals("Tagesschau", database.getFavorites().get(0).getTitle());
        } finally {
            server.stop();
        }
    }
}
