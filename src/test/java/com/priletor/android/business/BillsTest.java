/*
 * Drives the bills tab (Fragment2) of the main screen and the BillActivity a day row opens,
 * checking what is shown against the in-process server's data for the boss. bills clicks the tab
 * button and finds the fragment, and every check starts from it. Expected dates come from day and
 * date, which format today moved in the same yyyy-MM-dd form the fields show. pickYearBack drags
 * the real WheelView by touch, and row renders a row through the adapter, so neither needs the
 * list laid out.
 */
package com.priletor.android.business;

import android.app.Dialog;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.priletor.android.business.activity.BillActivity;
import com.priletor.android.business.activity.SildeActivity;
import com.priletor.android.business.fragment.Fragment2;
import com.priletor.android.business.fragment.Fragment4;
import com.priletor.android.business.fragment.FragmentLine;
import com.priletor.android.business.fragment.FragmentOnline;
import com.priletor.android.business.widget.WheelView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The bills tab and one day's bill. */
public class BillsTest extends AppTest {

    /** The bills tab lists the last 7 days with range totals; the picker, 查询 and the shop popup reload. */
    @Test
    public void billsTabShowsDaysAndTotalsOfRange() throws Exception {
        // The default range runs from six days ago to today, 7 days inclusive; 6 rows is what the
        // server returns for it.
        SildeActivity main = main(BOSS);
        View f = bills(main).getView();
        ListView days = (ListView) f.findViewById(R.id.im_shuju);
        assertEquals(day(-6), text(f, R.id.tv_starttime));
        assertEquals(day(0), text(f, R.id.tv_endtime));
        assertEquals("老街面馆", text(f, R.id.text));
        assertEquals(6, days.getCount());
        assertEquals(day(0), row(days, 0, R.id.tv_date));
        // Each row's count without its 笔 suffix and its amount without the first character are
        // summed. The header totals must equal them, the amount within 0.001 because doubles are
        // added.
        int n = 0;
        double sum = 0;
        for (int i = 0; i < 6; i++) {
            n += Integer.parseInt(row(days, i, R.id.tv_count).replace("笔", ""));
            sum += Double.parseDouble(row(days, i, R.id.tv_amount).substring(1));
        }
        assertEquals(n + "", text(f, R.id.tv_bishu));
        assertEquals(sum, Double.parseDouble(text(f, R.id.tv_leiji).substring(1)), 0.001);

        // Moving the start only changes the field; nothing reloads until 查询.
        pickYearBack(f, R.id.tv_starttime);
        assertEquals(date(-1, -6), text(f, R.id.tv_starttime));
        f.findViewById(R.id.btn_chaxun).performClick();
        // The list is emptied on the click, before the reply; settle lets the first page fill it.
        assertEquals(0, days.getCount());
        settle();
        // The longer range fills a full page of 10 rows, and the count grows by the 6 orders the
        // extra year adds.
        assertEquals(10, days.getCount());
        assertEquals((n + 6) + "", text(f, R.id.tv_bishu));

        // im_cehua opens the shop popup. Its list, read from the latest popup window, fills by a
        // request, hence the wait for 2 shops.
        f.findViewById(R.id.im_cehua).performClick();
        final ListView shops = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_list);
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return shops.getCount() == 2;
            }
        });
        assertEquals("新城茶饮", row(shops, 1, R.id.tv_name));
        // Fragment4's list is found so that its clearing on a shop change can be checked as well.
        ListView menu = null;
        for (Fragment fr : main.getSupportFragmentManager().getFragments()) {
            if (fr instanceof Fragment4) menu = (ListView) fr.getView().findViewById(R.id.lv_list);
        }
        // Picking the second shop clears both lists before its data arrives; after settle the
        // title shows that shop and its 2 days, yesterday second.
        shops.performItemClick(null, 1, 1);
        assertEquals(0, days.getCount());
        assertEquals(0, menu.getCount());
        settle();
        assertEquals("新城茶饮", text(f, R.id.text));
        assertEquals(2, days.getCount());
        assertEquals(day(-1), row(days, 1, R.id.tv_date));
    }

    /** Paging (shared by the day and order lists): load-more appends the next page, refresh restarts at page 1. */
    @Test
    public void loadMoreAppendsAndRefreshRestarts() throws Exception {
        Fragment2 fragment = bills(main(BOSS));
        View f = fragment.getView();
        ListView days = (ListView) f.findViewById(R.id.im_shuju);
        pickYearBack(f, R.id.tv_starttime);
        f.findViewById(R.id.btn_chaxun).performClick();
        settle();
        // The first page holds 10 rows; load-more appends the rest, 12 in all, ordered from today
        // down to 40 days ago.
        assertEquals(10, days.getCount());
        loadMore(days);
        assertEquals(12, days.getCount());
        assertEquals(day(0), row(days, 0, R.id.tv_date));
        assertEquals(day(-40), row(days, 11, R.id.tv_date));
        // A load-more past the last page leaves the 12 rows as they are.
        loadMore(days);
        assertEquals(12, days.getCount());
        // onRefresh is called directly. Idling 2 s runs work it posted with a delay, and settle
        // lets the page-1 reply replace the rows with the first 10.
        fragment.onRefresh();
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        settle();
        assertEquals(10, days.getCount());
        assertEquals(day(0), row(days, 0, R.id.tv_date));
    }

    /** A start after the end is refused with a toast and nothing reloads; a valid range then loads. */
    @Test
    public void startAfterEndIsRefused() throws Exception {
        View f = bills(main(BOSS)).getView();
        ListView days = (ListView) f.findViewById(R.id.im_shuju);
        // Only the end goes a year back, so it falls before the start, which stays six days ago.
        pickYearBack(f, R.id.tv_endtime);
        assertEquals(date(-1, 0), text(f, R.id.tv_endtime));
        f.findViewById(R.id.btn_chaxun).performClick();
        settle();
        assertEquals("起始时间不能大于结束时间", toast());
        // The refused query keeps the 6 rows already loaded.
        assertEquals(6, days.getCount());
        // Moving the start back as well gives a year-and-six-days-ago to a-year-ago range that
        // holds no orders, so the list is empty and the count is 0.
        pickYearBack(f, R.id.tv_starttime);
        f.findViewById(R.id.btn_chaxun).performClick();
        settle();
        assertEquals(0, days.getCount());
        assertEquals("0", text(f, R.id.tv_bishu));
    }

    /** A day row opens that day's bill: totals, offline and online orders paged by 10, placeholder when empty. */
    @Test
    public void dayRowOpensItsBill() throws Exception {
        ListView days = (ListView) bills(main(BOSS)).getView().findViewById(R.id.im_shuju);
        // The first row's count and amount are kept to compare with the bill header.
        String count = row(days, 0, R.id.tv_count).replace("笔", "");
        String amount = row(days, 0, R.id.tv_amount);
        days.performItemClick(null, 0, 0);
        BillActivity bill = open(BillActivity.class, next(BillActivity.class));
        settle();
        assertEquals(day(0) + "账单", text(bill, R.id.text));
        assertEquals(count, text(bill, R.id.tv_bishu));
        assertEquals(amount, text(bill, R.id.tv_leiji));
        // The offline count is parsed from after its label, so the size after one load-more can be
        // bounded: 20 rows, or all of them if fewer.
        int offline = Integer.parseInt(text(bill, R.id.tv_xianxia).replace("线下单数:", ""));
        ListView line = (ListView) tab(bill, FragmentLine.class).findViewById(R.id.lv_dd);
        assertEquals(10, line.getCount());
        assertTrue(row(line, 0, R.id.tv_time).startsWith(day(0)));
        loadMore(line);
        assertEquals(Math.min(20, offline), line.getCount());
        ListView online = (ListView) tab(bill, FragmentOnline.class).findViewById(R.id.lv_dd);
        assertEquals("线上单数:2", text(bill, R.id.tv_xianshang));
        assertEquals(2, online.getCount());
        assertEquals("李四", row(online, 0, R.id.tv_xytime));
        assertEquals("支付宝", row(online, 0, R.id.tv_pay));
        // a tab's view made again, as a pager does, keeps its rows
        for (Fragment fr : new ArrayList<>(bill.getSupportFragmentManager().getFragments())) {
            bill.getSupportFragmentManager().beginTransaction().detach(fr).commitNow();
            bill.getSupportFragmentManager().beginTransaction().attach(fr).commitNow();
        }
        settle();
        assertEquals(Math.min(20, offline), line.getCount());
        assertEquals(2, online.getCount());

        // The row for three days ago has one offline order, so that tab hides its empty
        // placeholder im_bj while the empty online tab shows it.
        days.performItemClick(null, 3, 3);
        bill = open(BillActivity.class, next(BillActivity.class));
        settle();
        assertEquals(day(-3) + "账单", text(bill, R.id.text));
        assertEquals(1, ((ListView) tab(bill, FragmentLine.class).findViewById(R.id.lv_dd)).getCount());
        assertEquals(View.GONE, tab(bill, FragmentLine.class).findViewById(R.id.im_bj).getVisibility());
        assertEquals(View.VISIBLE, tab(bill, FragmentOnline.class).findViewById(R.id.im_bj).getVisibility());
    }

    /** The view of the bill's tab fragment of class c. */
    private static View tab(BillActivity bill, Class<?> c) {
        // Failing with the tab's name makes a missing fragment clearer than a
        // NullPointerException.
        for (Fragment fr : bill.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(fr)) {
                return fr.getView();
            }
        }
        throw new AssertionError("no tab " + c.getSimpleName());
    }

    /** Opens the bills tab and waits for its day rows. */
    private static Fragment2 bills(SildeActivity main) throws Exception {
        // found_layout is the tab button; settle lets the first day query answer before the
        // fragment is returned.
        main.findViewById(R.id.found_layout).performClick();
        settle();
        for (Fragment fr : main.getSupportFragmentManager().getFragments()) {
            if (fr instanceof Fragment2) {
                return (Fragment2) fr;
            }
        }
        throw new AssertionError("no bills tab");
    }

    /** Opens the date picker of the given field, turns its year wheel one year back and confirms. */
    private static void pickYearBack(View f, int field) {
        f.findViewById(field).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        WheelView year = (WheelView) d.findViewById(R.id.dp_year);
        // The drag moves down in 2 px steps and stops at the first change of the current item, so
        // the year moves by one; past y 1000 it gives up.
        int old = year.getCurrentItem();
        long t = SystemClock.uptimeMillis();
        year.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        for (int y = 10; year.getCurrentItem() == old && y < 1000; y += 2) {
            year.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        year.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 10, 0));
        // dp_ok confirms, and the new date is written into the clicked field.
        d.findViewById(R.id.dp_ok).performClick();
    }

    /** A text of the list's row at position i, as its adapter draws it. */
    private static String row(ListView list, int i, int id) {
        // A null convertView makes the adapter build a fresh row, so rows outside the visible area
        // can be read too.
        return text(list.getAdapter().getView(i, null, list), id);
    }

    private static String day(int offset) {
        return date(0, offset);
    }

    /** yyyy-MM-dd of today moved by days, then by years. */
    private static String date(int years, int days) {
        // Days are applied before years, so date(-1, -6) is six days back, then a year back.
        // Locale.US keeps the digits ASCII whatever the default locale.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, days);
        c.add(Calendar.YEAR, years);
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }
}
