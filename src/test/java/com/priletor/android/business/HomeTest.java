/*
 * Drives the app's main screen through Robolectric as a signed-in user and checks what the home
 * tab shows against the totals the backend serves. Each test opens the main activity, finds the
 * home fragment's view through home, then clicks, picks dates or sends touches before reading text
 * back. The private helpers at the end keep no state. They locate views, open popups and the date
 * dialog, set the date wheels, and post a payment straight to the server so that a later refresh
 * has a new total to show. Results that arrive over the network are polled with waitFor instead of
 * being asserted at once.
 */
package com.priletor.android.business;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.priletor.android.business.activity.HistoricalprofitActivity;
import com.priletor.android.business.activity.OrderqueryMainActivity;
import com.priletor.android.business.activity.SettingActivity;
import com.priletor.android.business.activity.SildeActivity;
import com.priletor.android.business.fragment.Fragment2;
import com.priletor.android.business.fragment.Fragment3;
import com.priletor.android.business.fragment.Fragment4;
import com.priletor.android.business.pullview.PullToRefreshLayout;
import com.priletor.android.business.pullview.PullableScrollView;
import com.priletor.android.business.toolkit.Constants;
import com.priletor.android.business.view.PreferenceUtils;
import com.priletor.android.business.widget.WheelView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.time.Duration;
import java.util.Calendar;
import java.util.concurrent.Callable;

import backend.BackendServer;
import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Main screen, home totals, date picker, refresh, shop switch, push id, hotline, history. */
public class HomeTest extends AppTest {

