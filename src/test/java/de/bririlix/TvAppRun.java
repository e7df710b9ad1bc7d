package de.bririlix;

import static de.bririlix.TvAppTestSupport.idleUntil;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Adapter;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import de.bririlix.activities.SplashActivity;
import de.bririlix.activities.tablet.HomeActivityTablet;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import tvbackend.TvBackendServer;

/**
 * Starts the TV guide on a tablet-sized screen, from SplashActivity to the home screen, against the TV backend
 * stand-in; saves the home screen as target/tvapp-home.png and prints what it shows. See README.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TvAppRun {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(TvAppRun.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void startTheApp() throws Exception {
        TvBackendServer server = TvAppTestSupport.startBackend();
        try {
            SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
            idleUntil(splash::isFinishing);
            Intent home = shadowOf(App.getInstance()).getNextStartedActivity();
            HomeActivityTablet activity = Robolectric.buildActivity(HomeActivityTablet.class, home).setup().visible().get();
            ListView highlights = (ListView) activity.getSupportFragmentManager().findFragmentById(R.id.content_frame).getView();
            idleUntil(() -> highlights.getAdapter().getCount() > 0);

            View screen = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            File file = new File("target/tvapp-home.png");
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }

            View bar = activity.getSupportActionBar().getCustomView();
            System.out.println("Started " + home.getComponent().getShortClassName() + " from SplashActivity; backend " + server.getBaseUrl());
            System.out.println("Screenshot: " + file.getAbsolutePath() + " (" + bitmap.getWidth() + "x" + bitmap.getHeight() + ")");
            System.out.println("Action bar date: " + ((TextView) bar.findViewById(R.id.actionbar_custom_tv_calendar)).getText());
            Spinner categories = bar.findViewById(R.id.actionbar_custom_sp_category);
            System.out.println("Channel category: " + categories.getSelectedItem() + " of " + items(categories.getAdapter()));
            System.out.println("Drawer: " + entries(activity.findViewById(R.id.drawer_main_menu))
                    + " " + entries(activity.findViewById(R.id.drawer_secondary_menu)));
            System.out.println("Section: " + activity.getString(R.string.menu_highlights));
            for (int i = 0; i < highlights.getAdapter().getCount(); i++) {
                System.out.println("  " + highlights.getAdapter().getItem(i));
            }
        } finally {
            server.stop();
        }
    }

    private static String items(Adapter adapter) {
        StringBuilder items = new StringBuilder("[");
        for (int i = 0; i < adapter.getCount(); i++) {
            items.append(i > 0 ? ", " : "").append(adapter.getItem(i));
        }
        return items.append("]").toString();
    }

    /** The texts the list's entries show. */
    private static String entries(ListView list) {
        StringBuilder entries = new StringBuilder("[");
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            entries.append(i > 0 ? ", " : "").append(((TextView) list.getAdapter().getView(i, null, list)).getText());
        }
        return entries.append("]").toString();
    }
}
