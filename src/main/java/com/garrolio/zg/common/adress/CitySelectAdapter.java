/*
 * Row adapter for the region picker. getRealView writes each RegionEntity's name into an item_city
 * row. The row whose name equals select gets the main text color and a visible check icon; every
 * other row gets the dark color and no icon. setSelect swaps that name and redraws the list.
 */
package com.garrolio.zg.common.adress;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdelix.mylibrary.utils.StringUtils;
import com.garrolio.zg.R;
import com.garrolio.zg.base.BaseAdapter;
import com.garrolio.zg.common.adress.entity.RegionEntity;

public class CitySelectAdapter extends BaseAdapter {

    /**
     * Matched by name, so every row with that exact name is marked; empty until setSelect is first
     * called.
     */
    private String select = "";
    private Context mContext;

    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A recycled view with no ViewHolder tag is inflated anew instead of being cast.
        if (convertView == null || convertView.getTag() == null) {
            // mContext is set only here, when a row is first inflated; rows bound later reuse it
            // for color lookups.
            mContext = parent.getContext();
            convertView = getLayoutInflater(mContext).inflate(R.layout.item_city, null);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        RegionEntity entity = (RegionEntity) getItem(position);
        if (entity != null) {
            String name = entity.getName();
            viewHolder.cityTV.setText(name);

            if (StringUtils.equals(select, name)) {
                viewHolder.cityTV.setTextColor(mContext.getResources().getColor(R.color.colorMain));
                viewHolder.selectIV.setVisibility(View.VISIBLE);

            } else {
                // Both branches set the color and the icon, so a recycled row never keeps an old
                // mark.
                viewHolder.cityTV.setTextColor(mContext.getResources().getColor(R.color.main_text_color_dark4));
                viewHolder.selectIV.setVisibility(View.GONE);

            }
        }
        return convertView;
    }

    public void setSelect(String select) {
        this.select = select;
        notifyDataSetChanged();
    }

    public class ViewHolder {
        private TextView cityTV;
        private ImageView selectIV;

        public ViewHolder(View view) {
            cityTV = (TextView) view.findViewById(R.id.tv_city);
            selectIV = (ImageView) view.findViewById(R.id.selectIV);
        }
    }
}
