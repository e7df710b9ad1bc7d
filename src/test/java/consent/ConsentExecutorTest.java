/*
 * Checks the executor that ConsentExecutors.backgroundSupplier supplies. Outer work runs on the
 * consent worker thread, and work submitted from that thread runs at once inside the execute call,
 * before the outer task goes on. The latch makes the test wait at most five seconds for the outer
 * task.
 */
package consent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConsentExecutorTest {

    @Test
    public void runsWorkOnTheConsentWorkerAndNestedWorkInline() throws Exception {
        Executor executor = ConsentExecutors.backgroundSupplier.get();
        List<String> steps = new CopyOnWriteArrayList<>();
        CountDownLatch done = new CountDownLatch(1);

        executor.execute(() -> {
            steps.add("outer on " + Thread.currentThread().getName());
            executor.execute(() -> steps.add("inner"));
            steps.add("outer end");
            done.countDown();
        });

        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertTrue(steps.get(0).startsWith("outer on Google consent worker #"));
        // "inner" before "outer end" shows that the nested task ran synchronously rather than
        // being queued behind the outer task.
        assertEquals(List.of("inner", "outer end"), steps.subList(1, 3));
    }
}
