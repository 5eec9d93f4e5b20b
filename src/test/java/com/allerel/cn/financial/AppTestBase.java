package com.allerel.cn.financial;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;
import android.widget.Toast;

import com.allerel.cn.financial.utils.ButtonUtil;
import com.allerel.cn.financial.utils.HttpManager;
import com.allerel.cn.financial.utils.SPUtil;
import com.android.volley.RequestQueue;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.LooperMode;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/** Starts the backend stand-in once and points the app at it; helpers to let the main looper run. */
@RunWith(RobolectricTestRunner.class)
@LooperMode(LooperMode.Mode.PAUSED)
public abstract class AppTestBase {
    protected static Backend backend;

    @Before
    public void pointAppAtBackend() throws Exception {
        // One backend serves the whole test JVM, so numbers and users must never repeat between
        // tests.
        if (backend == null) {
            backend = Backend.start();
        }
        // Reset for every test, because some tests point BASE_URL at a closed port.
        HttpManager.BASE_URL = backend.baseUrl();
        // the click guard keeps the last click in statics, while the clock starts again with each test
        Field lastId = ButtonUtil.class.getDeclaredField("lastId");
        lastId.setAccessible(true);
        // -1 matches no view id, so a test's first tap is never taken as a repeat.
        lastId.setInt(null, -1);
    }

    @After
    public void dropAnswersOnTheirWay() {
        // an answer that arrives after its test ends would otherwise run in the next test's set-up
        HttpManager.cancel();
    }

    private static int nextMobile = 0;

    /** A phone number no other test has used (the backend lives as long as the test JVM). */
    protected static String newMobile() {
        // 13700000001 for the first call. Past 9999 calls, %04d gives 5 digits and the number
        // grows to 12.
        return String.format("1370000%04d", ++nextMobile);
    }

    /** A new user (login password abc123) with a session saved as LoginActivity saves it. */
    protected static String loggedInUser() {
        String mobile = newMobile();
        backend.createUser(mobile, "abc123");
        SPUtil.put("user_info", "sessionId", backend.login(mobile));
        SPUtil.put("user_info", "loginName", mobile);
        return mobile;
    }

    /** The text of the last toast (the app's toasts carry their own view). */
    protected static String toastText() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null) {
            return null;
        }
        // Falls back to the plain toast text when the toast has no tv_toast view.
        TextView text = toast.getView() == null ? null : (TextView) toast.getView().findViewById(R.id.tv_toast);
        return text != null ? text.getText().toString() : ShadowToast.getTextOfLatestToast();
    }

    /** Runs the main looper until the condition holds (answers arrive on Volley's threads). */
    protected static void waitUntil(BooleanSupplier condition) {
        // A 30 s wall-clock limit, because answers come from real threads and not from the paused
        // looper's clock.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // A short sleep gives Volley's threads time to post their answers.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // Runs whatever the last idle and the condition check posted, so the caller sees a settled
        // main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Every request sent has had its answer handled on the main looper, for answers that change no view:
     * Volley drops a request from its queue after the callback ran (hasHadResponseDelivered turns true before
     * the answer is even posted to the main looper).
     */
    protected static boolean answered() {
        boolean[] pending = {false};
        // The filter returns false, so nothing is cancelled: cancelAll only visits each request
        // still queued. Only requests sent through HttpManager.queues are counted.
        HttpManager.queues.cancelAll((RequestQueue.RequestFilter) r -> {
            pending[0] = true;
            return false;
        });
        return !pending[0];
    }

    /** Lets the given time pass on the main looper's clock. */
    protected static void pass(long millis) {
        // Advances the paused looper's clock and runs every task that falls due on the way.
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** Starts the activity that the given one started last, as the system would. */
    protected static <T extends Activity> T follow(Activity from, Class<T> expected) {
        // getNextStartedActivity takes the intent off the queue, so each call sees the next
        // started activity.
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null || !expected.getName().equals(next.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getName() + " to be started, got " + next);
        }
        return Robolectric.buildActivity(expected, next).setup().get();
    }
}
