/*
 * Shows order lines with the paid amount, creation time, order id, fee and a payment-method label.
 * Each row's text views are found once when the row is inflated and held in a tag-stored holder.
 * On every bind they are refilled from the entry at the position, and this adapter loads no
 * images.
 */
package com.priletor.android.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.priletor.android.business.R;
import com.priletor.android.business.data.DingdanlineData;
import com.priletor.android.business.view.CircleImageView;

import java.util.List;

public class DingdanlineAdapter extends BaseAdapter
{
    private Context context;
    private List<DingdanlineData.ResultListBean> DingdanlineDatas;
    private ImageView ImageView;

    /**
     * The list is kept by reference; getCount and getItem read it live, so the caller calls
     * notifyDataSetChanged after changing it.
     */
    public DingdanlineAdapter(List<DingdanlineData.ResultListBean> DingdanlineDatas, Context context)
    {
        this.DingdanlineDatas = DingdanlineDatas;
        this.context = context;
    }

    @Override
    public int getCount()
    {
        return DingdanlineDatas.size();
    }

    @Override
    public Object getItem(int position)
    {
        return DingdanlineDatas.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            // Inflated with a null parent, so the inflater does not apply the layout parameters
            // declared on the row's root element.
            convertView = LayoutInflater.from(context).inflate(R.layout.manager_list_item_dingdanline, null);
            viewHolder.tv_ddjine = (TextView) convertView.findViewById(R.id.tv_ddjine);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_ddh = (TextView) convertView.findViewById(R.id.tv_ddh);
            viewHolder.tv_scjine = (TextView) convertView.findViewById(R.id.tv_scjine);
            viewHolder.tv_pay = (TextView) convertView.findViewById(R.id.tv_pay);

            convertView.setTag(viewHolder);
        } else
        {
            viewHolder = (DingdanlineAdapter.ViewHolder) convertView.getTag();
        }
        DingdanlineData.ResultListBean item = (DingdanlineData.ResultListBean) getItem(position);
        viewHolder.tv_ddjine.setText("¥" + item.getPay());
        viewHolder.tv_time.setText("" + item.getCreateTime());
        // The id is shown as raw text through concatenation, with no padding or grouping.
        viewHolder.tv_ddh.setText("" + item.getId());
        // The fee prefix and currency sign are part of the literal, so the value follows directly
        // after them, for example a fee of 0.6 ends in "¥0.6".
        viewHolder.tv_scjine.setText("手续费: ¥" + item.getFee());
        // The same mapping as in DingdanAdapter applies: 1, 2, 4 and 5 get distinct labels, and
        // everything else, 0 and 3 included, gets the last label.
        if (item.getPayType() == 1)
        {
            viewHolder.tv_pay.setText("支付宝");
        } else
        {
            if (item.getPayType() == 2)
            {
                viewHolder.tv_pay.setText("微信");
            } else
            {
                if (item.getPayType() == 4)
                {
                    viewHolder.tv_pay.setText("银行卡");
                } else
                {
                    if (item.getPayType() == 5)
                    {
                        viewHolder.tv_pay.setText("信用卡");
                    } else
                    {
                        viewHolder.tv_pay.setText("钱包");
                    }
                }
            }
        }
        return convertView;
    }

    private class ViewHolder
    {
        TextView tv_pay;
        TextView tv_time;
        TextView tv_scjine;
        TextView tv_ddh;
        TextView tv_ddjine;
        CircleImageView im_yuantu;
    }

}
