/*
 * Submits two tasks to TaskExecutor.executeSerial, the first sleeping 200 ms, and checks that the
 * second runs only after the first has finished. A latch waits up to five seconds for both.
 * StringBuffer is used because the tasks may run on threads other than the test thread.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import in.happy.bookhouse.TestSupport;

@RunWith(RobolectricTestRunner.class)
public class TaskExecutorTest {

    @After
    public void tearDown() {
        TestSupport.reset();
    }

    @Test
    public void serialTasksRunOneAfterAnotherInOrder() throws Exception {
        StringBuffer order = new StringBuffer();
        CountDownLatch done = new CountDownLatch(2);
        TaskExecutor.executeSerial(() -> {
            try {
                // The delay gives a parallel executor time to run the second task first, which
                // would produce "secondfirst ".
                Thread.sleep(200);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            order.append("first ");
            done.countDown();
        });
        TaskExecutor.executeSerial(() -> {
            order.append("second");
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("first second", order.toString());
    }
}
