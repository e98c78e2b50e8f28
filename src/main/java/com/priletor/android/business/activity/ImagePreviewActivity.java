/*
 * Full-screen pager that previews the PhotoInfo list passed in the intent under IMGS. It starts at
 * INDEX and shows an "n/total" counter that follows the selected page. Adapter builds each page
 * from a PhotoView and loads it with Glide, from the network when the path starts with "http" and
 * from a local file otherwise. The imgs list is read once in onCreate and is shared by the counter
 * and the adapter.
 */
package com.priletor.android.business.activity;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.priletor.android.business.R;
import com.priletor.android.business.toolkit.PhotoInfo;
import com.priletor.android.business.toolkit.PhotoView;
import com.priletor.android.business.toolkit.UIUtils;

import java.io.File;
import java.util.ArrayList;

/**
 *轻量级图片预览实现
 */

public class ImagePreviewActivity extends AppCompatActivity {

    /**
     * Intent extra keys; callers must use these names when they start this activity.
     */
    public static final String INDEX = "index";
    public static final String IMGS = "imgs";
    public static final String SHOWDEL = "showDel";
    public static final String LOCAL_PHOTO = "LOCAL_PHOTO";

    private ViewPager vpPager;
    private ImageView icBack;
    private TextView tvInfo;


    private ArrayList<PhotoInfo> imgs; //预览的
    private Adapter adapter;
    private Context mContext;

    private boolean isLocalPhoto=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_image_preview);
        mContext=this;
        vpPager = (ViewPager) findViewById(R.id.vp_pager);
        icBack = (ImageView) findViewById(R.id.iv_back);
        tvInfo = (TextView) findViewById(R.id.tv_info);

        imgs = (ArrayList<PhotoInfo>) getIntent().getSerializableExtra(IMGS);
        // A missing or empty list closes the screen at once. The return stops the code below from
        // using imgs.
        if (imgs == null || imgs.size() == 0) {
            finish();
            return;
        }

        // The index defaults to 0. The counter is 1-based, so index 2 with 5 images shows "3/5".
        int index = getIntent().getIntExtra(INDEX, 0);
        isLocalPhoto=getIntent().getBooleanExtra(LOCAL_PHOTO, false);

        adapter = new Adapter();
        vpPager.setAdapter(adapter);
        vpPager.setCurrentItem(index);
        tvInfo.setText((index + 1) + "/" + imgs.size());
        vpPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps the counter in step with swipes, for example position 0 of 4 shows "1/4".
                tvInfo.setText((position + 1) + "/" + imgs.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        icBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    /**
     * Each page object is the PhotoView itself, so isViewFromObject compares identity and
     * destroyItem removes that same view.
     */
    private class Adapter extends PagerAdapter {
        @Override
        public int getCount() {
            return imgs.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            return view == o;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Only the PhotoView from the inflated layout is added and returned, so it, not the
            // layout root, serves as the page key.
            View view = UIUtils.inflate(ImagePreviewActivity.this, R.layout.item_photo_preview, container);
            PhotoView p = (PhotoView) view.findViewById(R.id.pv_img);
            container.addView(p);
            p.enable();
            String path=imgs.get(position).getPhotoPath();
            // indexOf equal to 0 means the path starts with "http", which also covers "https". Any
            // other path, such as "/sdcard/a.jpg", is loaded as a File.
            if(path.indexOf("http")==0) {
                Glide.with(ImagePreviewActivity.this).load(path)
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade()
                        .into(p);
            }else{
                Glide.with(ImagePreviewActivity.this).load(new File(path))
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .crossFade()
                        .into(p);
            }
            return p;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
