/*
 * ListView adapter that shows one row per day of takings: the date, the amount with a ¥ prefix and
 * the order count followed by 笔. Each row is inflated once and reused through a ViewHolder kept in
 * the view's tag. getView always reads the list by position, so the caller must change the same
 * list it passed to the constructor.
 */
package com.priletor.android.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.priletor.android.business.R;
import com.priletor.android.business.data.BusinessdayData;

import java.util.List;

/**
 * Rows of daily takings: day, amount and order count. Keeps the caller's list, which the caller
 * refills before notifyDataSetChanged.
 */
public class BusinessdayAdapter extends BaseAdapter {
    private Context context;
    private List<BusinessdayData.ResultListBean> BusinessdayDatas;

    public BusinessdayAdapter(List<BusinessdayData.ResultListBean> BusinessdayDatas, Context context) {
        this.BusinessdayDatas = BusinessdayDatas;
        this.context = context;
    }

    @Override
    public int getCount() {
        // The count follows the list's current size, so refilled data shows after
        // notifyDataSetChanged without a new adapter.
        return BusinessdayDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return BusinessdayDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position serves as the id, so ids do not stay the same across refills.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            // Passing parent with attachToRoot false keeps the row layout's own LayoutParams
            // without adding the row to the list.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_businessday, parent, false);
            viewHolder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
            viewHolder.tv_amount = (TextView) convertView.findViewById(R.id.tv_amount);
            viewHolder.tv_count = (TextView) convertView.findViewById(R.id.tv_count);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row already holds its views in the tag, so findViewById is skipped.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        BusinessdayData.ResultListBean item = BusinessdayDatas.get(position);
        // Concatenating with "" turns a null date into the text "null" rather than throwing.
        viewHolder.tv_date.setText("" + item.getDate());
        // The amount is a double, so 1200.5 shows as ¥1200.5 and 300 shows as ¥300.0.
        viewHolder.tv_amount.setText("¥" + item.getAmount());
        viewHolder.tv_count.setText(item.getOrderAmount() + "笔");
        return convertView;
    }

    class ViewHolder {
        TextView tv_date;
        TextView tv_amount;
        TextView tv_count;
    }
}
