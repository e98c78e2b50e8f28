/*
 * Covers collecting a payment: ReceivablesActivity's amount rules and preset grid, the shop check
 * before it opens, the QR images CaptureActivity shows, QRActivity reading a customer's code from
 * camera frames, and PayActivity showing the result. Payment state lives in the in-process
 * BackendServer. Tests pay orders by fetching their urls with get, and push hands the server's
 * latest push to the app's receiver as a broadcast. Because nothing lays out, draws or captures by
 * itself here, helpers lay out grid cells, fire surface and preview callbacks and build camera
 * frames by hand; SpeechSynthesizer.lastSpoken shows what was announced.
 */
package com.priletor.android.business;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.oned.Code128Writer;
import com.google.zxing.qrcode.QRCodeReader;
import com.priletor.android.business.activity.CaptureActivity;
import com.priletor.android.business.activity.PayActivity;
import com.priletor.android.business.activity.QRActivity;
import com.priletor.android.business.activity.ReceivablesActivity;
import com.priletor.android.business.activity.SildeActivity;
import com.priletor.android.business.fragment.FragmentWx;
import com.priletor.android.business.toolkit.Constants;
import com.priletor.android.business.view.PreferenceUtils;
import com.iflytek.cloud.SpeechSynthesizer;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.Callable;

import backend.BackendServer;
import cn.jpush.android.api.JPushInterface;
import de.greenrobot.event.EventBus;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Receiving a payment, its result and its announcement. */
public class CollectTest extends AppTest {

    /** The amount field's input rules and the checks of the collect button. */
    @Test
    public void amountRules() throws Exception {
        // Built without sign-in, so no request precedes the checks; the controller is kept to
        // destroy the screen at the end.
        ActivityController<ReceivablesActivity> c = Robolectric.buildActivity(ReceivablesActivity.class).setup();
        ReceivablesActivity r = c.get();
        EditText et = (EditText) r.findViewById(R.id.et_money);
        View ok = r.findViewById(R.id.btn_tuichu);
        ok.performClick();
        assertEquals("请输入金额", toast());
        // type inserts one key at a time, so the field filters each key. An eighth integer digit
        // is dropped, as is a third decimal; a second point is refused with a toast, and a leading
        // point becomes 0.
        assertEquals("1234567", type(et, "12345678"));
        assertEquals("12.34", type(et, "12.345"));
        assertEquals("1.2", type(et, "1.2."));
        assertEquals("已经输入小数点,不能重复输入", toast());
        assertEquals("0.", type(et, "."));
        // 1000000 passes the 7-digit limit but is refused as a million; 0.00 is refused as zero.
        // Neither starts a screen.
        type(et, "1000000");
        ok.performClick();
        assertEquals("输入金额不能大于百万", toast());
        type(et, "0.00");
        ok.performClick();
        assertEquals("输入金额不能等于零", toast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        // Destroying the screen must unregister it from the EventBus.
        c.destroy();
        assertFalse(EventBus.getDefault().isRegistered(r));
    }

    /** Presets are added, a duplicate refused, one deleted, and they survive a restart. */
    @Test
    public void presetsAddDeleteAndPersist() throws Exception {
        ReceivablesActivity r = receivables();
        // im_tianjia enters adding; each addPreset taps the last cell, the add cell, and enters an
        // amount.
        r.findViewById(R.id.im_tianjia).performClick();
        GridView gv = (GridView) r.findViewById(R.id.gv_money);
        addPreset(gv, "25");
        addPreset(gv, "50");
        addPreset(gv, "25");
        assertEquals("不能添加相同金额", toast());
        // The refused duplicate leaves 2 presets plus the add cell, 3 cells.
        assertEquals(3, gv.getCount());

        // A new ReceivablesActivity shows both presets in order, so they are stored rather than
        // held by the first screen.
        ReceivablesActivity again = open(ReceivablesActivity.class);
        gv = (GridView) again.findViewById(R.id.gv_money);
        assertEquals("¥25", text(cell(gv, 0), R.id.tv_gold));
        assertEquals("¥50", text(cell(gv, 1), R.id.tv_gold));
        assertEquals("✚", text(cell(gv, 2), R.id.tv_gold));
        // tv_edit enters delete mode, relabelled 完成. The control tapped is the second child of the
        // first cell's inner layout, and confirming removes 25, moving 50 to the front.
        again.findViewById(R.id.tv_edit).performClick();
        assertEquals("完成", text(again, R.id.tv_edit));
        ((ViewGroup) ((ViewGroup) cell(gv, 0)).getChildAt(0)).getChildAt(1).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, gv.getCount());
        assertEquals("¥50", text(cell(gv, 0), R.id.tv_gold));
    }

