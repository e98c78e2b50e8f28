/*
 * Scans a customer's payment code from the camera preview and charges the amount in the "money"
 * extra. Two events start the camera, surface creation and resume; pause, surface loss and destroy
 * release it, so it is open only while the surface exists and the activity is in front. Each
 * preview frame is decoded with ZXing, and the first result turns scanning off, stops the preview
 * and goes to smzfhttp. smzfhttp's callback either opens PayActivity or SignActivity and finishes,
 * or turns scanning back on.
 */
package com.priletor.android.business.activity;

import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.priletor.android.business.R;
import com.priletor.android.business.data.QrData;
import com.priletor.android.business.http.xHttp;
import com.priletor.android.business.toolkit.Constants;
import com.priletor.android.business.view.PreferenceUtils;

import java.lang.reflect.Type;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

/**
 * 我扫用户: scans the customer's payment code (bar code or QR code) from the camera preview,
 * charges it for the "money" extra through SMZF and opens PayActivity with the result.
 */
public class QRActivity extends AppCompatActivity implements SurfaceHolder.Callback, Camera.PreviewCallback {
    private ImageView fanhui;
    private TextView tv_money;
    private SurfaceView surfaceView;
    private SurfaceHolder holder;
    private Camera camera;
    /**
     * Read once when the camera opens; onPreviewFrame uses it as the frame's width and height.
     */
    private Camera.Size size;
    /**
     * True between surfaceCreated and surfaceDestroyed.
     */
    private boolean hasSurface;
    // false from a read code until its charge has failed, so each code is sent once.
    private boolean scanning = true;
    /**
     * One reader is kept and reset after each frame instead of being built per frame.
     */
    private MultiFormatReader reader = new MultiFormatReader();
    /**
     * Shown with a ¥ prefix and sent as the "pay" parameter; it is never parsed as a number here.
     */
    private String money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_qr);
        money = getIntent().getStringExtra("money");
        fanhui = (ImageView) findViewById(R.id.fanhui);
        fanhui.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_money = (TextView) findViewById(R.id.tv_money);
        tv_money.setText("¥" + money);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        holder = surfaceView.getHolder();
        holder.addCallback(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The surface survives a pause that does not stop the activity.
        if (hasSurface) {
            startCamera();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing on pause lets other apps use the camera; onResume reopens it if the surface
        // still exists.
        releaseCamera();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // releaseCamera does nothing when camera is already null, so calling it again here after
        // onPause has no effect.
        releaseCamera();
    }

    @Override
    public void surfaceCreated(SurfaceHolder surfaceHolder) {
        hasSurface = true;
        startCamera();
    }

    @Override
    public void surfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder surfaceHolder) {
        hasSurface = false;
        releaseCamera();
    }

    private void startCamera() {
        // Stops a second open when both surfaceCreated and onResume reach here.
        if (camera != null) {
            return;
        }
        try {
            // Camera.open with no argument opens the first back-facing camera and returns null if
            // there is none; getParameters then throws, and the catch releases and shows the
            // toast.
            camera = Camera.open();
            size = camera.getParameters().getPreviewSize();
            camera.setPreviewDisplay(holder);
            camera.setPreviewCallback(this);
            // While a charge is pending, scanning is false and the camera reopens without a
            // preview, so no frames arrive until resumeScan.
            if (scanning) {
                camera.startPreview();
            }
        } catch (Exception e) {
            e.printStackTrace();
            releaseCamera();
            Toast.makeText(this, "无法打开相机", Toast.LENGTH_SHORT).show();
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            // The callback is cleared before stopPreview and release, so no frame reaches
            // onPreviewFrame after the camera is gone.
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    /**
     * Decodes one NV21 frame over its full size; the first code read stops the preview and is
     * charged.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera cam) {
        if (!scanning) {
            return;
        }
        Result result = null;
        try {
            // Reads the frame as the default NV21 format, whose first width*height bytes are
            // luminance; a 1280x720 preview gives 921600 luma bytes. The crop covers the whole
            // frame and is not mirrored.
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height,
                    0, 0, size.width, size.height, false);
            // HybridBinarizer sets thresholds locally, which copes with uneven lighting, and
            // MultiFormatReader tries every format it supports, so both bar codes and QR codes are
            // read.
            result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (Exception e) {
            // No code in this frame (NotFoundException and the like): try the next one.
        } finally {
            // reset runs after success and failure alike, so nothing carries over from the
            // previous frame.
            reader.reset();
        }
        if (result == null) {
            return;
        }
        // Set before the network call, so frames already queued do not send the same code again.
        scanning = false;
        // stopPreview leaves the camera open, so resumeScan can restart it without reopening.
        camera.stopPreview();
        smzfhttp(result.getText());
    }

    /**
     * Starts scanning again after a failed charge.
     */
    private void resumeScan() {
        // Set even when the camera has been released; the next startCamera then starts the preview
        // itself.
        scanning = true;
        if (camera != null) {
            camera.setPreviewCallback(this);
            camera.startPreview();
        }
    }

    //扫码支付
    private void smzfhttp(String code) {
        // Empty strings are sent when the preferences hold no token or merchant id.
        String token = PreferenceUtils.getPrefString(this, "userinfo", "token", "");
        String newMerchantId = PreferenceUtils.getPrefString(this, "userinfo", "newMerchantId", "");
        RequestParams params = new RequestParams(Constants.SMZF);
        params.addQueryStringParameter("token", token);
        params.addQueryStringParameter("merchantId", newMerchantId);
        params.addQueryStringParameter("pay", money);
        params.addQueryStringParameter("code", code);
        xHttp.getInstance().xGet(this, false, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("接口数据", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String resCode = jsonObject.optString("resCode");
                    // optString returns an empty string when resCode is missing, which falls
                    // through to the last branch: a toast with resDesc, then scanning again.
                    if (resCode.equals("0000")) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<QrData>() {
                        }.getType();
                        // The same body is parsed a second time with Gson into QrData, and only
                        // fields under model are read from it.
                        QrData qd = gson.fromJson(result, type);
                        // Status 1 is paid; otherwise PayActivity shows message as thirdmsg.
                        Intent it = new Intent();
                        it.setClass(QRActivity.this, PayActivity.class);
                        it.putExtra("id", qd.getModel().getId());
                        it.putExtra("type", qd.getModel().getPayType());
                        it.putExtra("pay", qd.getModel().getPay());
                        it.putExtra("time", qd.getModel().getCreateTime());
                        it.putExtra("thirdmsg", qd.getModel().getMessage());
                        // Status is sent as a String extra, not as an int.
                        it.putExtra("status", String.valueOf(qd.getModel().getStatus()));
                        // The shop name comes from preferences, not from the response.
                        it.putExtra("name", PreferenceUtils.getPrefString(QRActivity.this, "userinfo", "dianpuname", ""));
                        startActivity(it);
                        finish();
                    } else if (resCode.equals("403")) {
                        Intent it = new Intent();
                        it.setClass(QRActivity.this, SignActivity.class);
                        startActivity(it);
                        finish();
                    } else {
                        Toast.makeText(QRActivity.this, jsonObject.optString("resDesc"), Toast.LENGTH_SHORT).show();
                        resumeScan();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    resumeScan();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A network failure starts scanning again without any message.
                resumeScan();
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
}
