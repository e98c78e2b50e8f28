/*
 * Shows the update offer; accepting it opens a non-cancelable horizontal progress dialog and
 * starts a plain thread. That thread streams the URL saved under userinfo/bbgxurl into
 * business.apk. It posts each percent change and its final result to a main-looper Handler, which
 * dismisses the dialog and then either launches the package installer or shows a failure toast.
 * The forced flag decides whether the offer can be declined and whether a failed download brings
 * it back. Its constructor is package-private, so only code in this package can set it.
 */
package com.priletor.android.business.up;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.priletor.android.business.view.PreferenceUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * App update: offers the new version, downloads the APK at the saved bbgxurl with a progress
 * dialog into the app's files and starts its install. UpdateManger1 is the forced variant.
 */
public class UpdateManger {

    private final Context mContext;
    // Forced: the offer cannot be declined and comes back after a failed download.
    private final boolean forced;
    /**
     * Bound to the main looper, so work posted from the download thread touches the dialogs and
     * toasts only on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ProgressDialog progressDialog;

    public UpdateManger(Context context) {
        this(context, false);
    }

    UpdateManger(Context context, boolean forced) {
        this.mContext = context;
        this.forced = forced;
    }

    public void checkUpdateInfo() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext)
                .setTitle("发现新版本")
                .setMessage("有新版本可以下载,是否立即更新?")
                .setCancelable(!forced)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showDownloadDialog();
                    }
                });
        if (!forced) {
            builder.setNegativeButton("以后再说", null);
        }
        builder.show();
    }

    private void showDownloadDialog() {
        // A new progress dialog is made on each attempt; the field must be set before the thread
        // starts, because the posted runnables reach it through this field.
        progressDialog = new ProgressDialog(mContext);
        progressDialog.setTitle("正在下载新版本");
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setCancelable(false);
        progressDialog.show();
        final String url = PreferenceUtils.getPrefString(mContext, "userinfo", "bbgxurl", "");
        File dir = mContext.getExternalFilesDir(null);
        // External app files can be read by the installer; the private folder is the fallback.
        final File apkFile = new File(dir != null ? dir : mContext.getFilesDir(), "business.apk");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The blocking network I/O runs off the main thread; only the boolean result
                // crosses back, through the handler.
                final boolean ok = download(url, apkFile);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        if (ok) {
                            installApk(apkFile);
                        } else {
                            Toast.makeText(mContext, "下载失败", Toast.LENGTH_SHORT).show();
                            if (forced) {
                                // A forced update re-shows an offer that has only the update
                                // button, so the user loops until a download succeeds.
                                checkUpdateInfo();
                            }
                        }
                    }
                });
            }
        }).start();
    }

    /** Runs on the download thread; posts each new percent to the dialog. */
    private boolean download(String url, File file) {
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(30000);
            // An error status makes getInputStream throw.
            int length = conn.getContentLength();
            in = conn.getInputStream();
            // The file is opened only after getInputStream has accepted the response, so an HTTP
            // error leaves the existing file untouched.
            out = new FileOutputStream(file);
            byte[] buf = new byte[8192];
            // count is a long so that count * 100 cannot overflow an int, which would happen for
            // files above about 21 MB.
            long count = 0;
            int shown = 0;
            int n;
            while ((n = in.read(buf)) != -1) {
                out.write(buf, 0, n);
                count += n;
                // Without a length the bar stays at 0 until the end.
                final int percent = length > 0 ? (int) (count * 100 / length) : 0;
                // A post happens only when the whole percent changes, so a 5,000,000-byte file
                // read in 8,192-byte chunks posts about 100 times instead of about 610.
                if (percent != shown) {
                    shown = percent;
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            // percent is a fresh final local on each pass, so each posted runnable
                            // shows its own value rather than the latest one.
                            progressDialog.setProgress(percent);
                        }
                    });
                }
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Both streams and the connection are released on every path; close() swallows its own
            // errors, so one failed close cannot skip the others.
            close(in);
            close(out);
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (Exception ignored) {
            }
        }
    }

    private void installApk(File apkFile) {
        // targetSdk 22: a file Uri is allowed, no FileProvider needed.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
        // NEW_TASK is required when mContext is not an Activity, for example an application
        // context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
    }
}
