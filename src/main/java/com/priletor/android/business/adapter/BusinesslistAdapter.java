/*
 * Feeds a list view with one row per merchant entry, showing the merchant's picture and name and
 * marking one row with an indicator image. getView reuses rows through a holder kept as the view's
 * tag. It loads each picture through an ImageLoader created once in the constructor. It picks the
 * marked row by comparing each entry's merchant id with the one stored under "newMerchantId" in
 * the "userinfo" preferences, and when nothing is stored it marks the first row instead.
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
import com.priletor.android.business.data.BusinesslistingsData;
import com.priletor.android.business.huancun.ImageLoader;
import com.priletor.android.business.toolkit.Loger;
import com.priletor.android.business.view.CircleImageView;
import com.priletor.android.business.view.PreferenceUtils;

import java.util.List;

public class BusinesslistAdapter extends BaseAdapter
{
    private Context context;
    private List<BusinesslistingsData.ResultListBean> BusinesslistingsDatas;
private ImageLoader imageLoader;
    private ImageView ImageView;

    /**
     * The list is kept by reference, so the adapter shows later changes to it once the view is
     * refreshed.
     */
    public BusinesslistAdapter(List<BusinesslistingsData.ResultListBean> BusinesslistingsDatas, Context context)
    {
        this.BusinesslistingsDatas = BusinesslistingsDatas;
        this.context = context;
        imageLoader = new ImageLoader(context);

    }

    @Override
    public int getCount()
    {
        return BusinesslistingsDatas.size();
    }

    @Override
    public Object getItem(int position)
    {
        return BusinesslistingsDatas.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        // Inflation and the findViewById lookups run only when no recycled row is passed in; a
        // reused row gets its holder back from the tag set when it was created.
        ViewHolder viewHolder;
        if (convertView == null)
        {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.layout_menu_item, null);
            viewHolder.im_tx = (CircleImageView) convertView.findViewById(R.id.im_tx);
            viewHolder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            viewHolder.femaleGroupID = (ImageView) convertView.findViewById(R.id.femaleGroupID);
            Loger.e("position====" + position);
            convertView.setTag(viewHolder);
        } else
        {
            viewHolder = (BusinesslistAdapter.ViewHolder) convertView.getTag();
        }
        BusinesslistingsData.ResultListBean item = (BusinesslistingsData.ResultListBean) getItem(position);
        // Called on every bind so a recycled row gets the current entry's picture instead of the
        // one it showed before.
        imageLoader.DisplayImage(item.getMerchantFace(), viewHolder.im_tx);//显示网络图片
        viewHolder.tv_name.setText("" + item.getMerchantName());


        // Read again on every row bind, so a newly stored id takes effect as soon as the rows are
        // redrawn.
        String MerchantId = PreferenceUtils.getPrefString(context, "userinfo", "newMerchantId", "");
        // Every branch sets the indicator to VISIBLE or GONE, because a recycled row may still
        // show the state left by another entry.
        if (!"".equals(MerchantId))
        {
            if (MerchantId.equals(item.getMerchantId()))
            {
                viewHolder.femaleGroupID.setVisibility(View.VISIBLE);
            } else
            {
                viewHolder.femaleGroupID.setVisibility(View.GONE);
            }

        }else
        {
            // With an empty stored id, position 0 acts as the default selection: row 0 shows the
            // indicator and rows 1 and up hide it.
            if (position==0)
            {
                viewHolder.femaleGroupID.setVisibility(View.VISIBLE);
            }else
            {
                viewHolder.femaleGroupID.setVisibility(View.GONE);
            }

        }

        return convertView;
    }

    private class ViewHolder
    {
        CircleImageView im_tx;
        TextView tv_name;
        TextView tv_gone;
        ImageView femaleGroupID;
    }

}
