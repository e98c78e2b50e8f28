/*
 * Lists comments, each row with an avatar, name, star rating, collapsible body, reply text and
 * time, and a nested grid of pictures. Data arrives only through setData, which replaces the list
 * and triggers a redraw. getView reuses rows through a tag-held holder and shows or hides the body
 * and the grid depending on whether content and pictures exist. Each row that has pictures gets a
 * new GridAdapter built from that comment's picture list.
 */
package com.priletor.android.business.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.priletor.android.business.R;
import com.priletor.android.business.data.ListBean;
import com.priletor.android.business.toolkit.Loger;
import com.priletor.android.business.toolkit.RatingBar;
import com.priletor.android.business.view.CircleImageView;
import com.priletor.android.business.view.CollapsibleTextView;

import java.util.ArrayList;

import org.xutils.x;

public class List1Adapter extends BaseAdapter
{
    private Context mContext;
    /**
     * Starts as an empty list, so getCount returns 0 until setData is called.
     */
    private ArrayList<ListBean> mInfo = new ArrayList<>();;

    public List1Adapter(Context context)
    {
        super();
        this.mContext = context;

    }


    /**
     * 设置或改变数据
     */
    public void setData(ArrayList<ListBean> info)
    {
        //直接赋值；
        mInfo = info;
        //更新数据；
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        //获取适配器中得数据；
        return mInfo.size();
    }

    @Override
    public Object getItem(int position)
    {

        return mInfo.get(position);
    }

    @Override
    public long getItemId(int position)
    {

        // All rows report id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        ListBean bean = mInfo.get(position);
        Log.e("desc", bean.getTitle());
        DiyHolder mDiyHolder;
        if (convertView == null)
        {
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_lv1, null);
            mDiyHolder = new DiyHolder();
            mDiyHolder.desc_collapse_tv= (CollapsibleTextView) convertView.findViewById(R.id.desc_collapse_tv);

            mDiyHolder.gv = (GridView) convertView.findViewById(R.id.gv);
            mDiyHolder.im_tx= (CircleImageView) convertView.findViewById(R.id.im_tx);
            mDiyHolder.tv_name= (TextView) convertView.findViewById(R.id.tv_name);
            mDiyHolder.desc_collapse_tv= (CollapsibleTextView) convertView.findViewById(R.id.desc_collapse_tv);
            mDiyHolder.tv_time= (TextView) convertView.findViewById(R.id.tv_time);
            mDiyHolder.tv_mytime= (TextView) convertView.findViewById(R.id.tv_mytime);
            mDiyHolder.tv_mycontent= (TextView) convertView.findViewById(R.id.tv_mycontent);
            // Set once at inflation: the bar is not clickable and steps by half stars, and reused
            // rows keep these settings, so they are not repeated per bind.
            mDiyHolder.starBar = (RatingBar) convertView.findViewById(R.id.starBar);
            mDiyHolder.starBar.setClickable(false);
            mDiyHolder.starBar.setStepSize(RatingBar.StepSize.Half);
            convertView.setTag(mDiyHolder);
        }
        mDiyHolder = (DiyHolder) convertView.getTag();
        // Called on every bind, before any content is set, for new and reused rows alike.
        mDiyHolder.desc_collapse_tv.setFlag(false);
        // An empty body hides the collapsible view, and visibility is set in both branches so a
        // reused row neither stays hidden nor keeps stale text.
        if (bean.getContent().length()==0)
        {
            mDiyHolder.desc_collapse_tv.setVisibility(View.GONE);
        }else
        {
            mDiyHolder.desc_collapse_tv.setVisibility(View.VISIBLE);
            mDiyHolder.desc_collapse_tv.setDesc(bean.getContent(), TextView.BufferType.NORMAL);

        }
        x.image().bind(mDiyHolder.im_tx,bean.getUserFace());
        mDiyHolder.starBar.setStar((float) bean.getScore());//将评分设置给星级评分条；
        mDiyHolder.tv_name.setText(""+bean.getName());
        mDiyHolder.tv_time.setText(""+bean.getCreateTime());
        mDiyHolder.tv_mytime.setText(""+bean.getReplyTime());
        mDiyHolder.tv_mycontent.setText(""+bean.getReplyContent());
        Loger.e("bean.getImageUrls()=="+bean.getImageUrls().size());
        // A comment with no pictures hides the grid. Otherwise a fresh GridAdapter is built on
        // each bind, so even a reused row's grid and its preview list match the current comment.
        if (bean.getImageUrls().size() == 0)
        {
            mDiyHolder.gv.setVisibility(View.GONE);
        } else
        {
            mDiyHolder.gv.setVisibility(View.VISIBLE);
            GridAdapter adapter = new GridAdapter(mContext, bean.getImageUrls());//创建gridview适配器
            mDiyHolder.gv.setAdapter(adapter);
        }

        return convertView;
    }

    private class DiyHolder
    {
        TextView tv_name;
        TextView tv_time;
        TextView tv_mycontent;
        TextView tv_mytime;
        TextView tv_dpname;
        TextView tv_yytime;
        GridView gv;
        RatingBar starBar;
        CollapsibleTextView desc_collapse_tv;
        CircleImageView im_tx;
        ImageView im_mdtx;
    }
}
