/*
 * Backs a grid of preset collection amounts with at most nine cells: the saved amounts, plus a
 * trailing "✚" add tile while fewer than nine are held. Adding an amount (through a DialogUtils
 * input dialog) or deleting one (after a DialogUtils confirm) changes the list, writes it out
 * through Utils.saveListSP and refreshes the view. setDelStatus moves every item into or out of
 * delete mode. Delete mode shows each cell's delete icon and stops a tap from opening QRActivity
 * or CaptureActivity with the amount.
 */
package com.priletor.android.business.receivables;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.priletor.android.business.R;
import com.priletor.android.business.activity.CaptureActivity;
import com.priletor.android.business.activity.QRActivity;
import com.priletor.android.business.data.MyEventmoney;
import com.priletor.android.business.toolkit.Loger;
import com.priletor.android.business.view.PreferenceUtils;

import de.greenrobot.event.EventBus;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class GoldAdapter extends BaseAdapter{

    private ArrayList<GoldInfo> mInfo = new ArrayList<>();
    private Context mContext;

    public GoldAdapter(Context mContext){
        this.mContext = mContext;
    }

    /**
     * The caller's list object itself is kept, not a copy, so later adds and removes here also
     * change that list.
     */
    public void setData(ArrayList<GoldInfo> mInfo){
        this.mInfo = mInfo;
        this.notifyDataSetChanged();
    }

    public ArrayList<GoldInfo> getData(){
        return this.mInfo;
    }

    public void addItem(GoldInfo gold ){
        for (GoldInfo info : mInfo){
            // Amounts are compared as strings, so "10" and "10.00" count as different. A duplicate
            // is refused with a toast, and nothing is saved.
            if (gold.getGold().equals(info.getGold())){
                Toast.makeText(mContext, "不能添加相同金额", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        mInfo.add(gold);
        Utils.saveListSP(mContext, mInfo);
        notifyDataSetChanged();
    }

    private void removeItem(int position){
        // Positions at or past the end are ignored. The position comes from the delete icon's view
        // id, which getView sets.
        if (position < mInfo.size()){
            mInfo.remove(position);
            Utils.saveListSP(mContext, mInfo);
            notifyDataSetChanged();
        }
    }

    public void setDelStatus(boolean isDel){
        for (GoldInfo goldInfo : mInfo){
            goldInfo.setDel(isDel);
        }
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Adds one cell for the add tile and caps the total at nine: 3 items give 4 cells, 8 items
        // give 9, and 9 or more items give 9 with no add tile.
        int count = mInfo.size() + 1;
        return count < 9 ? count : 9;
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null){
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gold,parent,false);
            holder = new ViewHolder();
            holder.iv_del = (ImageView)convertView.findViewById(R.id.iv_delete);
            holder.tv_gold = (TextView)convertView.findViewById(R.id.tv_gold);
            holder.rl_add = (RelativeLayout)convertView.findViewById(R.id.rl_add);
            convertView.setTag(holder);
        }else {
            holder = (ViewHolder)convertView.getTag();
        }
        // The add tile is the cell just after the last item. With nine items, getCount stops at
        // index 8, so this branch is not reached.
        if (position == mInfo.size() && mInfo.size()<9){
            holder.iv_del.setVisibility(View.GONE);
            holder.tv_gold.setText("✚");
            // The tile's view id holds its position, and addListener checks that id against the
            // list size.
            holder.rl_add.setId(position);
            holder.rl_add.setOnClickListener(addListener);
            holder.rl_add.setBackground(mContext.getResources().getDrawable(R.drawable.shape7));
        }else if (mInfo.size()>0){
            GoldInfo goldInfo = mInfo.get(position);
            if (goldInfo.isDel()){
                Loger.e("1111111111111");
                holder.iv_del.setVisibility(View.VISIBLE);
                holder.tv_gold.setText(Utils.getRMBResult(goldInfo.getGold()));
            }else {
                Loger.e("222222222");
                holder.iv_del.setVisibility(View.GONE);
                holder.tv_gold.setText(Utils.getRMBResult(goldInfo.getGold()));
            }
            // The item rides in the view tag so that JumpListener can read it back.
            holder.rl_add.setTag(goldInfo);
            holder.rl_add.setOnClickListener(new JumpListener());
            holder.rl_add.setBackground(mContext.getResources().getDrawable(R.drawable.shape_defualt));
        }
        // Every cell, the add tile included, gets its position as the delete icon's id. The icon
        // is visible only in delete mode.
        holder.iv_del.setId(position);
        holder.iv_del.setOnClickListener(deleteListener);
        return convertView;
    }

    private class ViewHolder{
        ImageView iv_del;
        TextView tv_gold;
        RelativeLayout rl_add;
    }

    private View.OnClickListener addListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Reacts only when the tapped view's id equals the current list size, which is the id
            // getView gave the add tile.
            if (v.getId() == mInfo.size()){
                DialogUtils.okAndCancelEdit(mContext, new DialogUtils.GoldClickListener() {
                    @Override
                    public void setGold(String gold) {
                        GoldInfo goldInfo = new GoldInfo();
                        goldInfo.setGold(gold);
                        // A new amount joins delete mode if any existing item is in it, so all the
                        // icons stay consistent.
                        boolean delStatus = false;
                        for (GoldInfo delItem : mInfo){
                            if (delItem.isDel()){
                                delStatus = true;
                                break;
                            }
                        }
                        goldInfo.setDel(delStatus);
                        addItem(goldInfo);
                    }
                });
            }
        }
    };

    private View.OnClickListener deleteListener = new View.OnClickListener() {
        @Override
        public void onClick(final View v) {
            DialogUtils.okAndCancel(mContext, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    removeItem(v.getId());
                    // Once the last amount is gone, a MyEventmoney of type "1" with null content
                    // is posted on the default EventBus.
                    if(mInfo.size()==0){
                        Loger.e("参数=="+mInfo.size());
                        MyEventmoney my =new MyEventmoney();
                        my.setType("1");
                        my.setContent(null);
                        EventBus.getDefault().post(my);
                    }
                }
            });
        }
    };

    private class JumpListener implements View.OnClickListener{
        @Override
        public void onClick(View view) {
            if (view.getTag() != null ){
                final GoldInfo goldInfo = (GoldInfo)view.getTag();
                // In delete mode a tap does nothing.
                if (!goldInfo.isDel()){
                    Gson gson = new Gson();
                    Type type = new TypeToken<GoldInfo>(){}.getType();
                    // fastjson serializes the item and Gson reads it back, giving a separate
                    // GoldInfo with the same fields.
                    GoldInfo qd = gson.fromJson(JSON.toJSONString(goldInfo), type);
                    // The "sqr" value in the "userinfo" preferences picks the screen: on a match
                    // QRActivity opens, and otherwise CaptureActivity opens. Either one gets the
                    // amount as the "money" extra.
                    if (PreferenceUtils.getPrefString(mContext, "userinfo","sqr", "").equals("我扫用户")){
                        Intent it = new Intent();
                        it.setClass(mContext, QRActivity.class);
                        it.putExtra("money", qd.getGold());
                        mContext.startActivity(it);
                    }else {
                        Intent it = new Intent();
                        it.setClass(mContext, CaptureActivity.class);
                        it.putExtra("money", qd.getGold());
                        mContext.startActivity(it);
                    }
                }
            }
        }
    }

}
