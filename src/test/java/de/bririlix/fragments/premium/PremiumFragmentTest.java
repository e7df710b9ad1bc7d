package de.bririlix.fragments.premium;

import static de.bririlix.AccountTestSupport.logIn;
import static de.bririlix.AccountTestSupport.registerAccount;
import static de.bririlix.AccountTestSupport.shown;
import static de.bririlix.AccountTestSupport.startHome;
import static de.bririlix.AccountTestSupport.tap;
import static de.bririlix.AccountTestSupport.tapDrawer;
import static de.bririlix.AccountTestSupport.type;
import static de.bririlix.TvAppTestSupport.idleUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.ViewGroup;
import android.widget.TextView;

import de.bririlix.App;
import de.bririlix.R;
import de.bririlix.TvAppTestSupport;
import de.bririlix.activities.tablet.HomeActivityTablet;
import de.bririlix.data.DataManager;
import de.bririlix.data.menu.DrawerMenuItem;
import de.bririlix.fragments.dialogs.ConfirmLogoutDialog;
import de.bririlix.fragments.dialogs.LoginDialog;
import de.bririlix.lib.prefs.PremiumPreferences;
import de.bririlix.lib.session.SessionManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import billing.BillingService;
import tvbackend.TvBackendServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public class PremiumFragmentTest {
    private TvBackendServer server;

    @Before
    public void startBackend() throws Exception {
        server = TvAppTestSupport.startBackend();
        registerAccount(server, "max@example.org", "geheim1");
    }

    @After
    public void stopBackend() {
        BillingService.resetForTest();
        server.stop();
    }

    @Test
    public void showsTheProductsAndBuysAfterTheLoginButTheStoreAnswersUnpaid() throws Exception {
        HomeActivityTablet home = startHome();
        home.navigateTo(DrawerMenuItem.PREMIUM, null);
        PremiumFragment premium = shown(home, PremiumFragment.class);
        ViewGroup products = premium.getView().findViewById(R.id.premium_ll_products);
        idleUntil(() -> products.getChildCount() == 2);
        assertEquals("EPG Plus – 14 Tage Programm und alle Pay-TV-Sender", text(products, 0, R.id.premium_product_tv_name));
        assertEquals("29,99 € im Jahr, 7 Tage kostenlos testen", text(products, 1, R.id.premium_product_tv_info));

        products.getChildAt(0).findViewById(R.id.premium_product_tv_buy).performClick();
        LoginRequiredDialog notice = shown(home, LoginRequiredDialog.class);
        ((AlertDialog) notice.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LoginDialog login = shown(home, LoginDialog.class);
        assertEquals("Melde dich an, um EPG Plus zu kaufen.", ((TextView) login.getView().findViewById(R.id.dialog_login_tv_product)).getText().toString());
        type(login, R.id.dialog_login_et_mail, "max@example.org");
        type(login, R.id.dialog_login_et_password, "geheim1");
        tap(login, R.id.dialog_login_tv_login);
        idleUntil(() -> "Der Kauf wurde nicht abgeschlossen.".equals(ShadowToast.getTextOfLatestToast()));

        assertFalse(SessionManager.getUser().isPremium());
        assertFalse(DataManager.getInstance(App.getInstance()).isPremium());
        assertFalse(server.clientService.account("max@example.org").get("premium").getAsBoolean());
    }

    @Test
    public void premiumComesOnlyFromTheAccountTheServiceAnswers() throws Exception {
        HomeActivityTablet home = startHome();
        logIn(home, "max@example.org", "geheim1");
        home.navigateTo(DrawerMenuItem.PREMIUM, null);
        PremiumFragment premium = shown(home, PremiumFragment.class);
        ViewGroup products = premium.getView().findViewById(R.id.premium_ll_products);
        idleUntil(() -> products.getChildCount() == 2);
        DataManager dataManager = DataManager.getInstance(App.getInstance());
        // a stored premium value does not count
        PremiumPreferences.setPremium(App.getInstance(), true);
        PremiumPreferences.reload();
        assertFalse(dataManager.isPremium());
        assertFalse(dataManager.getChannelsById().containsKey("sky"));

        // the store confirms the purchase only when a test says it is paid; the service then makes the account premium
        BillingService.setBoughtForTest("epg_plus_month", "purchase-token-1");
        products.getChildAt(0).findViewById(R.id.premium_product_tv_buy).performClick();
        idleUntil(() -> "Danke! EPG Plus ist jetzt aktiv.".equals(ShadowToast.getTextOfLatestToast()));

        assertTrue(SessionManager.getUser().isPremium());
        assertTrue(dataManager.isPremium());
        assertTrue(dataManager.getChannelsById().containsKey("sky"));
        idleUntil(() -> products.getChildCount() == 2 && "Gekauft".equals(text(products, 0, R.id.premium_product_tv_buy)));
        assertTrue(((TextView) premium.getView().findViewById(R.id.premium_tv_status)).getText().toString().startsWith("Dein EPG Plus ist aktiv bis "));

        // with the logout, premium ends
        tapDrawer(home, DrawerMenuItem.LOGINOUT);
        ((AlertDialog) shown(home, ConfirmLogoutDialog.class).getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(() -> !dataManager.isPremium());
        assertEquals(null, SessionManager.getUser());
    }

    private static String text(ViewGroup products, int index, int id) {
        return ((TextView) products.getChildAt(index).findViewById(id)).getText().toString();
    }
}
