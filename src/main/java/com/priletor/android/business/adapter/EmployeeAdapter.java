/*
 * ListView adapter for staff rows that have two controls revealed by swiping. The content part of
 * each row is given the width passed in, which pushes 拨打 and 删除 past the right edge. Clicks on
 * those controls go, with the row's position, to the one OnClickListenerEditOrDelete the owner
 * sets, and the owner looks the entry up in its own list. Rows are recycled through a ViewHolder
 * in the view tag.
 */
package com.priletor.android.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priletor.android.business.R;
import com.priletor.android.business.data.EmployeeData;

import java.util.ArrayList;

/**
 * Staff rows: name and mobile at full screen width; swiping left reveals 拨打 and 删除.
 */
public class EmployeeAdapter extends BaseAdapter {

    private ArrayList<EmployeeData.ResultListBean> EmployeeDatas;
    private Context mContext;
    /**
     * A width in pixels from the caller, applied to ll_content in each newly inflated row.
     */
    private int mScreentWidth;
    /**
     * Set after construction through setOnClickListenerEditOrDelete, and it must be set before any
     * row control is clicked.
     */
    private OnClickListenerEditOrDelete onClickListenerEditOrDelete;

    public EmployeeAdapter(ArrayList<EmployeeData.ResultListBean> EmployeeDatas, Context context, int width) {
        this.EmployeeDatas = EmployeeDatas;
        mContext = context;
        mScreentWidth = width;
    }

    @Override
    public int getCount() {
        return EmployeeDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return EmployeeDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_employee, parent, false);
            holder = new ViewHolder();
            holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
            holder.tv_call = (TextView) convertView.findViewById(R.id.tv_call);
            holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
            // The content fills the screen, so the two controls sit beyond it until swiped in.
            convertView.findViewById(R.id.ll_content).getLayoutParams().width = mScreentWidth;
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        EmployeeData.ResultListBean item = EmployeeDatas.get(position);
        holder.tv_name.setText("" + item.getName());
        holder.tv_phone.setText("" + item.getMobile());
        // The listeners are replaced on every bind, so a recycled row reports its current
        // position, not the one it was first built for.
        holder.tv_call.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The call control goes through the edit callback with the row's position.
                onClickListenerEditOrDelete.OnClickListenerEdit(position);
            }
        });
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickListenerEditOrDelete.OnClickListenerDelete(position);
            }
        });
        return convertView;
    }

    public void setOnClickListenerEditOrDelete(OnClickListenerEditOrDelete onClickListenerEditOrDelete) {
        this.onClickListenerEditOrDelete = onClickListenerEditOrDelete;
    }

    /**
     * Edit dials the row's mobile; delete asks to remove the row's staff member.
     */
    public interface OnClickListenerEditOrDelete {
        void OnClickListenerEdit(int position);

        void OnClickListenerDelete(int position);
    }

    class ViewHolder {
        TextView tv_name;
        TextView tv_phone;
        TextView tv_call;
        TextView tv_delete;
    }
}
