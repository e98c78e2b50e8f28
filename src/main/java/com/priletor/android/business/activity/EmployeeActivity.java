/*
 * Shows a shop's staff in two lists, managers and clerks, and lets the user add or remove staff
 * and dial a listed number. onCreate reads the shop name and the user's role from the "userinfo"
 * preferences. Role "3" hides the manager section and loads only clerks, role "1" loads both, and
 * any other role loads nothing. Both lists come from the same YGLB endpoint, queried with role "3"
 * for managers or "2" for clerks, and each is parsed with Gson into its own list field and
 * adapter. A successful add or delete clears and reloads both lists, and a MyPopwin event posted
 * on EventBus reloads them by the same role rule.
 */
package com.priletor.android.business.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priletor.android.business.R;
import com.priletor.android.business.adapter.EmployeeAdapter;
import com.priletor.android.business.data.EmployeeData;
import com.priletor.android.business.http.xHttp;
import com.priletor.android.business.toolkit.Constants;
import com.priletor.android.business.toolkit.CustomerDialog;
import com.priletor.android.business.toolkit.Loger;
import com.priletor.android.business.toolkit.TakePhoto;
import com.priletor.android.business.toolkit.TakePhotoPopWinyhq;
import com.priletor.android.business.view.MyPopwin;
import com.priletor.android.business.view.PreferenceUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;

public class EmployeeActivity extends AppCompatActivity implements View.OnClickListener{
    private ImageView fanhui;
    private ImageView dzimage;
    private ImageView dyimage;
    private TextView tv_xzsp;
    private ListView lv_dy;
    private ListView lv_dz;
    /**
     * Managers from the role "3" request. Each successful response replaces the whole list, and
     * the adapter's click callbacks look rows up in it by list position.
     */
    private List<EmployeeData.ResultListBean> EmployeeDatas = new ArrayList<>();
    /**
     * Clerks from the role "2" request, used the same way for lv_dy.
     */
    private List<EmployeeData.ResultListBean> EmployeeDatas1= new ArrayList<>();
    /**
     * Both list requests assign this field, so after both responses it refers to whichever adapter
     * was built last.
     */
    private EmployeeAdapter myadapter;
    private String  dianpuname;
    private TextView textname;
    private TakePhotoPopWinyhq takePhotoPopWin;
    private RelativeLayout rl_dz;
    /**
     * role is read from preferences in onCreate. empid holds the id picked for deletion from the
     * delete click until the confirm popup is answered.
     */
    private String role,empid;
    private TakePhoto takePhoto;
    private TextView qbtx;

    private CustomerDialog customDialog;
    private TextView mTvCancel1;
    private TextView mTvOK1;
    EditText et_tjname;
    EditText tv_tjphone;
    private TextView mTvOK2;
    /**
     * Which add dialog is open: 1 for manager, 2 for clerk. It is set before showDialog1 so that
     * initDialogView and DialogClick can read it.
     */
    private int dyid;
    /**
     * Role code sent by tianjiahttp: 3 for a manager, 2 for a clerk. DialogClick sets it from dyid
     * when OK is pressed.
     */
    private int dz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // It has to be requested before setContentView, or the window rejects it.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_employee);
        // Registering lets onEvent receive MyPopwin posts. It is paired with unregister in
        // onDestroy, so the bus drops its reference to this activity.
        EventBus.getDefault().register(this);
        fanhui = (ImageView)findViewById(R.id.fanhui);
        dzimage = (ImageView)findViewById(R.id.dzimage);
        dyimage = (ImageView)findViewById(R.id.dyimage);
        tv_xzsp = (TextView)findViewById(R.id.tv_xzsp);
        textname = (TextView)findViewById(R.id.textname);
        rl_dz = (RelativeLayout)findViewById(R.id.rl_dz);
        fanhui.setOnClickListener(this);
        dzimage.setOnClickListener(this);
        dyimage.setOnClickListener(this);
        tv_xzsp.setOnClickListener(this);
        dianpuname = PreferenceUtils.getPrefString(this,"userinfo","dianpuname", "");
        role = PreferenceUtils.getPrefString(this,"userinfo","role", "");
        textname.setText(dianpuname);
        lv_dy = (ListView)findViewById(R.id.lv_dy);
        lv_dz = (ListView)findViewById(R.id.lv_dz);

