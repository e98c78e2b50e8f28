/*
 * Exercises reviews and replies, settings, app updates and session expiry through Robolectric,
 * with the backend answering the app's requests. Tests reach screens by clicking on the account
 * tab, which account returns from the main activity, and follow each started screen with open or
 * next before asserting texts, toasts and dialogs. Asynchronous answers are polled with waitFor.
 * updateDownloadsAndInstalls changes the version the server advertises and restores 1.0.3 in
 * finally so that other tests still see the app as up to date.
 */
package com.priletor.android.business;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.priletor.android.business.activity.AboutActivity;
import com.priletor.android.business.activity.EvaluationActivity;
import com.priletor.android.business.activity.FeedbackActivity;
import com.priletor.android.business.activity.ImagePreviewActivity;
import com.priletor.android.business.activity.ReplyActivity;
import com.priletor.android.business.activity.SettingActivity;
import com.priletor.android.business.activity.SignActivity;
import com.priletor.android.business.activity.SildeActivity;
import com.priletor.android.business.fragment.Fragment3;
import com.priletor.android.business.fragment.FragmentNotreply;
import com.priletor.android.business.fragment.FragmentReply;
import com.priletor.android.business.http.xHttp;
import com.priletor.android.business.toolkit.Constants;
import com.priletor.android.business.view.PreferenceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

import java.io.File;
import java.net.URL;
import java.util.Scanner;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Reviews and replies, settings, app update, session expiry. */
public class SettingsTest extends AppTest {

    /** Both tabs paged by 5, stars, pictures preview, reply (empty refused) moves the review to 已回复. */
    @Test
    public void reviewsShowAndReplyMovesToReplied() throws Exception {
        account(main(BOSS)).findViewById(R.id.rl_pj).performClick();
        // The review screen is built through a controller so that it can later be paused and
        // resumed to force a reload.
        ActivityController<EvaluationActivity> ec = Robolectric.buildActivity(EvaluationActivity.class,
                next(EvaluationActivity.class)).setup();
        EvaluationActivity e = ec.get();
        // Both tabs use the list id lv_weihf, so each list must be looked up inside its own
        // fragment.
        final ListView todo = list(e, FragmentNotreply.class), done = list(e, FragmentReply.class);
        // The first page holds exactly 5 unreplied reviews, and at least one replied review must
        // exist before the reply.
        waitFor(() -> todo.getCount() == 5 && done.getCount() > 0);
        final int replied = done.getCount();
        // Loading the next page must grow the unreplied list past the first 5.
        loadMore(todo);
        assertTrue(todo.getCount() > 5);

        View first = todo.getAdapter().getView(0, null, todo);
        String name = text(first, R.id.tv_name);
        assertEquals("张三", name);
        // Stars are checked by drawing the bar: the first row's fifth star is filled and the
        // second row's is not.
        assertTrue(starFilled(first, 5));
        assertFalse(starFilled(todo.getAdapter().getView(1, null, todo), 5));
        GridView gv = first.findViewById(R.id.gv);
        assertEquals(2, gv.getCount());
        ((ViewGroup) gv.getAdapter().getView(1, null, gv)).getChildAt(0).performClick();
        ImagePreviewActivity p = open(ImagePreviewActivity.class, next(ImagePreviewActivity.class));
        assertEquals("2/2", text(p, R.id.tv_info));

        first.findViewById(R.id.tv_huifu).performClick();
        final ReplyActivity r = open(ReplyActivity.class, next(ReplyActivity.class));
        assertEquals(name, text(r, R.id.tv_name));
        ((TextView) r.findViewById(R.id.edt_content)).setText("  ");
        r.findViewById(R.id.btn_tuichu).performClick();
        assertEquals("内容不为空", toast());
        ((TextView) r.findViewById(R.id.edt_content)).setText("谢谢光临");
        r.findViewById(R.id.btn_tuichu).performClick();
        waitFor(r::isFinishing);
        assertEquals("评价成功", toast());
        // Pausing and resuming reloads both lists. The replied list shows at most one page of 5,
        // hence min(5, replied + 1), and the unreplied list must no longer start with the replied
        // name.
        ec.pause().resume();
        waitFor(() -> done.getAdapter().getCount() == Math.min(5, replied + 1)
                && todo.getAdapter().getCount() > 0 && !name.equals(row(todo, 0)));
        settle();
        // After the reload the unreplied list again shows a full first page of 5.
        assertEquals(5, todo.getAdapter().getCount());
        View moved = done.getAdapter().getView(0, null, done);
        assertEquals(name, text(moved, R.id.tv_name));
        assertEquals("谢谢光临", text(moved, R.id.tv_mycontent));
    }

