/*
 * Album picker page. It reads the allowed selection count from the launching intent and loads the
 * bucket list from ImageFetcher into a ListView. Tapping a bucket that has images opens the
 * BUCKET_PHOTOS page with that bucket's name, its images and the selection count. Tapping a bucket
 * without images shows a toast instead.
 */
package com.garrolio.zg.common.photos;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.garrolio.zg.R;
import com.garrolio.zg.base.BaseFragment;
import com.garrolio.zg.base.SimpleBackPage;
import com.garrolio.zg.common.UIHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 选择相册页
 */
public class BucketFragment extends BaseFragment {
    /**
     * Maximum number of images the user may pick, passed unchanged to the photos page; it defaults
     * to 1 when the intent lacks the extra.
     */
    private int selectSize;//选择图片张数
    private ListView mListView;
    private ImageBucketAdapter mAdapter;
    /**
     * Reassigned in initData to the fetched list and given to the adapter; the click handler reads
     * the bucket name and images from here at the position the adapter reports.
     */
    private List<ImageBucket> list = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.ab_act_image_bucket_choose;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        mListView = (ListView) findViewById(R.id.listview);
        // Depends on mListView having been found on the line above, since the adapter is attached
        // to it.
        initData();
    }

    private void initData() {
        selectSize = mContext.getIntent().getIntExtra("BUCKET_SELECT_SIZE", 1);
        list = ImageFetcher.getInstance(mContext).getImagesBucketList(false);
        mAdapter = new ImageBucketAdapter();
        mAdapter.setData(list);
        mListView.setAdapter(mAdapter);
    }

    @Override
    protected void setListener() {
        super.setListener();
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ImageBucket imageBucket = (ImageBucket) mAdapter.getItem(position);
                if (imageBucket != null && imageBucket.imageList != null && imageBucket.imageList.size() > 0) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("BUCKET_SELECT_SIZE", selectSize);
                    bundle.putString("BUCKET_NAME", list.get(position).bucketName);
                    // The cast lets the list go into the Bundle and throws ClassCastException if
                    // the fetcher returns a List type that is not Serializable.
                    bundle.putSerializable("BUCKET_PHOTOS", (Serializable) list.get(position).imageList);
                    UIHelper.showSimpleBack(mContext, SimpleBackPage.BUCKET_PHOTOS, bundle);
                } else {
                    showToast("该相册下没有图片");
                }
            }
        });
    }
}