        // With the default "" from preferences, role matches neither branch, so no list is
        // requested and both sections stay visible but empty.
        if (role.equals("3")){
            rl_dz.setVisibility(View.GONE);
            lv_dz.setVisibility(View.GONE);
            ygdyhttp();
        }else if (role.equals("1")){
            yghttp();
            ygdyhttp();
        }


    }
    /**
     * 切换店铺后刷新店铺名和员工列表
     * @param event
     */
    public void onEvent(MyPopwin event){
        // The event object itself is not read; the new shop name comes from preferences. Both list
        // fields are cleared before the requests go out for the new shop.
        dianpuname= PreferenceUtils.getPrefString(this,"userinfo","dianpuname", "");
        Loger.e("接受到信息"+dianpuname);
        textname.setText(dianpuname);
        EmployeeDatas.clear();
        EmployeeDatas1.clear();
        if (role.equals("3")){
            rl_dz.setVisibility(View.GONE);
            lv_dz.setVisibility(View.GONE);
            ygdyhttp();
        }else if (role.equals("1")){
            yghttp();
            ygdyhttp();
        }

    }

    /**
     * 使用onEventMainThread接受数据，在主线程中。
     * @param event
     */

    public void onEventMainThread(MyPopwin event){
    }

    /**
     * 不要忘记取消注册事件
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
    //网络请求,这个是店长
    private void yghttp() {

        // Fetches managers: YGLB filtered by role "3" and newMerchantId. Both the token and the
        // merchant id are read from preferences at call time, so a shop switch is picked up.
        final String token = PreferenceUtils.getPrefString(this, "userinfo", "token", "");
        PreferenceUtils.getPrefString(this, "userinfo", "MerchantId", "");
        String newMerchantId = PreferenceUtils.getPrefString(this, "userinfo", "newMerchantId", "");
        RequestParams params = new RequestParams(Constants.YGLB);
        params.addQueryStringParameter("token", token);
        params.addQueryStringParameter("role", "3");
        params.addQueryStringParameter("merchantId", newMerchantId);

        xHttp.getInstance().xGet(this, true, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("接口数据", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String resCode = jsonObject.optString("resCode");
                    // Only resCode "0000" updates the list. Any other code, or any parse failure
                    // caught below, leaves the current list and adapter as they were.
                    if (resCode.equals("0000")) {
                        Gson gson = new Gson();
                        Type type = new TypeToken<EmployeeData>() {
                        }.getType();
                        // Gson fills EmployeeData from the whole response, and getResultList gives
                        // the rows. The ArrayList cast below relies on Gson building List fields
                        // as ArrayList.
                        EmployeeData qd = gson.fromJson(result,type);
                        EmployeeDatas = qd.getResultList();
                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                        myadapter = new EmployeeAdapter((ArrayList<EmployeeData.ResultListBean>) EmployeeDatas,EmployeeActivity.this,dm.widthPixels);
                        lv_dz.setAdapter(myadapter);
                        myadapter.notifyDataSetChanged();//更新list
                        // The callbacks look rows up in EmployeeDatas, the same list handed to
                        // this adapter, so each position maps to the row the user tapped.
                        myadapter.setOnClickListenerEditOrDelete(new EmployeeAdapter.OnClickListenerEditOrDelete() {


                            @Override
                            public void OnClickListenerEdit(int position) {
                                EmployeeData.ResultListBean data = EmployeeDatas.get(position);
                                // ACTION_DIAL only opens the dialer with the number filled in, so
                                // no call is placed until the user starts it.
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+data.getMobile()));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);

                            }
                            @Override
                            public void OnClickListenerDelete(int position) {
                                EmployeeData.ResultListBean data = EmployeeDatas.get(position);
                                // empid must be set before the confirm popup is shown, because
                                // deletehttp reads the field rather than taking an argument.
                                empid = data.getId();
                                takePhoto = new TakePhoto(EmployeeActivity.this, onClickListenerphoto);
                                takePhoto.showAtLocation((View) findViewById(R.id.activity_employee), Gravity.CENTER, 0, 0);
                            }

                        });
                        Loger.e("-----------------------------------------------");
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
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }
        //网络请求,这个是店员
    private void ygdyhttp() {

        // Same steps as yghttp but with role "2", filling EmployeeDatas1 and lv_dy.
        final String token = PreferenceUtils.getPrefString(this, "userinfo", "token", "");
        PreferenceUtils.getPrefString(this, "userinfo", "MerchantId", "");
        String newMerchantId = PreferenceUtils.getPrefString(this, "userinfo", "newMerchantId", "");
        RequestParams params = new RequestParams(Constants.YGLB);
        params.addQueryStringParameter("token", token);
        params.addQueryStringParameter("role", "2");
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
                        Type type = new TypeToken<EmployeeData>() {
                        }.getType();
                        EmployeeData qd = gson.fromJson(result,type);
                        EmployeeDatas1 = qd.getResultList();
                        DisplayMetrics dm = new DisplayMetrics();
                        getWindowManager().getDefaultDisplay().getMetrics(dm);
                        myadapter = new EmployeeAdapter((ArrayList<EmployeeData.ResultListBean>) EmployeeDatas1,EmployeeActivity.this,dm.widthPixels);
                        lv_dy.setAdapter(myadapter);
                        myadapter.notifyDataSetChanged();//更新list
                        myadapter.setOnClickListenerEditOrDelete(new EmployeeAdapter.OnClickListenerEditOrDelete() {


                            @Override
                            public void OnClickListenerEdit(int position) {
                                EmployeeData.ResultListBean data = EmployeeDatas1.get(position);
                                Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:"+data.getMobile()));
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                startActivity(intent);

                            }
                            @Override
                            public void OnClickListenerDelete(int position) {
                                EmployeeData.ResultListBean data = EmployeeDatas1.get(position);
                                empid = data.getId();
                                takePhoto = new TakePhoto(EmployeeActivity.this, onClickListenerphoto);
                                takePhoto.showAtLocation((View) findViewById(R.id.activity_employee), Gravity.CENTER, 0, 0);
                            }
                        });
                        Loger.e("-----------------------------------------------");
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
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    private void deletehttp() {

        // Deletes the employee whose id is held in empid. On "0000" it clears both list fields and
        // requests both lists again, whatever the stored role, so the removed row is gone once the
        // new responses arrive.
        final String token = PreferenceUtils.getPrefString(this, "userinfo", "token", "");
        RequestParams params = new RequestParams(Constants.MDELETE);
        params.addQueryStringParameter("token", token);
        params.addQueryStringParameter("id", empid);
        xHttp.getInstance().xGet(this, true, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("接口数据", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String resCode = jsonObject.optString("resCode");
                    if (resCode.equals("0000")) {

                        EmployeeDatas1.clear();//这里要清空list
                        EmployeeDatas.clear();
                        yghttp();
                        ygdyhttp();
                        Loger.e("-----------------------------------------------");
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
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.fanhui:
                finish();
                break;
            case R.id.tv_xzsp://点击弹窗效果,切换店铺
                // The popup is given onClickListener, which ignores every click.
                takePhotoPopWin = new TakePhotoPopWinyhq(EmployeeActivity.this, onClickListener);
                takePhotoPopWin.showAtLocation((View) findViewById(R.id.activity_employee), Gravity.CENTER, 0, 0);
                break;
            case R.id.dzimage: //添加店长点击
                // dyid must be set before showDialog1, because initDialogView picks the title and
                // hints from it.
                dyid = 1;
                showDialog1(view);
                break;
            case R.id.dyimage: //添加店员点击
                dyid = 2;
                showDialog1(view);
                break;

        }
    }

    /**
     * Builds a new dialog on every call and shows it before initDialogView looks up its views.
     */
    public void showDialog1(View view) {
        customDialog = new CustomerDialog(this, R.style.customDialog,
                R.layout.dialogyg);
        customDialog.show();
        initDialogView();
    }
    private void initDialogView() {
        mTvCancel1 = (TextView) customDialog.findViewById(R.id.cancel);
        mTvOK1 = (TextView) customDialog.findViewById(R.id.ok);
        TextView tv_1=(TextView)customDialog.findViewById(R.id.tv_1);
        et_tjname = (EditText) customDialog.findViewById(R.id.et_tjname);
        tv_tjphone = (EditText)customDialog.findViewById(R.id.tv_tjphone);
        // dyid 1 gives the manager wording; any other value, including 2, gives the clerk wording.
        if (dyid==1){
            tv_1.setText("添加店长");
            et_tjname.setHint("请输入店长姓名");
            tv_tjphone.setHint("请输入店长手机号码");
        }else {
            tv_1.setText("添加店员");
            et_tjname.setHint("请输入店员姓名");
            tv_tjphone.setHint("请输入店员手机号码");
        }
        // Clicks on these two fields reach the activity's onClick, whose switch has no case for
        // them, so they do nothing extra.
        et_tjname.setOnClickListener(this);
        tv_tjphone.setOnClickListener(this);
        mTvCancel1.setOnClickListener(new DialogClick());
        mTvOK1.setOnClickListener(new DialogClick());
    }

    private void tianjiahttp(){
        // Adds an employee using role dz and the trimmed name and mobile from the dialog. The text
        // is read while params are built, which happens before DialogClick dismisses the dialog.
        // On "0000" both lists reload, and on "C004" a user-exists toast is shown.
        final String token = PreferenceUtils.getPrefString(this, "userinfo", "token", "");
        PreferenceUtils.getPrefString(this, "userinfo", "MerchantId", "");
        String newMerchantId = PreferenceUtils.getPrefString(this, "userinfo", "newMerchantId", "");
        RequestParams params = new RequestParams(Constants.YUANGTJ);
        params.addQueryStringParameter("token", token);
        params.addQueryStringParameter("role", String.valueOf(dz));
        params.addQueryStringParameter("name", et_tjname.getText().toString().trim());
        params.addQueryStringParameter("mobile", tv_tjphone.getText().toString().trim());
        params.addQueryStringParameter("merchantId", newMerchantId);
        xHttp.getInstance().xGet(this, true, params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                Log.e("接口数据", result);
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    String resCode = jsonObject.optString("resCode");
                    if (resCode.equals("0000")) {
                        EmployeeDatas1.clear();//这里要清空list
                        EmployeeDatas.clear();
                        yghttp();
                        ygdyhttp();
                        Loger.e("-----------------------------------------------");
                    } else if (resCode.equals("403")) {

                    }
                   else if (resCode.equals("C004")) {
                        Toast.makeText(EmployeeActivity.this,"用户已存在",Toast.LENGTH_SHORT).show();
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
            public void onCancelled(CancelledException cex) {
            }
            @Override
            public void onFinished() {
            }
        });
    }

    /**
     * Accepts exactly 11 digits: a 1, then one of 3, 4, 5, 7 or 8, then nine more digits.
     * String.matches needs the whole string to match. For example, "13800000000" passes,
     * "12800000000" fails on its second digit, and null or "" returns false before the match.
     */
    public static boolean isMobile(String number) {
        //手机号码
        String num = "[1][34578]\\d{9}";
        //TextUtils.isEmpty(number) 判断字符串是否为  null  和  ""
        if(TextUtils.isEmpty(number)) return false;
        else return number.matches(num);
    }

    /**
     * Checks run in order: non-empty name, then a phone field of exactly 11 characters, then
     * isMobile. Only when all pass is the request sent and the dialog closed; otherwise a toast is
     * shown and the dialog stays open.
     */
    class DialogClick implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            switch (view.getId()) {
                case R.id.cancel: //取消
                    customDialog.dismiss();
                    break;
                case R.id.ok: //真正确定之后
                    if (dyid == 1) {//确定添加
                        // dz is set before validation, so it already holds the role even if the
                        // input is then rejected.
                        dz = 3;
                        if (et_tjname.length() == 0) {
                            Toast.makeText(EmployeeActivity.this, "请填写姓名", Toast.LENGTH_SHORT).show();
                        } else {
                            // Length is counted on the untrimmed text, while tianjiahttp sends the
                            // trimmed value. For example, " 1380000000" has 11 characters but then
                            // fails isMobile because of the leading space.
                            if (tv_tjphone.length() == 11) {
                                String number =tv_tjphone.getText().toString();
                                boolean judge = isMobile(number);
                                if (judge){
                                    tianjiahttp();
                                    customDialog.dismiss();
                                }else if (!judge){
                                    Toast.makeText(EmployeeActivity.this,"请填写正确的手机号",Toast.LENGTH_SHORT).show();
                                }

                            } else {
                                Toast.makeText(EmployeeActivity.this, "请填写正确的手机号", Toast.LENGTH_SHORT).show();
                            }
                        }
                    } else {
                        // Any dyid other than 1 adds a clerk with role 2.
                        dz = 2;
                        if (et_tjname.length() == 0) {
                            Toast.makeText(EmployeeActivity.this, "请填写姓名", Toast.LENGTH_SHORT).show();
                        } else {
                            if (tv_tjphone.length() == 11) {
                                String number =tv_tjphone.getText().toString();
                                boolean judge = isMobile(number);
                                if(judge){ tianjiahttp();
                                    customDialog.dismiss();}
                                else if (!judge){
                        Toast.makeText(EmployeeActivity.this,"请填写正确的手机号",Toast.LENGTH_SHORT).show();
                    }
                            } else {
                                Toast.makeText(EmployeeActivity.this, "请填写正确的手机号", Toast.LENGTH_SHORT).show();
                            }

                        }
                    }
                    break;
            }
        }
    }
    //删除员工确认弹窗接口

    private View.OnClickListener onClickListenerphoto = new View.OnClickListener() {
        // Only a click on rl_photo confirms the delete: it sends the request, then closes the
        // popup.
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.rl_photo:
                    deletehttp();
                    takePhoto.dismiss();
                    break;
            }
        }
    };

    //弹窗接口
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        // The switch has only a default case, so clicks from the shop-switch popup do nothing
        // here; the refresh after a switch is driven by onEvent.
        public void onClick(View v) {
            switch (v.getId()) {
                default:
                    break;
            }
        }
    };

}
