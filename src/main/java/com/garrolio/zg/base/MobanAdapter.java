/*
 * Template adapter showing the view-holder pattern, with every row inflated from
 * abc_action_bar_title_item and an empty holder stored in the view's tag.
 */
package com.garrolio.zg.base;

import android.view.View;
import android.view.ViewGroup;

import com.garrolio.zg.R;

public class MobanAdapter extends BaseAdapter {

    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled view with a tag reuses its holder; otherwise a new row is inflated and
        // tagged.
        if (null != convertView && convertView.getTag() != null) {
            viewHolder = (ViewHolder) convertView.getTag();
        } else {
            convertView = getLayoutInflater(parent.getContext()).inflate(R.layout.abc_action_bar_title_item, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        }
        return convertView;
    }

    static class ViewHolder {
        public ViewHolder(View convertView) {

        }
    }

}
