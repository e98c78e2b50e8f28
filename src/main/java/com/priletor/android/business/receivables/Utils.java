/*
 * Formats amounts for display and saves or loads the GoldInfo list as a single Gson JSON string.
 * The string is stored under the key "GoldInfoJson" in the private preferences file
 * "GoldInfoList", and saveListSP and getListSP must agree on both names.
 */
package com.priletor.android.business.receivables;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class Utils {

    /**
     * 显示封装,金额前加¥符号
     * @param price
     * @return
     */
    public static String getRMBResult(String price){
        return "¥"+price;
    }

    /**
     * 保存自定义实体类
     *将ArrayList<GoldInfo>对象序列化之后存放在SharedPreferences中
     * @param context
     * @param mInfo
     */
    public static void saveListSP(Context context, ArrayList<GoldInfo> mInfo){
        // Items are copied with isDel forced to false, so delete mode is never persisted and the
        // caller's objects stay unchanged.
        ArrayList<GoldInfo> mNewInfo = new ArrayList<>();
        for (GoldInfo goldInfo : mInfo){
            GoldInfo saveInfo = new GoldInfo();
            saveInfo.setDel(false);
            saveInfo.setGold(goldInfo.getGold());
            mNewInfo.add(saveInfo);
        }
        //获取SharedPreferences对象
        SharedPreferences sp = context.getSharedPreferences("GoldInfoList",
                Context.MODE_PRIVATE);
        //存入数据
        SharedPreferences.Editor editor = sp.edit();
        Gson gson = new Gson();
        //转换成json数据，再保存
        String strJson = gson.toJson(mNewInfo);
        editor.putString("GoldInfoJson", strJson);
        // commit writes synchronously before returning.
        editor.commit();
    }

    /**
     * 从SharedPreferences进行读取操作
     */
    static public ArrayList<GoldInfo> getListSP(Context context){
        //SharedPreferences对象
        SharedPreferences sp = context.getSharedPreferences("GoldInfoList",
                Context.MODE_PRIVATE);

        String strJson = sp.getString("GoldInfoJson", null);
        ArrayList<GoldInfo> mInfo;
        // When nothing has been saved yet, an empty list is returned instead of null.
        if (strJson != null) {
            Gson gson = new Gson();
            //转换成list必须有这两行
            Type type = new TypeToken<ArrayList<GoldInfo>>() {}.getType();
            mInfo = gson.fromJson(strJson, type);
        }else {
            mInfo = new ArrayList<>();
        }
        return mInfo;
    }

}
