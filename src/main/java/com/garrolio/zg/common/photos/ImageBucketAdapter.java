/*
 * Binds ImageBucket items to the album list rows shown by BucketFragment. Each row shows a Fresco
 * cover thumbnail, the bucket name and the image count with a 张 suffix. A row's ViewHolder is
 * stored in its tag so recycled rows skip the view lookups.
 */
package com.garrolio.zg.common.photos;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valdelix.mylibrary.common.fresco.FrescoUtils;
import com.valdelix.mylibrary.utils.DeviceUtils;
import com.garrolio.zg.R;
import com.garrolio.zg.base.BaseAdapter;

/**
 * 全部相册列表
 */
public class ImageBucketAdapter extends BaseAdapter {
    /**
     * Captured from the parent on the first inflate and reused for dp conversion on recycled rows.
     */
    private Context mContext;

    @Override
    protected View getRealView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        // A row without a tag is treated as fresh and inflated again, since its holder cannot be
        // read back.
        if (view == null || view.getTag() == null) {
            mContext = viewGroup.getContext();
            // With a null parent, the layout root's layout attributes are not resolved against the
            // list; the ListView supplies its own params.
            view = getLayoutInflater(mContext).inflate(R.layout.ab_item_bucket_list, null);
            viewHolder = new ViewHolder(view);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        ImageBucket item = (ImageBucket) getItem(i);
        if (item != null) {
            // The first image's source file is the cover, decoded at 80dp square; a bucket without
            // images shows no cover.
            if (item.imageList != null && item.imageList.size() > 0) {
                FrescoUtils.showThumbnail(viewHolder.coverIv, UriUtil.parseUriOrNull("file://" + item.imageList.get(0).sourcePath), DeviceUtils.dp2px(mContext, 80), DeviceUtils.dp2px(mContext, 80));//显示图片
            } else {
                // Clearing the controller matters for recycled rows, which would otherwise keep
                // the previous bucket's cover.
                viewHolder.coverIv.setController(null);
            }
            viewHolder.titleTv.setText(item.bucketName);
            // Uses the stored count field, not imageList.size(), so the two can differ.
            viewHolder.countTv.setText(item.count + "张");
        }
        return view;
    }

    /**
     * Caches the three child views, found once per inflated row.
     */
    public class ViewHolder {
        private SimpleDraweeView coverIv;//缩略图
        private TextView titleTv, countTv;//标题   数量

        public ViewHolder(View view) {
            coverIv = (SimpleDraweeView) view.findViewById(R.id.cover);
            titleTv = (TextView) view.findViewById(R.id.title);
            countTv = (TextView) view.findViewById(R.id.count);
        }
    }
}
