/*
 * Shows the merchant's payment QR code together with the store name. onCreate wires the back
 * button, starts erwmhttp, binds the image view and logo checkbox, and picks a timestamped jpg
 * path under getFileRoot. On a "0000" response, a background thread renders a 1500x1500 QR image
 * into that file. It encodes the response's code URL when there is no QR code id, and otherwise a
 * fixed payment URL with that id appended. The UI thread then decodes the file into the image
 * view.
 */
package com.priletor.android.business.activity;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priletor.android.business.R;
import com.priletor.android.business.data.ErwmData;
import com.priletor.android.business.http.xHttp;
import com.priletor.android.business.toolkit.Constants;
import com.priletor.android.business.toolkit.QRCodeUtil;
import com.priletor.android.business.view.PreferenceUtils;

import java.io.File;
import java.lang.reflect.Type;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 *  收款二维码
 */
public class QrcodeActivity extends AppCompatActivity {
    /**
     * Stored as a field because the worker thread reads it after onSuccess has returned.
     */
    private ErwmData qd;
    private CheckBox addLogoCB;
    private ImageView imageView;
    private String filePath;
    private String url;
    private String ewmurl;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_qrcode);

        ImageView fanhui= (ImageView) findViewById(R.id.fanhui);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        erwmhttp();
        imageView = (ImageView) findViewById(R.id.create_qr_iv);
        addLogoCB = (CheckBox) findViewById(R.id.create_qr_addLogo);
        // The millisecond timestamp gives each screen instance its own file name, for example
        // qr_<millis>.jpg.
        filePath = getFileRoot(QrcodeActivity.this) + File.separator + "qr_" + System.currentTimeMillis() + ".jpg";
        // The store name comes from the "userinfo" preferences; a missing key shows empty text.
        String dpname = PreferenceUtils.getPrefString(this, "userinfo", "dianpuname", "");
        TextView tv_dpname = (TextView)findViewById(R.id.tv_dpname);
        tv_dpname.setText(dpname);

    }


    private void erwmhttp() {
        String token = PreferenceUtils.getPrefString(this, "userinfo", "token", "");
        PreferenceUtils.getPrefString(this, "userinfo", "MerchantId", "");
        String newMerchantId = PreferenceUtils.getPrefString(this, "userinfo", "newMerchantId", "");
        RequestParams params = new RequestParams(Constants.ERWEIMA);
        params.addQueryStringParameter("token", token);
        params.addQueryStringParameter("merchantId", newMerchantId);
        xHttp.getInstance().xGet(this, true, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("接口数据", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String resCode = jsonObject.optString("resCode");
                    if (resCode.equals("0000")) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<ErwmData>() {
                        }.getType();
                         qd = gson.fromJson(result, type);
                        // The URL is built before the null check; it is used only in the branch
                        // where a QR code id exists.
                        url="http://qrpay.example:86/?qrCodeId="+qd.getQrCode();
                        if(qd.getQrCode()==null){
                            // QR encoding and writing the file run off the main thread. Only
                            // setImageBitmap is posted back, because views may be touched only on
                            // the UI thread.
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // The checkbox is read when the thread runs: checked adds the
                                    // logo_12 bitmap, unchecked passes null for no logo.
                                    boolean success = QRCodeUtil.createQRImage(qd.getCodeUrl(), 1500, 1500,
                                            addLogoCB.isChecked() ? BitmapFactory.decodeResource(getResources(), R.mipmap.logo_12) : null, filePath);
                                    // When rendering fails, nothing is posted and the image view
                                    // keeps its layout content.
                                    if (success) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                imageView.setImageBitmap(BitmapFactory.decodeFile(filePath));
                                            }
                                        });
                                    }
                                }
                            }).start();
 }else{
                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    boolean success = QRCodeUtil.createQRImage(url, 1500, 1500,
                                            addLogoCB.isChecked() ? BitmapFactory.decodeResource(getResources(), R.mipmap.logo_12) : null, filePath);
                                    if (success) {
                                        runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                imageView.setImageBitmap(BitmapFactory.decodeFile(filePath));
                                            }
                                        });
                                    }
                                }
                            }).start();
 }
                        Log.e("=================接口数据", result);
                    } else if (resCode.equals("403")) {

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Log.e("接口数据", result);
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    /**
     * Prefers the app-specific external files directory when storage is mounted.
     * getExternalFilesDir can still return null, and in that case, as with unmounted storage, the
     * internal files directory is used.
     */
    private String getFileRoot(Context context) {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            File external = context.getExternalFilesDir(null);
            if (external != null) {
                return external.getAbsolutePath();
            }
        }
        return context.getFilesDir().getAbsolutePath();
    }

}
