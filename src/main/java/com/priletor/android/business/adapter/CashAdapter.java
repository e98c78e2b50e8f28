/*
 * Lists cash records as rows showing an amount with a currency sign, a status label in its own
 * color and a creation time. getView inflates a row only when none is recycled and keeps its text
 * views in a holder stored as the view's tag. On every call it fills them from the entry at that
 * position.
 */
package com.priletor.android.business.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priletor.android.business.R;
import com.priletor.android.business.data.CashData;
import com.priletor.android.business.view.CircleImageView;

import java.util.List;

public class CashAdapter extends BaseAdapter
{
    private Context context;
    private List<CashData.ResultListBean> CashDatas;
    private ImageView ImageView;

    /**
     * The caller's list is held by reference, and the row count follows its current size.
     */
    public CashAdapter(List<CashData.ResultListBean> CashDatas, Context context)
    {
        this.CashDatas = CashDatas;
        this.context = context;
    }

    @Override
    public int getCount()
    {
        return CashDatas.size();
    }

    @Override
    public Object getItem(int position)
    {
        return CashDatas.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position doubles as the id, so an entry's id changes when the list changes order.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.manager_list_item_cash, null);
            viewHolder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
            viewHolder.tv_shenhe = (TextView) convertView.findViewById(R.id.tv_shenhe);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);

            convertView.setTag(viewHolder);
        } else
        {
            viewHolder = (CashAdapter.ViewHolder) convertView.getTag();
        }
        CashData.ResultListBean item = (CashData.ResultListBean) getItem(position);
        // Concatenation with the sign turns the amount into display text with no fixed decimals,
        // so 12.5 shows as "¥12.5".
        viewHolder.tv_money.setText("¥" + item.getAmount());
        // Status 1 and 2 each get their own label and color, and every other value, 0 or an
        // unknown code included, falls to the third label and color. Text and color are both set
        // in every branch, so a reused row never keeps another entry's style.
        if (item.getStatus() == 1)
        {
            viewHolder.tv_shenhe.setText("审核中");
            viewHolder.tv_shenhe.setTextColor(Color.parseColor("#e69521"));
        }else if (item.getStatus() == 2)
        {
            viewHolder.tv_shenhe.setText("审核成功");
            viewHolder.tv_shenhe.setTextColor(Color.parseColor("#282828"));
        }else
        {
            viewHolder.tv_shenhe.setText("审核失败");
            viewHolder.tv_shenhe.setTextColor(Color.parseColor("#e62129"));
        }

        viewHolder.tv_time.setText("" + item.getCreateTime());

        return convertView;
    }

    private class ViewHolder
    {
        TextView tv_jine;
        TextView tv_money;
        TextView tv_shenhe;
        TextView tv_time;
        CircleImageView im_yuantu;
    }

}
