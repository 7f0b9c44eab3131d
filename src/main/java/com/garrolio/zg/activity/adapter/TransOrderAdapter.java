/*
 * Binds transfer-order records into list rows, one per position. getRealView inflates item_trans
 * for a new row and caches its child views in a ViewHolder stored as the row's tag, so recycled
 * rows skip the lookups. Each bind writes every field, and blanks or hides the ones whose data is
 * null or absent. It also installs a click listener that opens the order detail page with the
 * bound TransOrder in a Bundle.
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
import com.garrolio.zg.model.TransOrder;
import com.garrolio.zg.utils.Utils;

public class TransOrderAdapter extends BaseListAdapter {
    /**
     * Taken from the parent whenever a row is inflated, so it is set before any row can be tapped;
     * the click listener uses it to open the detail page.
     */
    private Context mContext;

    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A reused view with no holder tag is treated like no view at all and inflated afresh,
        // because the cast below needs a ViewHolder.
        if (convertView == null || convertView.getTag() == null) {
            mContext = parent.getContext();
            // Inflated with a null root, so the root layout parameters declared in item_trans are
            // not applied by this call.
            convertView = getLayoutInflater(mContext).inflate(R.layout.item_trans, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A null item changes nothing, so the row keeps whatever its last bind left, including the
        // old click listener.
        final TransOrder transOrder = (TransOrder) getItem(position);
        if (transOrder != null) {
            final TransOrder.TransZgInfo applyUserInfoExt = transOrder.applyUserInfoExt;
            // When the user info, address or order is null, those fields are blanked, so a
            // recycled view shows nothing of the item that last used it.
            if (applyUserInfoExt != null) {
                holder.avatarIV.setImageURI(UriUtil.parseUriOrNull(applyUserInfoExt.headPicDoc));
                holder.nameTV.setText(StringUtils.markUserName(applyUserInfoExt.realName));
            } else {
                holder.avatarIV.setImageURI((String) null);
                holder.nameTV.setText("");
            }

            final TransOrder.TransZgInfo applyUserAddress = transOrder.applyUserAddress;
            if (applyUserAddress != null) {
                holder.addressTV.setText(applyUserAddress.detailAddress);
            } else {
                holder.addressTV.setText("");
            }
            final TransOrder.OrderInfo orderInfo = transOrder.order;
            if (orderInfo != null) {
                Utils.setTransTypeFlag(holder.typeTV, orderInfo.orderType);
            } else {
                holder.typeTV.setText("");
                // Resource id 0 removes any background the view holds, so a recycled row does not
                // keep the previous order's type styling.
                holder.typeTV.setBackgroundResource(0);
            }
            String amt = String.valueOf(StringUtils.floatAdd(StringUtils.parseFloat(transOrder.actualTransCapital), StringUtils.parseFloat(transOrder.actualTransProfit), 3));
            holder.amtTV.setText(StringUtils.formatAmountDefault(amt));
            holder.dAmtTV.setText(StringUtils.formatAmountDefault(transOrder.actualReceiveProfit));
            holder.periodTV.setText(transOrder.actualTransPeriods);
            // The count and its unit are toggled together in each branch. For example, a days
            // value parsing to 15 shows "15" with its unit, while 0 hides both and leaves the old
            // text in the hidden view.
            if (StringUtils.parseInt(transOrder.actualTransDays) > 0) {
                holder.periodDaysTV.setText(transOrder.actualTransDays);
                holder.periodDaysTV.setVisibility(View.VISIBLE);
                holder.periodDaysUnitTV.setVisibility(View.VISIBLE);
            } else {
                holder.periodDaysTV.setVisibility(View.GONE);
                holder.periodDaysUnitTV.setVisibility(View.GONE);
            }
            holder.timeTV.setText(transOrder.applyDate);
            // A new listener is set on every bind so it captures this position's transOrder;
            // reusing the old one would open the order that last filled the row.
            holder.contentL.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Bundle b = new Bundle();
                    b.putSerializable("transOrder", transOrder);
                    UIHelper.showSimpleBack(mContext, SimpleBackPage.TRANS_ORDER_DETAIL, b);
                }
            });
        }
        return convertView;
    }

    /**
     * Holds the row's child views, found once at inflation; contentL is the view that takes the
     * tap for the row.
     */
    static class ViewHolder {
        private View contentL;
        private TextView periodDaysTV;
        private TextView periodDaysUnitTV;
        private TextView dAmtTV;
        private TextView typeTV;
        private SimpleDraweeView avatarIV;
        private TextView nameTV;
        private TextView timeTV;
        private TextView periodTV;
        private TextView amtTV;
        private TextView addressTV;

        public ViewHolder(View v) {
            periodDaysTV = (TextView) v.findViewById(R.id.periodDaysTV);
            periodDaysUnitTV = (TextView) v.findViewById(R.id.periodDaysUnitTV);
            dAmtTV = (TextView) v.findViewById(R.id.dAmtTV);
            nameTV = (TextView) v.findViewById(R.id.nameTV);
            amtTV = (TextView) v.findViewById(R.id.amtTV);
            typeTV = (TextView) v.findViewById(R.id.typeTV);
            timeTV = (TextView) v.findViewById(R.id.timeTV);
            periodTV = (TextView) v.findViewById(R.id.periodTV);
            addressTV = (TextView) v.findViewById(R.id.addressTV);
            avatarIV = (SimpleDraweeView) v.findViewById(R.id.avatarIV);
            contentL = v.findViewById(R.id.contentL);
        }
    }
}
