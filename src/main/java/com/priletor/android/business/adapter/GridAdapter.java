/*
 * Shows a comment's pictures as square grid cells and opens a preview of the tapped one. The
 * constructor copies each picture address into a parallel PhotoInfo list in the same order, so a
 * cell's position is also its index in that list. getView sizes each cell from the screen width
 * and loads the picture with Glide. It stores the position as the cell's view id so the click
 * handler can pass it to PhotoUtils.preview.
 */
package com.priletor.android.business.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.priletor.android.business.R;
import com.priletor.android.business.data.WodpjData;
import com.priletor.android.business.toolkit.PhotoInfo;
import com.priletor.android.business.toolkit.PhotoUtils;

import java.util.ArrayList;
import java.util.List;

public class GridAdapter extends BaseAdapter
{

    private List<WodpjData.ResultListBean.CommentPicListBean> mInfo = new ArrayList<>();
    private Context mContext;
    private ArrayList<PhotoInfo> ttImageInfoListS = new ArrayList<>();

    /**
     * mInfo keeps the caller's list while the preview list is a snapshot taken here, so the two
     * line up by index only while the caller's list stays unchanged.
     */
    public GridAdapter(Context context, List<WodpjData.ResultListBean.CommentPicListBean> list)
    {
        super();
        mInfo = list;
        this.mContext = context;

        for (int i = 0; i < list.size(); i++)
        {
            PhotoInfo photoInfo = new PhotoInfo();
            photoInfo.setPhotoPath(list.get(i).getPic());
            ttImageInfoListS.add(photoInfo);
        }

    }

    @Override
    public int getCount()
    {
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
        // Every item reports id 0.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent)
    {
        //获取请求图片地址
        WodpjData.ResultListBean.CommentPicListBean imageUrl = mInfo.get(position);
        DiyHolder mDiyHolder;
        //判断是否可以复用
        if (convertView == null)
        {
            //创建实例
            convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_gv, null);
            mDiyHolder = new DiyHolder();
            //找到控件
            mDiyHolder.iv_goods = (ImageView) convertView.findViewById(R.id.iv_goods);
            convertView.setTag(mDiyHolder);
        }
        // Runs for new and reused cells alike, because the new-cell branch has already set the
        // tag.
        mDiyHolder = (DiyHolder) convertView.getTag();
        //设置大小；
        int width = (getScreenWidthPx(parent.getContext()) - dip2px(parent.getContext(), 100)) / 3;
        LinearLayout.LayoutParams mImageParams = new LinearLayout.LayoutParams(width, width);
        mDiyHolder.iv_goods.setLayoutParams(mImageParams);

        //载入图片
        Log.i("imageUrl", imageUrl.getPic());
        Glide.with(mContext).load(imageUrl.getPic()).centerCrop().diskCacheStrategy(DiskCacheStrategy.ALL)
                .centerCrop()
                .crossFade()
                .into(mDiyHolder.iv_goods);

        //设置ID号，用于点击判断
        mDiyHolder.iv_goods.setId(position);
        mDiyHolder.iv_goods.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // Passes the whole snapshot so the preview starts at the tapped index within the
                // full set of pictures.
                imageBrower(v.getId(), ttImageInfoListS);
            }
        });


        return convertView;
    }

    private void imageBrower(int position, ArrayList<PhotoInfo> ttImageInfoListS)
    {
        PhotoUtils.preview(mContext, ttImageInfoListS, position, false, false);
    }

    private class DiyHolder
    {
        ImageView iv_goods;
    }


    /**
     * 获取屏幕宽度；
     */
    public int getScreenWidthPx(Context context)
    {
        // widthPixels is the display width in the current orientation, so cell size follows
        // rotation once the cells are rebound.
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    /**
     * dp to px
     */
    public static int dip2px(Context context, float dpValue)
    {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel: 100dp at
        // density 2.625 gives 262.5 + 0.5 = 263.
        return (int) (dpValue * scale + 0.5f);
    }
}
