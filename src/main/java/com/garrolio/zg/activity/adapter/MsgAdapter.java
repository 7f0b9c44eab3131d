/*
 * Shows account messages, one MsgInfo per row, with its remark, update time and a coloured amount
 * line. The amount line shows income if it is above zero, otherwise expenditure if that is above
 * zero, and otherwise the balance. The Context captured when a row is first inflated supplies the
 * three text colours.
 */
package com.garrolio.zg.activity.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdelix.mylibrary.utils.DateUtils;
import com.valdelix.mylibrary.utils.StringUtils;
import com.garrolio.zg.R;
import com.garrolio.zg.base.BaseListAdapter;
import com.garrolio.zg.model.MsgInfo;

/**
 * FileName: MsgAdapter
 *
 */
public class MsgAdapter extends BaseListAdapter {
    private Context mContext;

    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // mContext is set only on inflation and is read by all three colour branches below.
            mContext = parent.getContext();
            convertView = getLayoutInflater(mContext).inflate(R.layout.item_msg, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        MsgInfo info = (MsgInfo) getItem(position);
        if (info != null) {
            holder.titleTV.setText(info.getRemark());
            holder.timeTV.setText(DateUtils.formatDate(info.getUpdatedDt(), "yyyy-MM-dd HH:mm:ss"));

            // Income is tested first. An entry with income "50" and expenditure "20" shows "+50"
            // in red, and one with income "0" and expenditure "20" shows "-20" in green. When
            // neither is above zero, the row shows 账户余额 (account balance) and the balance in the
            // dark8 colour.
            if (StringUtils.parseFloat(info.getIncome()) > 0) {
                holder.statusTV.setTextColor(mContext.getResources().getColor(R.color.main_text_color_red));
                holder.statusTV.setText("+" + info.getIncome());
            } else if (StringUtils.parseFloat(info.getExpenditure()) > 0) {
                holder.statusTV.setTextColor(mContext.getResources().getColor(R.color.main_text_color_green));
                holder.statusTV.setText("-" + info.getExpenditure());
            } else {
                holder.statusTV.setTextColor(mContext.getResources().getColor(R.color.main_text_color_dark8));
                holder.statusTV.setText("账户余额" + info.getBalance());
            }

        }
        return convertView;
    }

    static class ViewHolder {
        private TextView statusTV;
        private TextView titleTV;
        private TextView timeTV;

        public ViewHolder(View view) {
            statusTV = (TextView) view.findViewById(R.id.statusTV);
            titleTV = (TextView) view.findViewById(R.id.titleTV);
            timeTV = (TextView) view.findViewById(R.id.timeTV);
        }
    }
}