    /** A shop not signed up for collecting gets the server's reason, no amount screen. */
    @Test
    public void unsignedShopIsRefused() throws Exception {
        SildeActivity main = main(BOSS);
        // The stored newMerchantId makes the collect button ask about M1002; clearing the started
        // screens lets the null check see only this click's.
        PreferenceUtils.setPrefString(main, "userinfo", "newMerchantId", "M1002");
        clearStarted();
        main.findViewById(R.id.tv_shoukuan).performClick();
        // The check is a request, so its toast is waited for.
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return "该店铺尚未签约，暂不能收款".equals(toast());
            }
        });
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** Both tabs show a QR image of a QRSC url that pays this amount in that way. */
    @Test
    public void customerScansMyQr() throws Exception {
        ReceivablesActivity r = receivables();
        type((EditText) r.findViewById(R.id.et_money), "12.5");
        r.findViewById(R.id.btn_tuichu).performClick();
        CaptureActivity c = open(CaptureActivity.class, next(CaptureActivity.class));
        // Collecting clears the amount field and stores 12.5 under zfmoney, which CaptureActivity
        // shows.
        assertEquals("", text(r, R.id.et_money));
        assertEquals("12.5", PreferenceUtils.getPrefString(c, "userinfo", "zfmoney", ""));
        assertEquals("¥12.5", text(c, R.id.tv_money));
        // Two tab fragments each render their image on a thread, hence the wait for a drawable.
        List<Fragment> tabs = c.getSupportFragmentManager().getFragments();
        assertEquals(2, tabs.size());
        for (Fragment f : tabs) {
            final ImageView iv = (ImageView) f.getView().findViewById(R.id.create_qr_iv);
            waitFor(new Callable<Boolean>() {
                public Boolean call() {
                    return iv.getDrawable() != null;
                }
            });
            String url = decode(((BitmapDrawable) iv.getDrawable()).getBitmap());
            // The decoded text must be the QRSC url with qrcode replaced by open?orderId=.
            // Fetching it pays the order: the reply's model shows 12.50, with payType 2 for
            // FragmentWx and 1 for the other tab.
            assertTrue(url, url.startsWith(Constants.QRSC.replace("qrcode", "open?orderId=")));
            JSONObject paid = new JSONObject(get(url)).getJSONObject("model");
            assertEquals("12.50", paid.getString("pay"));
            assertEquals(f instanceof FragmentWx ? "2" : "1", paid.getString("payType"));
        }

        // leaving before the images are made: their threads end without a crash
        final List<Throwable> crashes = new ArrayList<>();
        Thread.UncaughtExceptionHandler old = Thread.getDefaultUncaughtExceptionHandler();
        // Exceptions escaping any thread are collected instead of ending the run; finally puts the
        // old handler back.
        Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(e));
        try {
            type((EditText) r.findViewById(R.id.et_money), "3");
            r.findViewById(R.id.btn_tuichu).performClick();
            ActivityController<CaptureActivity> left = Robolectric.buildActivity(CaptureActivity.class, next(CaptureActivity.class)).setup();
            final List<File> files = new ArrayList<>();
            for (Fragment f : left.get().getSupportFragmentManager().getFragments()) {
                // filePath is the image file each fragment's thread writes. The screen is
                // destroyed right after setup; once both files exist, 300 ms more lets the threads
                // finish.
                files.add(new File((String) ReflectionHelpers.getField(f, "filePath")));
            }
            left.pause().stop().destroy();
            waitFor(() -> files.get(0).exists() && files.get(1).exists());
            Thread.sleep(300);
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(old);
        }
        // Any crash is printed as the failure message.
        assertTrue(crashes.toString(), crashes.isEmpty());
    }

    /** A payment code in a camera frame is charged; PayActivity shows the paid order. */
    @Test
    public void iScanCustomerCode() throws Exception {
        // A valid code for 8.8 gives the paid view: the amount to two places, the payment way, the
        // shop, a numeric order number and a time in yyyy-MM-dd HH:mm:ss.
        PayActivity pay = scan("134567890123456789");
        assertEquals(View.VISIBLE, pay.findViewById(R.id.ll_ok).getVisibility());
        assertEquals("交易金额:  ¥8.80", text(pay, R.id.tv_xiaofeimoney));
        assertEquals("交易方式:  微信", text(pay, R.id.tv_jiaoyifangshi));
        assertEquals("交易门店:  老街面馆", text(pay, R.id.text));
        assertTrue(text(pay, R.id.tv_dingdanhao).matches("订单号:  \\d+"));
        assertTrue(text(pay, R.id.tv_dingdantime).matches("下单时间:  \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
    }

    /** An invalid code gives the unpaid view with the server's message and 完成. */
    @Test
    public void invalidCodeIsNotPaid() throws Exception {
        // The server refuses this code, and its message shows in the unpaid view.
        PayActivity pay = scan("999999");
        assertEquals(View.VISIBLE, pay.findViewById(R.id.ll_no).getVisibility());
        assertEquals(View.GONE, pay.findViewById(R.id.ll_ok).getVisibility());
        assertEquals("付款码无效", text(pay, R.id.tv_no));
        assertEquals(View.VISIBLE, pay.findViewById(R.id.tv_wancheng).getVisibility());
    }

    /** The unpaid view; 完成 re-checks the order (QRCX) and shows it paid once it is. */
    @Test
    public void unpaidOrderIsRechecked() throws Exception {
        signIn(BOSS);
        // A fresh unpaid QRSC order; PayActivity is built directly with its orderId, as QRActivity
        // would start it.
        String url = qrOrder("3");
        ActivityController<PayActivity> c = Robolectric.buildActivity(PayActivity.class,
                payIntent(Uri.parse(url).getQueryParameter("orderId"), "2")).setup();
        final PayActivity pay = c.get();
        assertEquals(View.VISIBLE, pay.findViewById(R.id.ll_no).getVisibility());
        assertEquals("等待用户付款", text(pay, R.id.tv_no));
        assertEquals("交易门店:  老街面馆", text(pay, R.id.text));
        // Before payment the re-check keeps the unpaid view. Fetching the url pays the order, and
        // the second 完成 shows it paid for 3.00 and hides 完成.
        pay.findViewById(R.id.tv_wancheng).performClick();
        settle();
        assertEquals(View.GONE, pay.findViewById(R.id.ll_ok).getVisibility());
        get(url);
        pay.findViewById(R.id.tv_wancheng).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pay.findViewById(R.id.ll_ok).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("交易金额:  ¥3.00", text(pay, R.id.tv_xiaofeimoney));
        assertEquals("交易方式:  微信", text(pay, R.id.tv_jiaoyifangshi));
        assertEquals(View.GONE, pay.findViewById(R.id.tv_wancheng).getVisibility());
        c.destroy();
        assertFalse(EventBus.getDefault().isRegistered(pay));
    }

    /** A push is spoken; without order id home reloads, with one PayActivity re-checks. */
    @Test
    public void pushIsSpokenAndReloads() throws Exception {
        final SildeActivity main = main(BOSS);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .addCategory("com.priletor.android.business").putExtra(JPushInterface.EXTRA_MESSAGE, "无附加字段"));
        settle();
        // A push with no extra field is spoken as it came.
        assertEquals("无附加字段", SpeechSynthesizer.lastSpoken);
        // The home screen's order count is read before a new order is paid. Paying it queues a
        // push, and delivering that push must reload home, count up one, and announce 12.50.
        final String count = text(main, R.id.tv_jyds);
        get(qrOrder("12.5"));
        push();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return !count.equals(text(main, R.id.tv_jyds));
            }
        });
        assertEquals("收款到账12.50元", SpeechSynthesizer.lastSpoken);
        assertEquals(Integer.parseInt(count) + 1, Integer.parseInt(text(main, R.id.tv_jyds)));

        String token = PreferenceUtils.getPrefString(main, "userinfo", "token", "");
        // An SMZF charge of 6 with the stored token gives the order id. PayActivity opens unpaid,
        // and the push the charge queued makes it re-check and show it paid.
        String id = new JSONObject(get(Constants.SMZF + "?merchantId=M1001&pay=6&code=255555555555555555&token="
                + token)).getJSONObject("model").getString("id");
        final PayActivity pay = open(PayActivity.class, payIntent(id, "1"));
        push();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return pay.findViewById(R.id.ll_ok).getVisibility() == View.VISIBLE;
            }
        });
        assertEquals("收款到账6.00元", SpeechSynthesizer.lastSpoken);
        assertEquals("交易方式:  支付宝", text(pay, R.id.tv_jiaoyifangshi));
    }

    private static ReceivablesActivity receivables() throws Exception {
        SildeActivity main = main(BOSS);
        // Screens started by sign-in and home are dropped, so the wait sees only this click's
        // screen.
        clearStarted();
        main.findViewById(R.id.tv_shoukuan).performClick();
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                // peek leaves the intent queued for next, which asserts it is ReceivablesActivity.
                return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        return open(ReceivablesActivity.class, next(ReceivablesActivity.class));
    }

    /** 我扫用户 for 8.8: a blank frame, then one holding the code; the screen it opens. */
    private static PayActivity scan(String code) throws Exception {
        ReceivablesActivity r = receivables();
        // tv_yhsw chooses scanning the customer's code, so collecting starts QRActivity.
        r.findViewById(R.id.tv_yhsw).performClick();
        type((EditText) r.findViewById(R.id.et_money), "8.8");
        r.findViewById(R.id.btn_tuichu).performClick();
        final QRActivity qr = open(QRActivity.class, next(QRActivity.class));
        assertEquals("¥8.8", text(qr, R.id.tv_money));
        SurfaceView sv = (SurfaceView) qr.findViewById(R.id.surfaceView);
        // The fake surface holder never calls back by itself, so surfaceCreated is fired on each
        // callback before the camera field is read.
        for (SurfaceHolder.Callback cb : shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) {
            cb.surfaceCreated(sv.getHolder());
        }
        Camera camera = ReflectionHelpers.getField(qr, "camera");
        // A blank frame of 640×480×3/2 bytes comes first, so a frame with no code must be skipped;
        // the second holds the code, and the screen finishing marks it read.
        shadowOf(camera).invokePreviewCallback(new byte[640 * 480 * 3 / 2]);
        shadowOf(camera).invokePreviewCallback(frame(code));
        waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return qr.isFinishing();
            }
        });
        return open(PayActivity.class, next(PayActivity.class));
    }

    /** Types into the amount field key by key at the cursor, as the keyboard does. */
    private static String type(EditText et, String s) {
        // Clearing puts the cursor at 0. Each char goes in at the current selection start, and the
        // return is what the field kept.
        et.setText("");
        for (char ch : s.toCharArray()) {
            et.getText().insert(et.getSelectionStart(), String.valueOf(ch));
        }
        return et.getText().toString();
    }

    private static View cell(GridView gv, int i) {
        // Measuring and laying out at 1080×1920 creates the children; getChildAt counts only the
        // cells laid out.
        gv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        gv.layout(0, 0, 1080, 1920);
        return gv.getChildAt(i);
    }

    private static void addPreset(GridView gv, String gold) {
        ((ViewGroup) cell(gv, gv.getCount() - 1)).getChildAt(0).performClick();
        // The add dialog is the latest AlertDialog, and its custom view is the amount field;
        // idling after OK lets the grid update.
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText(gold);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String decode(Bitmap b) throws Exception {
        // The ARGB pixels go through a luminance source and hybrid binarizer to ZXing's QR reader,
        // which throws when no code is found.
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(
                new RGBLuminanceSource(b.getWidth(), b.getHeight(), px)))).getText();
    }

    /** A 640×480 NV21 frame with the code as a Code 128 bar code in its middle. */
    private static byte[] frame(String code) {
        byte[] nv21 = new byte[640 * 480 * 3 / 2];
        // NV21 keeps a full Y plane, then interleaved chroma at a quarter size: 640×480×3/2 bytes.
        // Chroma stays 128, neutral, and only Y is written.
        Arrays.fill(nv21, (byte) 128);
        BitMatrix m = new Code128Writer().encode(code, BarcodeFormat.CODE_128, 480, 160);
        for (int y = 0; y < 480; y++) {
            for (int x = 0; x < 640; x++) {
                // The 480×160 bar code is offset by 80 and 160, spanning x 80–559 and y 160–319,
                // the middle of the frame. Bars get Y 16 and the rest 235.
                int mx = x - 80, my = y - 160;
                boolean black = mx >= 0 && mx < m.getWidth() && my >= 0 && my < m.getHeight() && m.get(mx, my);
                nv21[y * 640 + x] = (byte) (black ? 16 : 235);
            }
        }
        return nv21;
    }

    private static String get(String url) throws Exception {
        InputStream in = new URL(url).openStream();
        try {
            // With \\A as the delimiter, next returns the whole body as one token; an empty body
            // makes it throw, and the stream is closed either way.
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        } finally {
            in.close();
        }
    }

    /** A QRSC order of M1001 for the amount; its url is what the customer opens to pay. */
    private static String qrOrder(String pay) throws Exception {
        // The order stays unpaid until the returned url is fetched.
        return new JSONObject(get(Constants.QRSC + "?merchantId=M1001&type=wx_pub_qr&pay=" + pay)).getString("url");
    }

    /** PayActivity's intent as QRActivity builds it, for a not yet paid order. */
    private static Intent payIntent(String id, String type) {
        // status 0 and the waiting message make PayActivity open on its unpaid view, as the tests
        // assert.
        return new Intent(RuntimeEnvironment.getApplication(), PayActivity.class)
                .putExtra("id", id).putExtra("type", type).putExtra("pay", "").putExtra("time", "")
                .putExtra("status", "0").putExtra("thirdmsg", "等待用户付款").putExtra("name", "老街面馆");
    }

    /** Delivers the server's latest push to the app's push receiver. */
    private static void push() {
        List<String[]> pushes = BackendServer.takePushes();
        // Only the last queued push is sent, p[0] as the message and p[1] as the extra; an empty
        // list makes get throw. The category routes it to the app's receiver.
        String[] p = pushes.get(pushes.size() - 1);
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED)
                .addCategory("com.priletor.android.business")
                .putExtra(JPushInterface.EXTRA_MESSAGE, p[0]).putExtra(JPushInterface.EXTRA_EXTRA, p[1]));
    }
}
