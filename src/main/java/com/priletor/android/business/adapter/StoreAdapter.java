/*
 * Shows a list of StoreData.ResultListBean entries as rows in which at most one row at a time has
 * its rl_visi and im_visi views shown. The index of that row lives in currentItem, with -1 meaning
 * none; getView compares each position with it, and a tap on a row's title updates it and calls
 * notifyDataSetChanged so the visible rows are rebound. Each row's content area is sized to the
 * width given to the constructor.
 */
package com.priletor.android.business.adapter;

import android.content.Context;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.priletor.android.business.R;
import com.priletor.android.business.data.StoreData;
import com.priletor.android.business.toolkit.Loger;
import com.priletor.android.business.view.CircleImageView;

import java.util.ArrayList;

import org.xutils.x;

public class StoreAdapter extends BaseAdapter {

    private ArrayList<StoreData.ResultListBean> StoreDatas = new ArrayList<StoreData.ResultListBean>();
    private int mScreentWidth;
    private Context mContext;
    private StoreData.ResultListBean resultItem;
    private String dateCH;
    private String dateCH1;
    private ViewHolder holder;
    private View view;

    public StoreAdapter(ArrayList<StoreData.ResultListBean> StoreDatas, Context context, int width) {
        mContext =  context;
        mScreentWidth = width;
        this.StoreDatas = StoreDatas;

    }

    @Override
    public int getCount() {
        return StoreDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return StoreDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public View getView(int position,final View convertView,  ViewGroup parent) {

        view = convertView;
          // Only new rows are inflated and sized; recycled rows reuse the holder stored in their
          // tag, so every field below is set again on each call.
          if (view == null) {
              view = LayoutInflater.from(mContext).inflate(
                      R.layout.manager_list_item_store, parent, false);
              holder = new ViewHolder();

              holder.rl_visi = (RelativeLayout) view.findViewById(R.id.rl_visi);
              holder.rl_title =(RelativeLayout) view.findViewById(R.id.rl_title);
              holder.tv_name = (TextView) view.findViewById(R.id.tv_name);
              holder.te_name =(TextView) view.findViewById(R.id.te_name);
              holder.te_md = (TextView) view.findViewById(R.id.te_md);
              holder.te_ms = (TextView) view.findViewById(R.id.te_ms);
              holder.im_visi = (ImageView) view.findViewById(R.id.im_visi);
              holder.im_cir = (CircleImageView) view.findViewById(R.id.im_cir);
              holder.content = view.findViewById(R.id.ll_content);

              // Edits the params object in place while the row is not yet attached, so the width
              // is used when the list first lays the row out.
              ViewGroup.LayoutParams lp = holder.content.getLayoutParams();
              lp.width = mScreentWidth;
              view.setTag(holder);

          } else {
              holder = (ViewHolder) view.getTag();
          }
        resultItem = StoreDatas.get(position);

        // The position is refreshed in the title's tag on every bind because the click listener
        // reads it from there, so a recycled title reports the row it now shows.
        holder.rl_title.setTag(position);
        holder.tv_name.setText(""+resultItem.getMerchantName());
        holder.te_name.setText(""+resultItem.getMerchantName());
        holder.te_md.setText(""+resultItem.getMerchantAddress());
        // The null check comes first so an absent value shows empty text instead of failing on
        // unboxing; 0 and 1 each get a fixed label and any other value, such as 2, gets the third.
        if (resultItem.getMerchantLine()==null){
            holder.te_ms.setText("");
        }else if (resultItem.getMerchantLine()==0){
            holder.te_ms.setText("线下");
        }else if (resultItem.getMerchantLine()==1) {
            holder.te_ms.setText("线上");
        }else {
            holder.te_ms.setText("线上加线下");
        }
        x.image().bind(holder.im_cir, resultItem.getMerchantFace());
        // Rows other than currentItem set these views to GONE, so a recycled row does not keep an
        // earlier expansion.
        if(currentItem == position){
            Loger.e("开始--22");
            holder.rl_visi.setVisibility(View.VISIBLE);
            holder.im_visi.setVisibility(View.VISIBLE);

        }else{

            holder.rl_visi.setVisibility(View.GONE);
            holder.im_visi.setVisibility(View.GONE);
            Loger.e("结束--22");
        }

        holder.rl_title.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the open row closes it, and tapping another opens that one instead: with
                // currentItem 3, a tap on row 3 gives -1 and a tap on row 5 gives 5.
                int indent = (int) v.getTag();
                if(indent == currentItem){
                    currentItem = -1;
                    Loger.e("开始--");
                }else{
                    currentItem = indent;
                    Loger.e("结束--");
                }
                notifyDataSetChanged();
            }
        });

        return view;
    }

    class ViewHolder {
        public View action;
        public TextView name;
        public TextView type;
        public HorizontalScrollView hSView;
        public View content;
        public RelativeLayout rl_title;
        public TextView tv_name;
        public TextView te_name;
        public TextView te_md;
        public TextView te_ms;
        CircleImageView im_cir;
        ImageView im_visi;
        public RelativeLayout rl_visi;
    }

    /**
     * Position of the expanded row, or -1 when none is; shared by every bind and every title
     * click.
     */
    private int currentItem = -1;
    private boolean isClose = true;
}