    /** Each tab shows its own fragment alone and turns its label red, also once recreated; the header opens settings. */
    @Test
    public void tabsShowOneFragmentAtATime() throws Exception {
        signIn(BOSS);
        // The activity is built from the intent that sign-in started, and setup takes it through
        // create, start and resume before settle lets pending work run.
        ActivityController<SildeActivity> c = Robolectric.buildActivity(SildeActivity.class, next(SildeActivity.class)).setup();
        settle();
        SildeActivity main = c.get();
        tab(main, R.id.found_layout, Fragment2.class, R.id.found_text);
        tab(main, R.id.setting_layout2, Fragment3.class, R.id.setting_text2);
        tab(main, R.id.course_layout, Fragment4.class, R.id.course_text);
        // The header button on the home tab is expected to start SettingActivity, which the
        // following next call consumes.
        home(main).findViewById(R.id.fanhui).performClick();
        next(SettingActivity.class);
        // Recreating restores the fragments from saved state. The count below proves that each tab
        // fragment comes back once and is not added a second time, so three tab fragments remain
        // and switching still shows one at a time.
        main = c.recreate().get();
        settle();
        int tabs = 0;
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof Fragment4 || f instanceof Fragment2 || f instanceof Fragment3) tabs++;
        }
        // The fragment list is the failure message, so a duplicated or missing tab can be seen in
        // it.
        assertEquals(main.getSupportFragmentManager().getFragments().toString(), 3, tabs);
        tab(main, R.id.found_layout, Fragment2.class, R.id.found_text);
    }

    /** Today's totals of the first shop, the banner and the two popups. */
    @Test
    public void homeShowsTodaysTotalsAndPopups() throws Exception {
        View home = home(main(BOSS));
        assertEquals("老街面馆", text(home, R.id.text));
        assertEquals("2.5", text(home, R.id.tv_fxje));
        assertEquals("128", text(home, R.id.tv_dpdjl));
        assertEquals("36", text(home, R.id.tv_splll));
        // The banner container's first child is the image, and its drawable arrives
        // asynchronously, so the test polls until it is set.
        final ImageView banner = (ImageView) ((ViewGroup) home.findViewById(R.id.im_fengmian)).getChildAt(0);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return banner.getDrawable() != null;
            }
        });
        // The amount row opens a breakdown popup: 73.8 in tv_t2 plus the figure in tv_t4 must
        // equal tv_jyje, within 0.001 to allow for double rounding.
        View amounts = popup(home, R.id.linearLayout);
        assertEquals("73.8", text(amounts, R.id.tv_t2));
        assertEquals(Double.parseDouble(text(home, R.id.tv_jyje)), 73.8 + num(amounts, R.id.tv_t4), 0.001);
        home.findViewById(R.id.linearLayout).performClick();
        View counts = popup(home, R.id.linearLayout2);
        assertEquals("2", text(counts, R.id.tv_t2));
        // Counts are whole numbers, so the delta is 0: 2 plus tv_t4 of the count popup must equal
        // tv_jyds exactly.
        assertEquals(num(home, R.id.tv_jyds), 2 + num(counts, R.id.tv_t4), 0);
    }

    /** The date dialog loads an earlier day; future days are refused; getDay's month lengths. */
    @Test
    public void datePickerLoadsEarlierDaysAndRefusesFuture() throws Exception {
        final View home = home(main(BOSS));
        Calendar now = Calendar.getInstance();
        Calendar tomorrow = Calendar.getInstance();
        tomorrow.add(Calendar.DATE, 1);
        Dialog d = dialog(home);
        WheelView day = (WheelView) d.findViewById(R.id.day);
        // Setting the day wheel to -1 is expected to wrap to its last item, so the index plus one
        // equals this month's length, for example 31 in a 31-day month.
        day.setCurrentItem(-1);
        assertEquals(now.getActualMaximum(Calendar.DAY_OF_MONTH), day.getCurrentItem() + 1);
        Calendar nextMonth = Calendar.getInstance();
        nextMonth.set(Calendar.DATE, 1);
        nextMonth.add(Calendar.MONTH, 1);
        // Future dates are tried only when they fall in the current year, so on 31 December both
        // are skipped. A refused pick shows the toast and leaves the dialog open.
        for (Calendar future : new Calendar[]{tomorrow, nextMonth}) {
            if (future.get(Calendar.YEAR) == now.get(Calendar.YEAR)) {
                pick(d, future);
                assertEquals("不能大于当前时间", toast());
                assertTrue(d.isShowing());
            }
        }
        // the nearest earlier day that the day wheel (sized for this month) holds; seed totals by days ago
        final String[][] seed = {null, {"177.0", "3"}, {"51.5", "2"}, {"42.0", "1"}, {"0.0", "0"}};
        // Steps back from today until the day of month fits the day wheel, which has as many items
        // as the current month. For example, on 1 February 2023 (28 days) the loop passes 31, 30
        // and 29 January and stops at 28 January with ago 4, which selects the seed {"0.0","0"}.
        Calendar earlier = Calendar.getInstance();
        int ago = 0;
        do {
            earlier.add(Calendar.DATE, -1);
            ago++;
        } while (earlier.get(Calendar.DATE) > now.getActualMaximum(Calendar.DAY_OF_MONTH));
        // ago is always between 1 and 4, because the largest skip is from 31 down to 28, so
        // seed[0] is never read.
        final String[] expected = seed[ago];
        pick(d, earlier);
        // An accepted date closes the dialog, and the totals reload asynchronously, which is why
        // tv_jyje is polled.
        assertFalse(d.isShowing());
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return expected[0].equals(text(home, R.id.tv_jyje));
            }
        });
        assertEquals(expected[1], text(home, R.id.tv_jyds));
        Calendar lastYearDec = Calendar.getInstance();
        // A date in last year is accepted even though 31 December comes after today's month and
        // day, and the title shows it as year-12-31.
        lastYearDec.set(now.get(Calendar.YEAR) - 1, Calendar.DECEMBER, 31);
        pick(d = dialog(home), lastYearDec);
        assertFalse(d.isShowing());
        assertEquals((now.get(Calendar.YEAR) - 1) + "-12-31", text(home, R.id.tv_newname));

        // getDay is private and is called by reflection with a year and a month counted from 1:
        // February 2024 gives 29, February 2023 gives 28, April 30 and December 31.
        Method getDay = Fragment4.class.getDeclaredMethod("getDay", int.class, int.class);
        getDay.setAccessible(true);
        Fragment4 f = new Fragment4();
        assertEquals(29, getDay.invoke(f, 2024, 2));
        assertEquals(28, getDay.invoke(f, 2023, 2));
        assertEquals(30, getDay.invoke(f, 2023, 4));
        assertEquals(31, getDay.invoke(f, 2023, 12));
    }

    /** Pulling down and pulling up reload the totals after a new payment. */
    @Test
    public void pullDownAndUpReloadTotals() throws Exception {
        SildeActivity main = main(BOSS);
        final View home = home(main);
        PullToRefreshLayout refresh = (PullToRefreshLayout) home.findViewById(R.id.refresh_view);
        PullableScrollView scroll = null;
        // The scroll view is found among the refresh layout's children by type; if several
        // matched, the last one would be used.
        for (int i = 0; i < refresh.getChildCount(); i++) {
            if (refresh.getChildAt(i) instanceof PullableScrollView) {
                scroll = (PullableScrollView) refresh.getChildAt(i);
            }
        }
        for (int k = 1; k <= 2; k++) {
            // Each round expects the total to rise by exactly the 1.00 that pay posts.
            final double expected = num(home, R.id.tv_jyje) + 1;
            pay(main);
            if (k == 2) {
                // The large offset puts the scroll view at its bottom, where a pull-up is expected
                // to trigger a load.
                scroll.scrollTo(0, 100000);
            }
            // Round 1 drags downward (dir 1) and round 2 drags upward (dir -1), so both refresh
            // directions are covered.
            pull(refresh, k == 1 ? 1 : -1);
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return Math.abs(num(home, R.id.tv_jyje) - expected) < 0.001;
                }
            });
        }
    }

    /** The drawer lists the shops with the current one marked; picking another reopens home on it. */
    @Test
    public void sideMenuSwitchesShop() throws Exception {
        SildeActivity main = main(BOSS);
        View home = home(main);
        home.findViewById(R.id.im_touxiang).performClick();
        // The drawer opens with an animation, so frame advances the looper and draws once before
        // isDrawerOpen is read.
        frame(main);
        assertTrue(((DrawerLayout) home.findViewById(R.id.person_drawer_layout)).isDrawerOpen(Gravity.LEFT));
        ListView list = (ListView) home.findViewById(R.id.lv_list);
        assertEquals(2, list.getAdapter().getCount());
        // femaleGroupID marks the current shop: row 0 before the switch, row 1 after it.
        assertEquals(View.VISIBLE, row(list, 0).findViewById(R.id.femaleGroupID).getVisibility());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.femaleGroupID).getVisibility());
        assertEquals("新城茶饮", text(row(list, 1), R.id.tv_name));
        // Picking another shop finishes this activity and starts a fresh one, which must then show
        // the second shop's name and figures.
        list.performItemClick(row(list, 1), 1, 1);
        assertTrue(main.isFinishing());
        SildeActivity again = open(SildeActivity.class, next(SildeActivity.class));
        settle();
        View home2 = home(again);
        assertEquals("新城茶饮", text(home2, R.id.text));
        assertEquals("42", text(home2, R.id.tv_dpdjl));
        ListView list2 = (ListView) home2.findViewById(R.id.lv_list);
        assertEquals(View.VISIBLE, row(list2, 1).findViewById(R.id.femaleGroupID).getVisibility());
        assertEquals(View.GONE, row(list2, 0).findViewById(R.id.femaleGroupID).getVisibility());
    }

    /** The server keeps this install's registration id. */
    @Test
    public void pushRegistrationIsSent() throws Exception {
        SildeActivity main = main(BOSS);
        // The registration id the push library reports for this install must equal the id the
        // backend stored for the user.
        assertEquals(JPushInterface.getRegistrationID(main), BackendServer.regId(BOSS));
    }

    /** The hotline row opens the dialer with the number. */
    @Test
    public void hotlineOpensDialer() throws Exception {
        View home = home(main(BOSS));
        // Previously started intents are cleared so that the next one read is the dialer's.
        clearStarted();
        home.findViewById(R.id.rl_phone).performClick();
        Intent it = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, it.getAction());
        assertEquals("tel:4000-000-000", it.getDataString());
    }

    /** Historical profit shows the shop's LSSY totals. */
    @Test
    public void historicalProfitShowsShopTotals() throws Exception {
        View home = home(main(BOSS));
        clearStarted();
        home.findViewById(R.id.rl_zsj).performClick();
        // The totals load after the screen opens, so the first field is polled before the others
        // are read.
        final HistoricalprofitActivity h = open(HistoricalprofitActivity.class, next(HistoricalprofitActivity.class));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return text(h, R.id.tv_dddj).equals("128");
            }
        });
        assertEquals("36", text(h, R.id.tv_llcs));
        assertEquals("¥309.8", text(h, R.id.tv_xiansje));
        assertEquals("6", text(h, R.id.tv_xiansjeb));
        // money strips the currency sign. tv_jsyje must equal 309.8 plus tv_xianxje, and tv_ddsb
        // must equal the sum of the two order counts.
        assertEquals(money(h, R.id.tv_jsyje), 309.8 + money(h, R.id.tv_xianxje), 0.001);
        assertEquals(Integer.parseInt(text(h, R.id.tv_ddsb)),
                Integer.parseInt(text(h, R.id.tv_xiansjeb)) + Integer.parseInt(text(h, R.id.tv_xianxjeb)));
    }

    /** The order query screen opens with its layout. */
    @Test
    public void orderQueryOpens() {
        OrderqueryMainActivity a = open(OrderqueryMainActivity.class);
        // The title is taken as the first child of the layout root under the content frame.
        ViewGroup root = (ViewGroup) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("订单查询", ((TextView) root.getChildAt(0)).getText().toString());
    }

    /**
     * Clicks a tab, then checks that only fragments of the shown class are visible and that only
     * the tab's own label has the selected colour while the other two keep the unselected one.
     */
    private static void tab(SildeActivity main, int layout, Class<?> shown, int label) throws Exception {
        main.findViewById(layout).performClick();
        settle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            assertEquals(shown.isInstance(f), f.isVisible());
        }
        for (int id : new int[]{R.id.course_text, R.id.found_text, R.id.setting_text2}) {
            assertEquals(id == label ? 0xffe62129 : 0xff333333, ((TextView) main.findViewById(id)).getCurrentTextColor());
        }
    }

    /**
     * The home tab is the Fragment4 instance; the test fails with an AssertionError when none is
     * attached.
     */
    private static View home(SildeActivity main) {
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof Fragment4) {
                return f.getView();
            }
        }
        throw new AssertionError("no home tab");
    }

    /**
     * Clicks the view and returns the content of the latest popup that the shadow application
     * recorded, asserting that it is showing.
     */
    private static View popup(View home, int id) {
        home.findViewById(id).performClick();
        PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(p.isShowing());
        return p.getContentView();
    }

    /**
     * The date dialog is opened from the image button and taken as the latest dialog Robolectric
     * recorded.
     */
    private static Dialog dialog(View home) {
        home.findViewById(R.id.imageView).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The year wheel index is the year minus 1950, the month is Calendar's 0-based month, and the
     * day index is the date minus 1. For example, 2023-12-31 sets 73, 11 and 30 before confirming.
     */
    private static void pick(Dialog d, Calendar c) {
        ((WheelView) d.findViewById(R.id.year)).setCurrentItem(c.get(Calendar.YEAR) - 1950);
        ((WheelView) d.findViewById(R.id.month)).setCurrentItem(c.get(Calendar.MONTH));
        ((WheelView) d.findViewById(R.id.day)).setCurrentItem(c.get(Calendar.DATE) - 1);
        d.findViewById(R.id.set).performClick();
    }

    /**
     * Advances the main looper one second for animations, draws the window into a 1x1 bitmap so
     * pending layout and draw work runs, then idles again for whatever that posted.
     */
    private static void frame(SildeActivity main) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        main.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a fresh row view from the adapter without a recycled view, so it reflects current
     * data even if the list was never laid out.
     */
    private static View row(ListView list, int i) {
        return list.getAdapter().getView(i, null, list);
    }

    /**
     * Posts a 1.00 payment for merchant M1001 with the stored token directly to the server,
     * bypassing the UI, without reading the body. BackendServer.takePushes is then called before
     * the test refreshes.
     */
    private static void pay(SildeActivity main) throws Exception {
        String token = PreferenceUtils.getPrefString(main, "userinfo", "token", "");
        InputStream in = new URL(Constants.SMZF + "?token=" + token
                + "&merchantId=M1001&pay=1.00&code=280000000000000000").openStream();
        in.close();
        BackendServer.takePushes();
    }

    /**
     * Sends down, move and up events 50 ms apart at x 10 starting from y 500, dragging 400 dp
     * scaled by density. At density 1.5 the drag is 600 px, so it ends at y 1100 downward or y
     * -100 upward.
     */
    private static void pull(PullToRefreshLayout refresh, int dir) {
        float dy = dir * 400 * refresh.getResources().getDisplayMetrics().density;
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 500, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, 500 + dy, 0));
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 10, 500 + dy, 0));
    }

    /**
     * Text that is not a number throws NumberFormatException, which fails the test.
     */
    private static double num(View v, int id) {
        return Double.parseDouble(text(v, id));
    }

    /**
     * Drops the first character, the ¥ sign, before parsing, so "¥309.8" gives 309.8.
     */
    private static double money(HistoricalprofitActivity h, int id) {
        return Double.parseDouble(text(h, id).substring(1));
    }
}
