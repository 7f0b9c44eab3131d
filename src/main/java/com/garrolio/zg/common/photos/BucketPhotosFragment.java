/*
 * Grid of one album's images for picking; the intent supplies the image list, album name and
 * selection cap. Each tap toggles ImageItem.isSelected, keeps selectImgList (keyed by imageId) in
 * step and redraws only the affected cells. The title's done button, or back while something is
 * selected, posts the chosen items as JSON on RxBus under PHOTO_SELECT. It then finishes this page
 * and the album-list page.
 */
package com.garrolio.zg.common.photos;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.valdelix.mylibrary.utils.StringUtils;
import com.garrolio.zg.R;
import com.garrolio.zg.base.BaseFragment;
import com.garrolio.zg.base.SimpleBackPage;
import com.garrolio.zg.common.PageManager;
import com.garrolio.zg.common.RxBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 相册内图片列表页
 */
public class BucketPhotosFragment extends BaseFragment {
    private GridView mGridView;
    private ImageSelectAdapter mAdapter;
    private List<ImageItem> mDataList = new ArrayList<>();
    private HashMap<String, ImageItem> selectImgList = new HashMap<>();//存储选中图片
    private TextView rightBT;//完成
    /**
     * Grid position of the single selected image in single-select mode, or -1 when none, so the
     * previous cell can be cleared when another is picked.
     */
    private int currentSingleIndex = -1;//当前选中单选的index位
    /**
     * Defaults to 0 here, unlike 1 in BucketFragment; any value of 1 or less takes the
     * single-select branch.
     */
    private int selectSize;//选择图片张数

    @Override
    protected int getLayoutId() {
        return R.layout.ab_act_image_choose;
    }

    @Override
    protected void initViews(View rootView) {
        super.initViews(rootView);
        selectSize = mContext.getIntent().getIntExtra("BUCKET_SELECT_SIZE", 0);
        // Unchecked cast of the image list that BucketFragment put in the bundle; a missing extra
        // leaves this null.
        mDataList = (List<ImageItem>) mContext.getIntent().getSerializableExtra("BUCKET_PHOTOS");
        mGridView = (GridView) findViewById(R.id.gridview);
        mGridView.setSelector(new ColorDrawable(Color.TRANSPARENT));
        mAdapter = new ImageSelectAdapter();
        mAdapter.setData(mDataList);
        mGridView.setAdapter(mAdapter);
    }

    @Override
    protected void initCustomTitle() {
        super.initCustomTitle();
        if (pageTitleTV != null) {
            String mBucketName = mContext.getIntent().getStringExtra("BUCKET_NAME");
            if (StringUtils.isEmpty(mBucketName)) {
                mBucketName = "相册图片";
            }
            pageTitleTV.setText(mBucketName);
            rightBT = (TextView) findViewById(R.id.rightBT);
            // Shows selected over maximum, e.g. 完成(0/9) on entry when the cap is 9; the grid click
            // handler refreshes it after each tap.
            rightBT.setText("完成(" + selectImgList.size() + "/" + selectSize + ")");
            rightBT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectImgList.values().size() == 0) {
                        showToast("请选择图片");
                    } else {
                        // The values are copied into an ArrayList so Gson writes a JSON array;
                        // HashMap iteration order is unspecified, so the posted order need not
                        // match the tap order.
                        RxBus.get().post("PHOTO_SELECT", new Gson().toJson(new ArrayList<ImageItem>(selectImgList.values())));
                        // Finishing this page and then the BUCKET page closes both picker pages.
                        mContext.finish();
                        //关闭相册
                        PageManager.get().finishSimplePage(SimpleBackPage.BUCKET);
                    }
                }
            });
        }
    }

    @Override
    public boolean onBackPressed() {
        boolean suc;
        // Pressing back with a selection counts as confirming: it posts the same event as the done
        // button and reports the press as handled. With nothing selected, the base handling
        // applies.
        if (selectImgList.values().size() > 0) {
            RxBus.get().post("PHOTO_SELECT", new Gson().toJson(new ArrayList<ImageItem>(selectImgList.values())));
            mContext.finish();
            //关闭相册
            PageManager.get().finishSimplePage(SimpleBackPage.BUCKET);
            suc = true;
        } else {
            suc = super.onBackPressed();
        }
        return suc;
    }

    @Override
    protected void setListener() {
        super.setListener();
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final ImageItem item = mDataList.get(position);
                // Tapping a selected cell always deselects it, whatever the mode.
                if (item.isSelected) {//反选
                    item.isSelected = false;
                    selectImgList.remove(item.imageId);
                    currentSingleIndex = -1;
                } else {
                    if (selectSize > 1) {//多选
                        // Once the cap is reached, further taps on unselected cells are ignored
                        // without feedback; the early return also skips the label and cell
                        // refresh. E.g. with a cap of 3 and three picked, a fourth tap does
                        // nothing.
                        if (selectImgList.size() >= selectSize) {
                            return;
                        }
                        item.isSelected = true;
                        selectImgList.put(item.imageId, item);
                    } else {//单选
                        // Clears the previous cell's flag and redraws it before the new one is
                        // marked, so at most one item stays flagged.
                        if (currentSingleIndex >= 0) {//去除当前选中图片
                            ImageItem currentImgItem = mDataList.get(currentSingleIndex);
                            currentImgItem.isSelected = false;
                            mAdapter.updateSingleRow(mGridView, currentSingleIndex);
                        }
                        // Keeps the map at one entry, e.g. picking position 5 after position 2
                        // leaves only position 5's image.
                        selectImgList.clear();
                        item.isSelected = true;
                        selectImgList.put(item.imageId, item);
                        currentSingleIndex = position;
                    }
                }
                rightBT.setText("完成(" + selectImgList.size() + "/" + selectSize + ")");
                // Redraws just the tapped cell in place instead of refreshing the whole grid.
                mAdapter.updateSingleRow(mGridView, position);
            }
        });
    }
}
