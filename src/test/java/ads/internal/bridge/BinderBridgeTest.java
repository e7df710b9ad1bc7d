/*
 * Checks two parts of the ads bridge. The first test checks that a LiteSdkInfoProxy built on a
 * stub's binder returns what the stub answers. The second checks that InitializationNotifier gives
 * a status to listeners registered on InitializationManager only once, even when called a second
 * time.
 */
package ads.internal.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.internal.ads.Bj;
import com.google.android.gms.internal.ads.wl;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BinderBridgeTest {

    @Test
    public void proxyReadsWhatTheStubAnswersOverTheBinder() {
        // The anonymous stub answers both calls; the proxy reaches it only through asBinder.
        LiteSdkInfoStub stub = new LiteSdkInfoStub() {
            public LiteSdkVersionInfo getLiteSdkVersion() { return new LiteSdkVersionInfo(250930000); }
            public wl getAdapterCreator() { return null; }
        };
        LiteSdkInfo remote = new LiteSdkInfoProxy(stub.asBinder());

        assertEquals(250930000, remote.getLiteSdkVersion().version);
        // A null answer comes back through the proxy as null.
        assertNull(remote.getAdapterCreator());
    }

    @Test
    public void initializationNoticeReachesEachWaitingListenerOnce() {
        InitializationManager manager = new InitializationManager();
        List<InitializationStatus> heard = new ArrayList<>();
        // heard::add is registered straight into the manager's listener list.
        InitializationManager.getListeners(manager).add(heard::add);
        InitializationNotifier notifier = new InitializationNotifier(manager, null);

        notifier.e2(List.of(new Bj("com.example.Adapter", true, "ok", 40)));
        // This second call, with an empty list, must add nothing to heard.
        notifier.e2(List.of());

        assertEquals(1, heard.size());
        // The status map is keyed by the adapter class name given in the first call's entry.
        AdapterStatus status = heard.get(0).getAdapterStatusMap().get("com.example.Adapter");
        assertEquals(AdapterStatus.State.READY, status.getInitializationState());
        assertEquals(40, status.getLatency());
    }
}
