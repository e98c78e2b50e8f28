/*
 * Robolectric tests that drive the main activity's account tab and the screens it opens, using
 * AppTest's helpers to log in as each role. They check the texts, visibility, toasts, dialogs,
 * popups and started intents that result. A typical test opens the tab through account(), follows
 * a click into the next activity, waits for data that arrives asynchronously, and then checks the
 * screen. The newMerchantId in the userinfo preferences chooses which shop the screens load.
 */
package com.priletor.android.business;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.priletor.android.business.activity.BankcardActivity;
import com.priletor.android.business.activity.CashActivity;
import com.priletor.android.business.activity.EmployeeActivity;
import com.priletor.android.business.activity.QrcodeActivity;
import com.priletor.android.business.activity.SildeActivity;
import com.priletor.android.business.activity.StoreActivity;
import com.priletor.android.business.activity.WithdrawalsActivity;
import com.priletor.android.business.data.BusinesslistingsData;
import com.priletor.android.business.fragment.Fragment3;
import com.priletor.android.business.view.PreferenceUtils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Account tab, withdrawal and its history, bank card, stores, staff, shop QR. */
public class AccountTest extends AppTest {

    /**
     * Taps the second bottom tab and searches the attached fragments for the Fragment3 instance,
     * returning its root view. clearStarted is called only once the tab is found, just before
     * returning. If no such fragment is attached, it throws an AssertionError with a clear
     * message.
     */
    private static View account(SildeActivity main) throws Exception {
        main.findViewById(R.id.setting_layout2).performClick();
        settle();
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof Fragment3) {
                clearStarted();
                return f.getView();
            }
        }
        throw new AssertionError("no account tab");
    }

    /**
     * Inserts one character at a time at the end, with the cursor moved there first, so text
     * watchers see each keystroke rather than a single setText. The amount-rule cases depend on
     * this to trigger the per-character filtering.
     */
    private static void type(EditText e, String s) {
        for (char c : s.toCharArray()) {
            e.setSelection(e.length());
            e.getText().insert(e.length(), String.valueOf(c));
        }
    }

    private static int count(ListView lv) {
        // A list with no adapter counts as 0, so waitFor conditions can poll before the list has
        // been filled.
        return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount();
    }

    /**
     * Builds each row fresh through getView with no convertView, so rows that are not laid out on
     * screen can be matched too. The name must match exactly.
     */
    private static View row(ListView lv, String name) {
        for (int i = 0; i < count(lv); i++) {
            View v = lv.getAdapter().getView(i, null, lv);
            if (text(v, R.id.tv_name).equals(name)) return v;
        }
        throw new AssertionError("no row " + name);
    }

    /** Masked phone, balance and the eye toggle. */
    @Test
    public void accountTabShowsMaskedPhoneAndBalance() throws Exception {
        final View v = account(main(BOSS));
        // The balance starts as the ¥0.00 placeholder, so a change means the account data has
        // arrived.
        waitFor(() -> !text(v, R.id.tv_money).equals("¥0.00"));
        // The middle four digits of the phone number are replaced by stars.
        assertEquals("138****8000", text(v, R.id.tv_phone));
        String money = text(v, R.id.tv_money);
        // The regex requires exactly two decimals after the currency sign.
        assertTrue(money, money.matches("¥\\d+\\.\\d\\d"));
        // Two taps on the eye must bring back exactly the same amount text, not a reloaded one.
        v.findViewById(R.id.openeye).performClick();
        assertEquals("¥****", text(v, R.id.tv_money));
        v.findViewById(R.id.openeye).performClick();
        assertEquals(money, text(v, R.id.tv_money));
    }

    /** By role: 2 loses withdraw/staff/card and cannot withdraw; 3 has no card, sees clerks only. */
    @Test
    public void menusFollowRole() throws Exception {
        View v = account(main(CLERK));
        for (int id : new int[]{R.id.tv_tixian, R.id.rl_tixian, R.id.rl_yggl, R.id.rl_yhk}) {
            assertEquals(View.GONE, v.findViewById(id).getVisibility());
        }
        // open() starts the activity directly, because the clerk has no menu entry that reaches
        // it.
        WithdrawalsActivity w = open(WithdrawalsActivity.class);
        assertFalse(w.findViewById(R.id.btn_tixian).isEnabled());
        w.findViewById(R.id.rl_tixian).performClick();
        assertEquals("无权限", toast());

        // A manager without a bound card gets the same toast from both the withdraw and card
        // entries, and no activity starts.
        v = account(main(MANAGER));
        v.findViewById(R.id.tv_tixian).performClick();
        assertEquals("未绑定银行卡", toast());
        // Clearing the toasts makes sure the second check reads a new toast, not the first one.
        ShadowToast.reset();
        v.findViewById(R.id.rl_yhk).performClick();
        assertEquals("未绑定银行卡", toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        v.findViewById(R.id.rl_yggl).performClick();
        EmployeeActivity e = open(EmployeeActivity.class, next(EmployeeActivity.class));
        final ListView dy = e.findViewById(R.id.lv_dy);
        waitFor(() -> dy.getCount() > 0);
        // This is checked after the clerk list has loaded, so the hidden manager section reflects
        // the loaded role rather than the initial layout.
        assertEquals(View.GONE, e.findViewById(R.id.rl_dz).getVisibility());
        assertEquals(View.GONE, e.findViewById(R.id.lv_dz).getVisibility());
    }

    /** 全部提现, confirm, SQTX, success dialog; the balance drops. */
    @Test
    public void withdrawalLowersBalance() throws Exception {
        account(main(BOSS)).findViewById(R.id.tv_tixian).performClick();
        final WithdrawalsActivity w = open(WithdrawalsActivity.class, next(WithdrawalsActivity.class));
        waitFor(() -> !text(w, R.id.tv_qian).equals("¥0.00"));
        // substring(1) drops the currency sign, so the amount parses as a BigDecimal and the later
        // subtraction has no float rounding.
        final BigDecimal before = new BigDecimal(text(w, R.id.tv_qian).substring(1));
        EditText in = w.findViewById(R.id.et_input);
        w.findViewById(R.id.qbtx).performClick();
        // compareTo is used instead of equals so that, for example, 12.5 and 12.50 count as the
        // same amount.
        assertEquals(0, before.compareTo(new BigDecimal(in.getText().toString())));
        in.setText("1.25");
        w.findViewById(R.id.btn_tixian).performClick();
        final Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("提交提现申请,提现金额1.25元", text(confirm.getWindow().getDecorView(), R.id.tv_2));
        confirm.findViewById(R.id.ok).performClick();
        // The success dialog is recognised as a newer latest dialog, which only appears once the
        // request has answered.
        waitFor(() -> ShadowDialog.getLatestDialog() != confirm);
        Dialog done = ShadowDialog.getLatestDialog();
        assertFalse(confirm.isShowing());
        assertEquals("提现金额: ¥1.25", text(done.getWindow().getDecorView(), R.id.tv_2));
        // The expected text is the old balance minus 1.25, so ¥20.00 would become ¥18.75, keeping
        // two decimals.
        waitFor(() -> text(w, R.id.tv_qian).equals("¥" + before.subtract(new BigDecimal("1.25"))));
        done.findViewById(R.id.ok).performClick();
        // Closing the success dialog empties the amount field.
        assertEquals("", in.getText().toString());
        w.findViewById(R.id.rl_tixian).performClick();
        // next() expects the history row to have started CashActivity.
        next(CashActivity.class);
    }

    /** Amount rules: empty, over balance and zero refused; the input watchers; im_delete. */
    @Test
    public void withdrawalAmountRules() throws Exception {
        SildeActivity main = main(BOSS);
        // no balance came (the shop is refused): 全部提现 and submit still check a number
        PreferenceUtils.setPrefString(main, "userinfo", "newMerchantId", "M9999");
        WithdrawalsActivity none = open(WithdrawalsActivity.class);
        settle();
        none.findViewById(R.id.qbtx).performClick();
        none.findViewById(R.id.btn_tixian).performClick();
        assertEquals("提现金额不能为0", toast());
        PreferenceUtils.setPrefString(main, "userinfo", "newMerchantId", "M1001");
        final WithdrawalsActivity w = open(WithdrawalsActivity.class);
        waitFor(() -> !text(w, R.id.tv_qian).equals("¥0.00"));
        EditText in = w.findViewById(R.id.et_input);
        View del = w.findViewById(R.id.im_delete), ok = w.findViewById(R.id.btn_tixian);
        // The checks come in this order: empty first, then above the balance, then zero.
        ok.performClick();
        assertEquals("请输入提现金额", toast());
        type(in, "99999");
        // The delete icon appears as soon as the field has text and disappears when the field is
        // cleared.
        assertEquals(View.VISIBLE, del.getVisibility());
        ok.performClick();
        assertEquals("提现金额大于账户余额", toast());
        del.performClick();
        assertEquals("", in.getText().toString());
        assertEquals(View.GONE, del.getVisibility());
        type(in, "0.00");
        ok.performClick();
        assertEquals("提现金额不能为0", toast());
        // Each pair is the typed input and the text that is kept: a lone dot gets a leading zero,
        // a third decimal is dropped, a second dot is refused, and the integer part stops at seven
        // digits.
        String[][] cases = {{".", "0."}, {"1.234", "1.23"}, {"1.2.", "1.2"}, {"123456789", "1234567"}};
        for (String[] c : cases) {
            del.performClick();
            type(in, c[0]);
            assertEquals(c[0], c[1], in.getText().toString());
        }
        // This is read after the loop; the seven-digit case shows no toast, so the latest toast
        // still comes from the repeated dot.
        assertEquals("已经输入小数点,不能重复输入", ShadowToast.getTextOfLatestToast());
    }

    /** History rows with status texts; refresh reloads, the next page adds no repeats. */
    @Test
    public void withdrawalHistoryListsRecords() throws Exception {
        account(main(BOSS)).findViewById(R.id.rl_tixian).performClick();
        CashActivity c = open(CashActivity.class, next(CashActivity.class));
        final ListView lv = c.findViewById(R.id.lv_cash);
        waitFor(() -> lv.getCount() > 0);
        int n = lv.getCount();
        List<String> states = new ArrayList<>();
        // Each row is built through getView to read its status text.
        for (int i = 0; i < n; i++) states.add(text(lv.getAdapter().getView(i, null, lv), R.id.tv_shenhe));
        // containsAll only requires each of the three statuses to appear at least once.
        assertTrue(states.toString(), states.containsAll(Arrays.asList("审核中", "审核成功", "审核失败")));
        c.onRefresh();
        // Idling the main looper for two seconds lets delayed posts from the refresh run.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        settle();
        // The same count after a refresh shows the list was replaced, not appended to.
        assertEquals(n, lv.getCount());
        c.onLoad();
        settle();
        assertEquals(n, lv.getCount());
        assertEquals(View.GONE, c.findViewById(R.id.im_bj).getVisibility());
    }

    /** Bank, masked card number, holder. */
    @Test
    public void bankCardShowsLastFour() throws Exception {
        account(main(BOSS)).findViewById(R.id.rl_yhk).performClick();
        BankcardActivity b = open(BankcardActivity.class, next(BankcardActivity.class));
        assertEquals("工商银行", text(b, R.id.bank));
        // Only the last four digits show, after three masked groups.
        assertEquals("**** **** **** 3445", text(b, R.id.card));
        assertEquals("持卡人:王明", text(b, R.id.hoder));
    }

    /** Store count and rows; a tapped row opens its details, tapped again closes. */
    @Test
    public void storesOpenAndCloseDetails() throws Exception {
        account(main(BOSS)).findViewById(R.id.rl_md).performClick();
        final StoreActivity s = open(StoreActivity.class, next(StoreActivity.class));
        final ListView lv = s.findViewById(R.id.lv_md);
        // The wait also requires two laid-out children, because getChildAt only sees rows attached
        // to the list.
        waitFor(() -> text(s, R.id.tv_mdsj).equals("2") && lv.getChildCount() == 2);
        View first = lv.getChildAt(0);
        assertEquals("老街面馆", text(first, R.id.tv_name));
        first.findViewById(R.id.rl_title).performClick();
        settle();
        // The child is fetched again after settling, since the list may have replaced its row
        // views.
        first = lv.getChildAt(0);
        assertEquals(View.VISIBLE, first.findViewById(R.id.rl_visi).getVisibility());
        assertEquals("杭州市西湖区文三路88号", text(first, R.id.te_md));
        assertEquals("线上加线下", text(first, R.id.te_ms));
        // Only the tapped row expands; the second one stays collapsed.
        assertEquals(View.GONE, lv.getChildAt(1).findViewById(R.id.rl_visi).getVisibility());
        first.findViewById(R.id.rl_title).performClick();
        settle();
        assertEquals(View.GONE, lv.getChildAt(0).findViewById(R.id.rl_visi).getVisibility());
    }

    /** Managers and clerks by role; add, call, delete after the popup; switching shop reloads. */
    @Test
    public void staffAddCallDeleteAndSwitchShop() throws Exception {
        account(main(BOSS)).findViewById(R.id.rl_yggl).performClick();
        final EmployeeActivity e = open(EmployeeActivity.class, next(EmployeeActivity.class));
        final ListView dz = e.findViewById(R.id.lv_dz), dy = e.findViewById(R.id.lv_dy);
        waitFor(() -> count(dz) > 0 && count(dy) > 0);
        // row() throws if the name is missing, so this line asserts that the manager is listed.
        row(dz, "李娜");
        // The counts are captured so later steps can check that adding and then deleting a clerk
        // change only the clerk list, by exactly one each.
        final int m = count(dz), n = count(dy);
        e.findViewById(R.id.dyimage).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.et_tjname)).setText("周新");
        ((EditText) d.findViewById(R.id.tv_tjphone)).setText("13312340000");
        d.findViewById(R.id.ok).performClick();
        waitFor(() -> count(dz) == m && count(dy) == n + 1);
        row(dy, "赵强").findViewById(R.id.tv_call).performClick();
        // The dial intent carries a tel: URI with that clerk's number.
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:13900139000", call.getData().toString());
        row(dy, "周新").findViewById(R.id.tv_delete).performClick();
        // The latest popup is the delete confirmation, and its rl_photo button is the one that
        // confirms.
        PopupWindow confirm = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        confirm.getContentView().findViewById(R.id.rl_photo).performClick();
        assertFalse(confirm.isShowing());
        waitFor(() -> count(dz) == m && count(dy) == n);

        e.findViewById(R.id.tv_xzsp).performClick();
        final ListView shops = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_list);
        // The shop picker popup is expected to list two shops.
        waitFor(() -> shops.getCount() == 2);
        // The position is chosen by name, so the test does not depend on the order of the shop
        // list.
        int pos = "新城茶饮".equals(((BusinesslistingsData.ResultListBean) shops.getItemAtPosition(1))
                .getMerchantName()) ? 1 : 0;
        shops.performItemClick(null, pos, pos);
        // The other shop has one clerk and no managers, and the title switches to its name.
        waitFor(() -> count(dy) == 1 && count(dz) == 0);
        row(dy, "孙丽");
        assertEquals("新城茶饮", text(e, R.id.textname));
    }

    /** Staff rules: empty name and bad phones (isMobile) refused in the dialog; a known phone gets 用户已存在. */
    @Test
    public void addStaffRefusals() throws Exception {
        main(BOSS);
        EmployeeActivity e = open(EmployeeActivity.class);
        e.findViewById(R.id.dzimage).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("添加店长", text(d.getWindow().getDecorView(), R.id.tv_1));
        EditText name = d.findViewById(R.id.et_tjname), phone = d.findViewById(R.id.tv_tjphone);
        // The name is checked before the phone, so even a valid phone with no name is refused for
        // the name.
        phone.setText(CLERK);
        d.findViewById(R.id.ok).performClick();
        assertEquals("请填写姓名", toast());
        name.setText("周新");
        // A ten-digit number and an eleven-digit number with a rejected prefix both fail the phone
        // check.
        for (String bad : new String[]{"1390013900", "16012345678"}) {
            ShadowToast.reset();
            phone.setText(bad);
            d.findViewById(R.id.ok).performClick();
            assertEquals(bad, "请填写正确的手机号", toast());
        }
        // The dialog stays open through the refusals so the user can correct the input.
        assertTrue(d.isShowing());
        assertTrue(EmployeeActivity.isMobile("14712345678") && EmployeeActivity.isMobile("15012345678"));
        assertFalse(EmployeeActivity.isMobile("1381234567a") || EmployeeActivity.isMobile(""));
        phone.setText(CLERK);
        // With the clerk's own phone, the dialog closes before the server answers, and the refusal
        // then arrives as a toast.
        d.findViewById(R.id.ok).performClick();
        assertFalse(d.isShowing());
        waitFor(() -> "用户已存在".equals(toast()));
    }

    /** The shop's collection QR decodes to its code; a shop without one is refused. */
    @Test
    public void shopQrCode() throws Exception {
        SildeActivity main = main(BOSS);
        View v = account(main);
        v.findViewById(R.id.rl_erweima).performClick();
        // Opening the QR screen is asynchronous, so the test waits until some activity has been
        // started.
        waitFor(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        QrcodeActivity q = open(QrcodeActivity.class, next(QrcodeActivity.class));
        assertEquals("老街面馆", text(q, R.id.tv_dpname));
        final ImageView iv = q.findViewById(R.id.create_qr_iv);
        waitFor(() -> iv.getDrawable() != null);
        // The bitmap's ARGB pixels are decoded with zxing's MultiFormatReader, which proves the
        // image is a readable code and not just a picture.
        Bitmap b = ((BitmapDrawable) iv.getDrawable()).getBitmap();
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        String code = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
        // Only the ending that carries the code id is checked; the rest of the URL is not.
        assertTrue(code, code.endsWith("qrCodeId=Q1001"));

        // Switching to a shop without a code gives a toast and starts no activity.
        PreferenceUtils.setPrefString(main, "userinfo", "newMerchantId", "M1002");
        v.findViewById(R.id.rl_erweima).performClick();
        waitFor(() -> "此店铺暂无二维码".equals(toast()));
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
