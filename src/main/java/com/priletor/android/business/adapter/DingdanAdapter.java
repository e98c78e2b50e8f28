/*
 * Shows order rows with the customer's avatar and name, a time, the paid amount, refund and fee
 * amounts, a computed total and a payment-method label. getView builds a holder only for new rows
 * and reads the entry at the position. The derived sums are formatted with a two-decimal pattern,
 * while the other amounts are plainly concatenated. The numeric pay type is mapped to a label, and
 * the avatar is bound through the xUtils image manager.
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
import com.priletor.android.business.data.DingdanData;
import com.priletor.android.business.view.CircleImageView;

import java.text.DecimalFormat;
import java.util.List;

import org.xutils.x;

public class DingdanAdapter extends BaseAdapter
{
    private Context context;
    private List<DingdanData.ResultListBean> DingdanDatas;
    private ImageView ImageView;

    public DingdanAdapter(List<DingdanData.ResultListBean> DingdanDatas, Context context)
    {
        this.DingdanDatas = DingdanDatas;
        this.context = context;
    }

    @Override
    public int getCount()
    {
        return DingdanDatas.size();
    }

    @Override
    public Object getItem(int position)
    {
        return DingdanDatas.get(position);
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
            convertView = LayoutInflater.from(context).inflate(R.layout.manager_list_item_dingdan, null);
            viewHolder.im_yuantu = (CircleImageView) convertView.findViewById(R.id.im_yuantu);
            viewHolder.tv_xytime = (TextView) convertView.findViewById(R.id.tv_xytime);
            viewHolder.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
            viewHolder.tv_jine = (TextView) convertView.findViewById(R.id.tv_jine);
            viewHolder.tv_fanxianqian = (TextView) convertView.findViewById(R.id.tv_fanxianqian);
            viewHolder.tv_sxf = (TextView) convertView.findViewById(R.id.tv_sxf);
            viewHolder.tv_ptsxfje = (TextView) convertView.findViewById(R.id.tv_ptsxfje);
            viewHolder.tv_yhje = (TextView) convertView.findViewById(R.id.tv_yhje);
            viewHolder.tv_xfze = (TextView) convertView.findViewById(R.id.tv_xfze);
            viewHolder.tv_pay = (TextView) convertView.findViewById(R.id.tv_pay);

            convertView.setTag(viewHolder);
        } else
        {
            viewHolder = (DingdanAdapter.ViewHolder) convertView.getTag();
        }
        DingdanData.ResultListBean item = (DingdanData.ResultListBean) getItem(position);
        viewHolder.tv_xytime.setText("" + item.getUserName());
        viewHolder.tv_time.setText("" + item.getCreateTime());
        viewHolder.tv_jine.setText("¥" + item.getPay());
        // The pattern forces at least one integer digit and exactly two decimals, so a reduced
        // amount of 1.2 plus cash back of 0.3 shows as "¥1.50".
        DecimalFormat fanxianFormat = new DecimalFormat("#######0.00");
        viewHolder.tv_fanxianqian.setText("¥" + fanxianFormat.format(item.getReducedAmount() + item.getCashBack()));
        viewHolder.tv_sxf.setText("¥" + item.getFee());
        viewHolder.tv_ptsxfje.setText("¥" + item.getPlatformFee());
        // The total adds the discount, payment, reduced amount and cash back: for example 2 + 10 +
        // 1 + 0.5 = 13.5, shown as "¥13.50". The two-decimal format also hides the tiny binary
        // error that double addition can leave.
        double sfje = item.getDiscountAmount()+ item.getPay() + item.getReducedAmount() + item.getCashBack();
        DecimalFormat sfjeFormat = new DecimalFormat("#######0.00");
        viewHolder.tv_xfze.setText("¥" + sfjeFormat.format(sfje));
        // Unlike the two sums above, fee, platform fee and discount are shown unformatted, so
        // their decimals appear exactly as the getters' values convert to text.
        viewHolder.tv_yhje.setText("¥" + item.getDiscountAmount());
        // Types 1, 2, 4 and 5 each map to their own label, and any other value, 3 and 0 included,
        // falls through to the last label, so a new pay type needs a branch before that final
        // else.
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
        // Bound on every call so a reused row drops the avatar of the entry it showed before.
        x.image().bind(viewHolder.im_yuantu, item.getFace());
        return convertView;
    }

    private class ViewHolder
    {
        TextView tv_jine;
        TextView tv_fanxianqian;
        TextView tv_sxf;
        TextView tv_ptsxfje;
        TextView tv_yhje;
        TextView tv_xfze;
        TextView tv_pay;
        TextView tv_time;
        TextView tv_xytime;
        CircleImageView im_yuantu;
    }

}
