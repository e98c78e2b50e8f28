/*
 * Binds a list of ListBean entries to row views for an Android list, reusing rows through a holder
 * kept in each view's tag. setData swaps in the backing list and triggers a redraw, after which
 * the list calls getCount and getView to fill avatar, star score, name, time, collapsible text and
 * a nested image grid from each row's bean. A tap on a row's tv_huifu view is passed with that
 * row's position to the listener set through setOnClickListenerEditOrDelete, if one was set.
 */
package com.priletor.android.business.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.TextView;

import com.priletor.android.business.R;
import com.priletor.android.business.data.ListBean;
import com.priletor.android.business.toolkit.Loger;
import com.priletor.android.business.toolkit.RatingBar;
import com.priletor.android.business.view.CircleImageView;
import com.priletor.android.business.view.CollapsibleTextView;

import java.util.ArrayList;

import org.xutils.x;

public class ListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<ListBean> mInfo = new ArrayList<ListBean>();
    private OnClickListenerEditOrDelete onClickListenerEditOrDelete;
    /**
     * Holds the child views found once at inflation, so later binds of a recycled row skip the
     * findViewById lookups.
     */
    private class DiyHolder {
        RatingBar starBar;
        CollapsibleTextView desc_collapse_tv ;
        TextView tv_time;
        TextView tv_name;
        TextView tv_huifu;
        GridView gv;
        CircleImageView im_tx;
    }
    public ListAdapter(Context cx) {
        this.mContext = cx;
    }

    /**
     * Keeps the given list itself rather than a copy; info must not be null because getCount calls
     * size on it.
     */
    public void setData(ArrayList<ListBean> info) {
        mInfo = info;
        notifyDataSetChanged();
    }

    public int getCount() {
        return mInfo.size();
    }

    @Override
    public Object getItem(int position) {
        return mInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ListBean bean = mInfo.get(position);
        Log.e("desc",bean.getTitle());
        // Only a fresh row is inflated and wired; a recycled convertView already carries its
        // holder, so every field below the branch must be rebound on each call.
        if (convertView == null) {
            convertView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_lv, null);
            DiyHolder diyHolder = new DiyHolder();
            diyHolder.desc_collapse_tv = (CollapsibleTextView) convertView.findViewById(R.id.desc_collapse_tv);
            diyHolder.gv = (GridView) convertView.findViewById(R.id.gv);
            diyHolder.im_tx = (CircleImageView) convertView.findViewById(R.id.im_tx);
            diyHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            diyHolder.tv_huifu = (TextView) convertView.findViewById(R.id.tv_huifu);
            diyHolder.desc_collapse_tv = (CollapsibleTextView) convertView.findViewById(R.id.desc_collapse_tv);
            diyHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            diyHolder.starBar = (RatingBar) convertView.findViewById(R.id.starBar);
            diyHolder.starBar.setClickable(false);
            diyHolder.starBar.setStepSize(RatingBar.StepSize.Half);
            convertView.setTag(diyHolder);
        }
        DiyHolder mDiyHolder = (DiyHolder) convertView.getTag();
        // Set on every bind, not only at creation, so a value left from the view's earlier row is
        // overwritten.
        mDiyHolder.desc_collapse_tv.setFlag(false);
        mDiyHolder.desc_collapse_tv.setDesc(bean.getContent(), TextView.BufferType.NORMAL);
        x.image().bind(mDiyHolder.im_tx,bean.getUserFace());
        mDiyHolder.starBar.setStar((float) bean.getScore());
        // Concatenating with an empty string turns a null name into the text "null" instead of
        // throwing.
        mDiyHolder.tv_name.setText(""+bean.getName());
        mDiyHolder.tv_time.setText(""+bean.getCreateTime());
        // A new grid adapter is built on each bind, so a recycled grid is pointed at this row's
        // image URLs.
        mDiyHolder.gv.setAdapter(new GridAdapter(mContext,bean.getImageUrls()));
        // The listener is replaced on each bind so it captures this call's position: a view first
        // shown at row 0 and reused at row 12 reports 12.
        mDiyHolder.tv_huifu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListenerEditOrDelete != null){
                    onClickListenerEditOrDelete.OnClickListenerEdit(position);
                }
                Loger.e("评价的"+position);
            }
        });
        return convertView;
    }


    public void setOnClickListenerEditOrDelete(OnClickListenerEditOrDelete listenerEditOrDelete){
        this.onClickListenerEditOrDelete = listenerEditOrDelete;
    }

    public interface OnClickListenerEditOrDelete{
        void OnClickListenerEdit(int postion);
    }

}