    /** Version and marker, 检查更新 up to date, about, feedback (empty refused), logout. */
    @Test
    public void settingsAboutFeedbackAndLogout() throws Exception {
        SildeActivity main = main(BOSS);
        account(main).findViewById(R.id.rl_setting).performClick();
        SettingActivity s = open(SettingActivity.class, next(SettingActivity.class));
        settle();
        // 1.0.3 is also the version the server advertises, so the update marker im_hd stays hidden
        // and the check reports the app as current.
        assertEquals("1.0.3", text(s, R.id.im_banben));
        assertEquals(View.GONE, s.findViewById(R.id.im_hd).getVisibility());
        s.findViewById(R.id.rl_bbh).performClick();
        waitFor(() -> "这是最新版本".equals(toast()));

        s.findViewById(R.id.rl_gywomen).performClick();
        AboutActivity a = open(AboutActivity.class, next(AboutActivity.class));
        assertEquals("版本号: 1.0.3", text(a, R.id.tv_version));

        s.findViewById(R.id.rl_yjfk).performClick();
        FeedbackActivity f = open(FeedbackActivity.class, next(FeedbackActivity.class));
        f.findViewById(R.id.btn_feed).performClick();
        assertEquals("内容不为空", toast());
        assertFalse(f.isFinishing());
        ((TextView) f.findViewById(R.id.et_feed)).setText("希望增加导出账单");
        f.findViewById(R.id.btn_feed).performClick();
        assertTrue(f.isFinishing());
        assertEquals("反馈成功", toast());

        // The token is read before logout so the server can be asked afterwards whether it still
        // accepts it.
        String token = PreferenceUtils.getPrefString(s, "userinfo", "token", "");
        s.findViewById(R.id.btn_tuichu).performClick();
        // Confirming the logout dialog must finish both settings and main, start sign-in, and
        // leave an empty stored token.
        ShadowDialog.getLatestDialog().findViewById(R.id.ok).performClick();
        waitFor(s::isFinishing);
        next(SignActivity.class);
        assertTrue(main.isFinishing());
        assertEquals("", PreferenceUtils.getPrefString(s, "userinfo", "token", ""));
        // The first line of the SHLB answer for the old token must contain "403", showing that
        // logout also ended the session on the server.
        try (Scanner in = new Scanner(new URL(Constants.SHLB + "?token=" + token).openStream(), "UTF-8")) {
            assertTrue(in.nextLine().contains("\"403\""));
        }
    }

