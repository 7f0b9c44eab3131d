/*
 * Renders loan orders as list rows and opens the order detail page when a row is tapped. The
 * isFromMarket flag, fixed at construction, changes three things: only the first row shows
 * topView, the applicant name is masked, and the flag is passed on to the detail page. Each bind
 * takes the LoanInfo at that position and fills the type badge, avatar, amount, creation time,
 * period with its unit, review status and a displayed price. Recycled rows reuse the ViewHolder
 * kept in their tag.
 */
package com.garrolio.zg.activity.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.common.util.UriUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.valdelix.mylibrary.utils.StringUtils;
import com.garrolio.zg.R;
import com.garrolio.zg.base.BaseListAdapter;
import com.garrolio.zg.base.SimpleBackPage;
import com.garrolio.zg.common.UIHelper;
import com.garrolio.zg.model.LoanInfo;
import com.garrolio.zg.utils.Utils;

/**
 * FileName: LoanAdapter
 *
 */
public class LoanAdapter extends BaseListAdapter {
    /**
     * Stays false with the no-argument constructor, which gives unmasked names and no top view.
     */
    private boolean isFromMarket = false;
    private Context mContext;

    public LoanAdapter(boolean isFromMarket) {
        this.isFromMarket = isFromMarket;
    }

    public LoanAdapter() {
    }

    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            mContext = parent.getContext();
            convertView = getLayoutInflater(mContext).inflate(R.layout.item_bt, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        // Visibility is set on every bind, since a recycled row may still carry the top view it
        // showed at position 0.
        if (isFromMarket) {
            if (position == 0) {
                holder.topView.setVisibility(View.VISIBLE);
            } else {
                holder.topView.setVisibility(View.GONE);

            }
        } else {
            holder.topView.setVisibility(View.GONE);
        }

        final LoanInfo info = (LoanInfo) getItem(position);
        if (info != null) {

            String typeFlag = info.getOrderType();

            Utils.setTypeFlag(holder.typeTV, typeFlag);
            holder.avatarIV.setImageURI(UriUtil.parseUriOrNull(info.getApplyHeadPic()));
            holder.nameTV.setText(isFromMarket ? StringUtils.markUserName(info.getApplyRealName()) : info.getApplyRealName());
            holder.amtTV.setText(info.getOrderAmt());
            // The creation time is followed by two spaces and 发布订单 (order published).
            holder.timeTV.setText(info.getCreatedDt() + "  发布订单");
            String period = "";
            // Type "XJD" takes its length from getXjdTotalDays, in 天 (days). Every other type uses
            // getTotalPeriod, in 个月 (months).
            if (StringUtils.equals(typeFlag, "XJD")) {
                period = info.getXjdTotalDays();
            } else {
                period = info.getTotalPeriod();
            }
            String unit = "";
            if (StringUtils.equals(typeFlag, "XJD")) {
                unit = "天";
            } else {
                unit = "个月";
            }
            holder.periodTV.setText(period);
            holder.periodUnitTV.setText(unit);
            holder.statusTV.setText(Utils.getReviewStatusStr(info.getOrderStatus()));

            // A new listener per bind captures this row's LoanInfo, so a recycled row opens the
            // detail for the order it now shows, keyed by its row id under "orderId".
            holder.contentL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Bundle extras = new Bundle();
                    extras.putSerializable("orderId", info.getRowId());
                    extras.putBoolean("isFromMarket", isFromMarket);
                    UIHelper.showSimpleBack(mContext, SimpleBackPage.LOAN_DETAIL,extras);
                }
            });

            String zgPrice = info.getExpectedProfitZg();
            // The fallback multiplies amount by getTotalPeriod by 0.023 for every type: an amount
            // of "1000" over "12" periods gives about 276 before formatAmountDefault. A non-empty
            // getExpectedProfitZg value is shown instead of this fallback.
            String defaultPrice = String.valueOf(StringUtils.parseDouble(info.getOrderAmt()) * StringUtils.parseDouble(info.getTotalPeriod()) * 0.023);
            defaultPrice = StringUtils.formatAmountDefault(defaultPrice);
            holder.dAmtTV.setText(StringUtils.isNotEmpty(zgPrice) ? zgPrice : defaultPrice);
        }

        return convertView;
    }

    static class ViewHolder {
        private View topView;
        private TextView statusTV;
        private TextView dAmtTV;
        private TextView nameTV;
        private TextView amtTV;
        private TextView typeTV;
        private TextView timeTV;
        private TextView periodTV;
        private TextView periodUnitTV;
        private SimpleDraweeView avatarIV;
        private View contentL;

        public ViewHolder(View view) {
            statusTV = (TextView) view.findViewById(R.id.statusTV);
            dAmtTV = (TextView) view.findViewById(R.id.dAmtTV);
            nameTV = (TextView) view.findViewById(R.id.nameTV);
            amtTV = (TextView) view.findViewById(R.id.amtTV);
            typeTV = (TextView) view.findViewById(R.id.typeTV);
            timeTV = (TextView) view.findViewById(R.id.timeTV);
            periodTV = (TextView) view.findViewById(R.id.periodTV);
            periodUnitTV = (TextView) view.findViewById(R.id.periodUnitTV);
            avatarIV = (SimpleDraweeView) view.findViewById(R.id.avatarIV);
            contentL = view.findViewById(R.id.contentL);
            topView = view.findViewById(R.id.topView);
        }
    }
}
