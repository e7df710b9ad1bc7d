/*
 * Checks the my-channels choice dialog against the backend's channel list. Clicks on its rows
 * change DataManager's selection at once, the last selected channel cannot be unchecked, and the
 * positive button stores the choice in the favorites database. The channel list has to be loaded
 * before the dialog is built, because its rows come from that list.
 */
package de.bririlix.fragments.main;

import static de.bririlix.TvAppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.widget.ListView;

import de.bririlix.App;
import de.bririlix.TvAppTestSupport;
import de.bririlix.activities.phone.HomeActivity;
import de.bririlix.data.DataManager;
import de.bririlix.sql.FavoriteDatabase;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tvbackend.TvBackendServer;

@RunWith(RobolectricTestRunner.class)
public class MyChannelsDialogTest {

    @Test
    public void theChosenChannelsAreStoredAndTheLastOneStays() throws Exception {
        TvBackendServer server = TvAppTestSupport.startBackend();
        try {
            DataManager dataManager = DataManager.getInstance(App.getInstance());
            dataManager.loadChannelList();
            // Waits for the channels with their categories, which both the selection and the
            // dialog's rows use.
            idleUntil(() -> dataManager.getChannelsWithCategories() != null);
            // seeded from the settings' default channels
            assertEquals(List.of("ard", "zdf", "arte"), dataManager.getSelectedChannelIds());

            HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
            MyChannelsDialog dialog = MyChannelsDialog.newInstance();
            dialog.show(home.getSupportFragmentManager(), null);
            shadowOf(Looper.getMainLooper()).idle();
            ListView channels = ((AlertDialog) dialog.getDialog()).getListView();
            // "Das Erste", "ZDF", "arte", "RTL", "ProSieben": RTL in, ZDF and arte out
            for (int position : new int[]{3, 1, 2}) {
                channels.performItemClick(channels.getChildAt(position), position, position);
            }
            // The form with an argument already reflects the clicks before anything has been
            // saved.
            assertEquals(List.of("ard", "rtl"), dataManager.getSelectedChannelIds(true));
            // the last channel can't be taken out
            channels.performItemClick(channels.getChildAt(3), 3, 3);
            channels.performItemClick(channels.getChildAt(0), 0, 0);
            assertTrue(channels.isItemChecked(0));

            ((AlertDialog) dialog.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            FavoriteDatabase database = FavoriteDatabase.getInstance(App.getInstance());
            // The database is opened on each poll before it is read, since the save finishes
            // later; the wait ends once only the first channel's id is stored.
            idleUntil(() -> {
                database.open();
                return database.getChannelIds().equals(List.of("ard"));
            });
            assertEquals(List.of("ard"), dataManager.getSelectedChannelIds());
        } finally {
            server.stop();
        }
    }
}