    /** A newer version shows the marker and the updater downloads the APK and installs it; force 1 on the home tab cannot be declined. */
    @Test
    public void updateDownloadsAndInstalls() throws Exception {
        try {
            // The server advertises 1.0.4 with force 0, an optional update, which must make the
            // marker visible.
            BackendServer.setVersion("1.0.4", 0);
            final SettingActivity s = open(SettingActivity.class);
            waitFor(() -> s.findViewById(R.id.im_hd).getVisibility() == View.VISIBLE);
            s.findViewById(R.id.rl_bbh).performClick();
            waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
            AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
            // The optional offer keeps its decline button visible.
            assertEquals(View.VISIBLE, offer.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
            offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            waitFor(() -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
            final ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
            waitFor(() -> !progress.isShowing());
            // The progress dialog closes at 100 once the download ends. It is followed by a VIEW
            // intent with the APK MIME type that points at a non-empty file.
            assertEquals(100, progress.getProgress());
            Intent install = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, install.getAction());
            assertEquals("application/vnd.android.package-archive", install.getType());
            File apk = new File(install.getData().getPath());
            assertTrue(apk.length() > 0);

            BackendServer.setVersion("1.0.5", 1);
            // reset drops the recorded dialogs, so the latest one after opening main comes from
            // the home tab's version check.
            ShadowAlertDialog.reset();
            main(BOSS);
            AlertDialog forced = ShadowAlertDialog.getLatestAlertDialog();
            assertTrue(forced.isShowing());
            assertEquals(View.GONE, forced.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
            // A forced update hides the decline button and cannot be cancelled.
            assertFalse(shadowOf(forced).isCancelable());
        } finally {
            // The version is restored even when an assertion fails, so later tests see 1.0.3 as
            // current.
            BackendServer.setVersion("1.0.3", 0);
        }
    }

    /** xHttp.xRequest's loading dialog closes when the answer comes. */
    @Test
    public void requestClosesItsLoadingDialog() throws Exception {
        final boolean[] answered = {false};
        // The request is made with the loading flag true. The dialog must be showing right after
        // the call and closed by the time onSuccess has run; the other callbacks stay empty
        // because only success is expected.
        xHttp.getInstance().xRequest(open(AboutActivity.class), true, HttpMethod.GET, new RequestParams(Constants.BBGX),
                new Callback.CommonCallback<String>() {
                    public void onSuccess(String result) {
                        answered[0] = true;
                    }

                    public void onError(Throwable ex, boolean isOnCallback) {
                    }

                    public void onCancelled(Callback.CancelledException cex) {
                    }

                    public void onFinished() {
                    }
                });
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        waitFor(() -> answered[0]);
        assertFalse(loading.isShowing());
    }

    /** With a stale token the server answers 403 and the account tab and the reviews screen go to sign-in. */
    @Test
    public void staleTokenGoesToSignIn() throws Exception {
        SildeActivity main = main(BOSS);
        // The stored token is replaced by one the server does not know, so the next authenticated
        // request is answered with 403.
        PreferenceUtils.setPrefString(main, "userinfo", "token", "stale0000");
        main.findViewById(R.id.setting_layout2).performClick();
        settle();
        next(SignActivity.class);
        assertTrue(main.isFinishing());
        // Opening the review screen directly with the same token must start sign-in twice.
        open(EvaluationActivity.class);
        settle();
        next(SignActivity.class);
        next(SignActivity.class);
    }

    /**
     * Switches to the account tab and clears started intents, so the next intent read comes from
     * the caller's click, then returns Fragment3's view.
     */
    private static View account(SildeActivity main) throws Exception {
        main.findViewById(R.id.setting_layout2).performClick();
        settle();
        clearStarted();
        return fragment(main, Fragment3.class).getView();
    }

    /**
     * Returns the first attached fragment of the class, or throws an AssertionError naming the
     * class when none is attached.
     */
    private static Fragment fragment(android.support.v4.app.FragmentActivity a, Class<?> c) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (c.isInstance(f)) return f;
        }
        throw new AssertionError("no " + c.getSimpleName());
    }

    private static ListView list(EvaluationActivity e, Class<?> c) {
        return fragment(e, c).getView().findViewById(R.id.lv_weihf);
    }

    /**
     * Reads the name from a freshly built row view, so it reflects the adapter's current data.
     */
    private static String row(ListView lv, int i) {
        return text(lv.getAdapter().getView(i, null, lv), R.id.tv_name);
    }

    /** Whether the n-th star of the row's bar is drawn filled (yellow at its middle). */
    private static boolean starFilled(View row, int n) {
        View bar = row.findViewById(R.id.starBar);
        // A detached row has no size yet, so the bar is measured unspecified and laid out at its
        // own measured size before drawing.
        bar.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        bar.layout(0, 0, bar.getMeasuredWidth(), bar.getMeasuredHeight());
        Bitmap b = Bitmap.createBitmap(bar.getWidth(), bar.getHeight(), Bitmap.Config.ARGB_8888);
        bar.draw(new Canvas(b));
        // Stars are taken as squares as tall as the bar, separated by a quarter of that height,
        // and the pixel at the middle of the n-th star is sampled. For a height of 40 the gap is
        // 10, and star 5 is sampled at x 4 × 50 + 20 = 220, y 20.
        float size = bar.getHeight(), gap = size / 4;
        return b.getPixel((int) ((n - 1) * (size + gap) + size / 2), (int) (size / 2)) == 0xffffb400;
    }

}
