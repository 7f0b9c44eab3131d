/*
 * Binds ImageItem entries to grid cells sized to about a third of the screen width. Each cell
 * draws the source image through Fresco. When isSelected is set, it also shows a check mark and an
 * overlay with the whitehalf background. updateSingleRow reruns this binding on one on-screen
 * cell, so a tap refreshes that cell without rebinding the whole grid.
 */
package com.garrolio.zg.common.photos;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valdelix.mylibrary.common.fresco.FrescoUtils;
import com.valdelix.mylibrary.utils.DeviceUtils;
import com.garrolio.zg.R;
import com.garrolio.zg.base.BaseAdapter;

public class ImageSelectAdapter extends BaseAdapter {
    /**
     * Captured from the parent on the first inflate and reused for dp conversion, resources and
     * drawables on recycled cells.
     */
    private Context mContext;

    @Override
    protected View getRealView(int i, View view, ViewGroup viewGroup) {
        ViewHolder viewHolder;
        if (view == null || view.getTag() == null) {
            mContext = viewGroup.getContext();
            view = getLayoutInflater(mContext).inflate(R.layout.ab_item_image_list, null);
            viewHolder = new ViewHolder(view, mContext);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        // A null entry skips binding, leaving a recycled cell's old image and marks in place.
        ImageItem item = (ImageItem) getData().get(i);
        if (item != null) {
            // Loads the source path, not thumbnailPath, decoded down to 80dp square.
            FrescoUtils.showThumbnail(viewHolder.imageIv, UriUtil.parseUriOrNull("file://" + item.sourcePath), DeviceUtils.dp2px(mContext, 80), DeviceUtils.dp2px(mContext, 80));//显示图片
            if (item.isSelected) {
                viewHolder.selectedIv.setImageDrawable(mContext.getResources().getDrawable(R.mipmap.ic_ok));
                viewHolder.selectedIv.setVisibility(View.VISIBLE);
                viewHolder.selectedBgTv.setVisibility(View.VISIBLE);
                viewHolder.selectedBgTv.setBackgroundResource(R.color.whitehalf);
            } else {
                viewHolder.selectedIv.setImageDrawable(null);
                viewHolder.selectedIv.setVisibility(View.GONE);
                viewHolder.selectedBgTv.setVisibility(View.GONE);
            }
        }
        return view;
    }

    /**
     * <p> 更新单个项
     */
    public void updateSingleRow(GridView gridView, int position) {
        // Grid children exist only for visible cells, so the index is offset by the first visible
        // position; e.g. position 14 with 12 first visible maps to child 2. An off-screen position
        // yields null, so getRealView inflates a new, unattached view and nothing on screen
        // changes. The cell shows its flag when it is bound again on scrolling back.
        View view = gridView.getChildAt(position - gridView.getFirstVisiblePosition());
        getRealView(position, view, gridView);
    }

    static class ViewHolder {
        private ImageView selectedIv;//选中标记
        private TextView selectedBgTv;//选中标记背景
        private SimpleDraweeView imageIv;//图片

        public ViewHolder(View view, Context mContext) {
            selectedIv = (ImageView) view.findViewById(R.id.selected_tag);
            selectedBgTv = (TextView) view.findViewById(R.id.image_selected_bg);
            imageIv = (SimpleDraweeView) view.findViewById(R.id.image);
            // One third of the screen minus padding on both sides; e.g. a 1080px screen with 4px
            // padding gives 360 - 8 = 352px square.
            int imageWidth = DeviceUtils.getScreenWidth(mContext) / 3 - (int) (2 * mContext.getResources().getDimension(R.dimen.bucket_img_padding));
            // One params object is shared by the image and the overlay, so the overlay covers
            // exactly the image's square.
            ViewGroup.LayoutParams layoutParams_Img = new FrameLayout.LayoutParams(imageWidth, imageWidth);
            imageIv.setLayoutParams(layoutParams_Img);
            selectedBgTv.setLayoutParams(layoutParams_Img);
        }
    }
}
