/*
 * Base of the Robolectric job tests: it starts the in-process BackendServer before each test and
 * clears the static EventBus after it. Requests answer on the main looper, so waitFor and settle
 * alternate idling that looper with short sleeps. signIn drives SignActivity through the SMS flow,
 * and main follows the screen it starts. next pops started intents in order, so earlier ones must
 * be taken or cleared before a later screen is checked.
 */
package com.priletor.android.business;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.priletor.android.business.activity.SignActivity;
import com.priletor.android.business.activity.SildeActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import de.greenrobot.event.EventBus;

import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Base of the job tests: the backend replacement runs in-process; helpers sign in through
 * SignActivity, wait for requests on the main looper and follow the screens the app opens.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /**
     * Phone numbers passed to signIn and main; BackendServer.lastSmsCode is looked up by the same
     * string.
     */
    public static final String BOSS = "13800138000";
    public static final String MANAGER = "13700137000";
    public static final String CLERK = "13900139000";

    @Before
    public void startServer() {
        BackendServer.start();
    }

    /** Screens of an earlier test stay registered; each test gets a fresh event bus. */
    @After
    public void freshEventBus() {
        // With the static instance null, EventBus.getDefault builds a new bus on its next call, so
        // subscribers still registered by earlier screens get none of this test's events.
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
    }

    /** Idles the main looper until the condition holds (requests answer on it), at most 10 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // The condition is checked first, so one already true returns at once. Each pass asserts
        // the 10000 ms deadline, runs the queued main-looper tasks, then sleeps 20 ms so a reply
        // from another thread can post.
        for (long end = System.currentTimeMillis() + 10000; !condition.call(); Thread.sleep(20)) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets the requests in flight answer. */
    public static void settle() throws Exception {
        // 25 rounds of idle plus 20 ms give about half a second; with no condition, a slower reply
        // is not waited for here.
        for (int i = 0; i < 25; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    public static <T extends Activity> T open(Class<T> c) {
        // setup runs create, start and resume and makes the view visible, so requests sent in
        // onCreate are already out on return.
        return Robolectric.buildActivity(c, new Intent(RuntimeEnvironment.getApplication(), c)).setup().get();
    }

    public static <T extends Activity> T open(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup().get();
    }

    /** The next screen the app started, asserted to be of class c. */
    public static Intent next(Class<?> c) {
        // getNextStartedActivity removes what it returns, so each call moves to the following
        // screen; a stale intent fails the class check.
        Intent it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no screen started", it);
        assertEquals(c.getName(), it.getComponent().getClassName());
        return it;
    }

    /** Drops the screens started so far. */
    public static void clearStarted() {
        // Each call pops one intent, and the empty body repeats until the queue is empty.
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
        }
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** Scrolls the list to its end and swipes up on its refresh layout (load more). */
    public static void loadMore(ListView list) throws Exception {
        list.setSelection(list.getCount() - 1);
        settle();
        // The touch events go to the list's parent, the refresh layout around it.
        View v = (View) list.getParent();
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 300, 0));
        for (int y = 290; y >= 200; y -= 10) {
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 200, 0));
        settle();
    }

    /** Signs in through SignActivity with the SMS code the server sent; the session is stored. */
    public static SignActivity signIn(String phone) throws Exception {
        // Clicking button asks for a code; the button turning disabled is what ends the first
        // wait.
        final SignActivity sign = open(SignActivity.class);
        ((TextView) sign.findViewById(R.id.tv_phone)).setText(phone);
        sign.findViewById(R.id.button).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !sign.findViewById(R.id.button).isEnabled();
            }
        });
        ((TextView) sign.findViewById(R.id.tv_yanzhengma)).setText(BackendServer.lastSmsCode(phone));
        // The code is read from the server's record for this phone, so this must follow the first
        // wait.
        sign.findViewById(R.id.btn_denglu).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return sign.isFinishing();
            }
        });
        return sign;
    }

    /** Signs in and opens the main screen as the app does; its home tab has loaded the first shop. */
    public static SildeActivity main(String phone) throws Exception {
        signIn(phone);
        // next asserts that sign-in started SildeActivity and passes its intent; settle lets the
        // home tab's first load answer.
        SildeActivity main = open(SildeActivity.class, next(SildeActivity.class));
        settle();
        return main;
    }
}
