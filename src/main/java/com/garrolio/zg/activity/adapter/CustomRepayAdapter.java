/*
 * Shows one custom repayment entry per row, copying the bAmt, lAmt and termth strings of a
 * CustomRepayInfo into three text views. A ViewHolder stored in the row's tag lets recycled rows
 * skip inflation and the findViewById lookups.
 */
package com.garrolio.zg.activity.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garrolio.zg.R;
import com.garrolio.zg.base.BaseListAdapter;
import com.garrolio.zg.model.CustomRepayInfo;

/**
 * FileName: CustomRepayAdapter
 *
 */
public class CustomRepayAdapter extends BaseListAdapter {
    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = getLayoutInflater(parent.getContext()).inflate(R.layout.item_custom_repay, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        CustomRepayInfo info = (CustomRepayInfo) getItem(position);
        if (info != null) {
            // Values are shown as given, with no formatting. A null item leaves a recycled row's
            // old text in place.
            holder.bAmtTV.setText(info.getbAmt());
            holder.lAmtTV.setText(info.getlAmt());
            holder.termthTV.setText(info.getTermth());
        }

        return convertView;
    }

    /**
     * Caches the three text views found once per inflated item_custom_repay row.
     */
    static class ViewHolder {
        private TextView bAmtTV;
        private TextView lAmtTV;
        private TextView termthTV;

        public ViewHolder(View view) {
            termthTV = (TextView) view.findViewById(R.id.termthTV);
            lAmtTV = (TextView) view.findViewById(R.id.lAmtTV);
            bAmtTV = (TextView) view.findViewById(R.id.bAmtTV);
        }
    }
}
