/*
 * Shows the repayment schedule of an order, one RepayInfo per row. Each row has the total amount,
 * due date, period number, a status label, and a penalty note shown only when a penalty is above
 * zero. getStatusStr turns the status code into a Chinese label, and rows reuse the ViewHolder
 * kept in the view tag.
 */
package com.garrolio.zg.activity.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdelix.mylibrary.utils.StringUtils;
import com.garrolio.zg.R;
import com.garrolio.zg.base.BaseListAdapter;
import com.garrolio.zg.model.RepayInfo;

/**
 * FileName: OrderRepayAdapter
 *
 */
public class OrderRepayAdapter extends BaseListAdapter {
    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = getLayoutInflater(parent.getContext()).inflate(R.layout.v3_item_repayment, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        RepayInfo info = (RepayInfo) getItem(position);
        if (info != null) {
            holder.repayAmtTV.setText(info.getTotalAmt());
            // Keeps the first ten characters of repayDt, so a value in yyyy-MM-dd HH:mm:ss form
            // keeps only its yyyy-MM-dd part, followed by 前还款 (repay before). repayDt must have at
            // least ten characters or substring throws.
            holder.repayDateTV.setText(info.getRepayDt().substring(0, 10) + "前还款");
            holder.termTV.setText("第" + info.getPeriods() + "期");
            holder.statusTV.setText(getStatusStr(info.getRepayStatus()));

            // A penalty of "0" or an empty value hides the note, while "12.50" shows (罚息12.50), 罚息
            // meaning penalty interest.
            if (StringUtils.isNotEmpty(info.getPenaltyAmt()) && StringUtils.parseFloat(info.getPenaltyAmt()) > 0) {
                holder.fxAmountTV.setVisibility(View.VISIBLE);
                holder.fxAmountTV.setText(String.format("(罚息%s)", info.getPenaltyAmt()));
            } else {
                holder.fxAmountTV.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * Maps YZR, YH, WH, YQWH and YQYH to transferred, repaid, awaiting repayment, overdue awaiting
     * repayment and overdue repaid. Any other code gives an empty string, and a null code makes
     * the switch throw NullPointerException.
     */
    private String getStatusStr(String repayStatus) {
        String str = "";
        switch (repayStatus) {
            case "YZR":
                str = "已转让";
                break;
            case "YH":
                str = "已还款";
                break;
            case "WH":
                str = "待还款";
                break;
            case "YQWH":
                str = "逾期待还款";
                break;
            case "YQYH":
                str = "逾期已还款";
                break;
        }
        return str;
    }

    static class ViewHolder {
        private TextView statusTV;
        private TextView repayAmtTV;
        private TextView repayDateTV;
        private TextView termTV;
        private TextView fxAmountTV;

        public ViewHolder(View view) {
            statusTV = (TextView) view.findViewById(R.id.statusTV);
            repayAmtTV = (TextView) view.findViewById(R.id.repayAmtTV);
            repayDateTV = (TextView) view.findViewById(R.id.repayDateTV);
            termTV = (TextView) view.findViewById(R.id.termTV);
            fxAmountTV = (TextView) view.findViewById(R.id.fxAmountTV);
        }
    }
}
