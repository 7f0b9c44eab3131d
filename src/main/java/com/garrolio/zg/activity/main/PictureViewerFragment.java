/*
 * Shows a swipeable full-screen gallery of images, taking the URI list and starting index from the
 * host activity's intent extras "imgs" and "position". initViews reads those extras, attaches the
 * adapter, jumps to the start page and sets the counter. setListener then makes the back button
 * finish the activity and keeps the "n/total" counter in step with the selected page. The inner
 * adapter inflates one photo page per position as the pager asks for it and removes the page when
 * the pager drops it.
 */
package com.garrolio.zg.activity.main;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valdelix.mylibrary.view.photoviewer.HackyViewPager;
import com.valdelix.mylibrary.view.photoviewer.PhotoView;
import com.garrolio.zg.R;
import com.garrolio.zg.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片查看器
 **/
public class PictureViewerFragment extends BaseFragment {
    private TextView numTV;
    private HackyViewPager viewPager;

    private int currentPosition = 0; //当前的位置
    private ArrayList<String> imgs = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_picture_viewer;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        // Falls back to the first image when no position extra was passed.
        currentPosition = mContext.getIntent().getIntExtra("position", 0);
        // Replaces the field's initial empty list, so the adapter and counter both read the
        // caller's list.
        imgs = (ArrayList<String>) mContext.getIntent().getSerializableExtra("imgs");
        numTV = (TextView) findViewById(R.id.numTV);
        viewPager = (HackyViewPager) findViewById(R.id.viewPager);

        // The counter is one-based: position 2 of five images shows "3/5".
        numTV.setText((currentPosition + 1) + "/" + imgs.size());
        viewPager.setAdapter(new PhotoPagerAdapter(imgs));
        // Must follow setAdapter, because a pager with no adapter has no pages to select.
        viewPager.setCurrentItem(currentPosition);
    }

    @Override
    protected void setListener() {
        super.setListener();
        findViewById(R.id.backL).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mContext.finish();
            }
        });
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Only page selection matters here, so the scroll callbacks stay empty.
                numTV.setText((position + 1) + "/" + imgs.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    class PhotoPagerAdapter extends PagerAdapter {
        private List<String> dataList = new ArrayList<>();

        public PhotoPagerAdapter(List<String> dataList) {
            // Keeps a reference to the fragment's list rather than a copy, so both see the same
            // entries.
            this.dataList = dataList;
        }

        @Override
        public int getCount() {
            return dataList.size();
        }

        @Override
        public View instantiateItem(ViewGroup container, int position) {
            View view = getLayoutInflater().inflate(R.layout.layout_picture_viewer, null);
            PhotoView photoView = (PhotoView) view.findViewById(R.id.photoView);
            // The image for a page is only loaded when the pager instantiates that page.
            photoView.setImageUri(dataList.get(position), 1080, 1080);
            container.addView(view, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // The object is the page view returned by instantiateItem, so the cast holds.
            container.removeView((View) object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself as the key, so identity comparison is
            // enough.
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes a data-set change rebuild every page instead of
            // keeping existing ones.
            return POSITION_NONE;
        }
    }
}
