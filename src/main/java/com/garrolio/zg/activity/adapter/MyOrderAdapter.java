/*
 * Lists the user's own orders and sends a tap to one of two detail pages. A positive
 * getLastOrderId marks an order bought through a debt transfer: it gets the original-number label,
 * the buy-transfer badge, a 购买…债权转让 title and the transfer detail page. Other orders get the plain
 * number label, a 办理…订单…元 title with the amount, and the order detail page. Rows reuse the
 * ViewHolder in the view tag, and the Context captured at first inflation is shared by the click
 * listeners.
 */
package com.garrolio.zg.activity.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.valdelix.mylibrary.utils.StringUtils;
import com.garrolio.zg.R;
import com.garrolio.zg.base.BaseListAdapter;
import com.garrolio.zg.base.SimpleBackPage;
import com.garrolio.zg.common.UIHelper;
import com.garrolio.zg.model.LoanInfo;
import com.garrolio.zg.utils.Utils;

/**
 * FileName: MyOrderAdapter
 *
 */
public class MyOrderAdapter extends BaseListAdapter {
    private Context mContext;

    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            mContext = parent.getContext();
            convertView = getLayoutInflater(mContext).inflate(R.layout.item_my_order, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        final LoanInfo info = (LoanInfo) getItem(position);
        if (info != null) {
            // canTransTV is shown or hidden on every bind so a recycled row does not keep another
            // order's badge.
            if (info.isCanTrans()) {
                holder.canTransTV.setVisibility(View.VISIBLE);
            } else {
                holder.canTransTV.setVisibility(View.GONE);
            }

            String typeFlag = info.getOrderType();
            holder.statusTV.setText(Utils.getStatusStr(info.getOrderStatus()));

            // For example, a last order id of "0" fails the test and takes the plain branch, while
            // "15" takes the transfer branch.
            if (StringUtils.parseInt(info.getLastOrderId())>0) {
                holder.orderNumTV.setText("原订单编号" + info.getOrderNum());
                holder.buyTransTV.setVisibility(View.VISIBLE);

                String title = "购买" + Utils.getTypeName(typeFlag) + "债权转让";
                holder.titleTV.setText(title);

                // The transfer page gets both ids: this order's row id as "newOrderId" and the
                // earlier order id as "oldOrderId".
                holder.infoL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle extras = new Bundle();
                        extras.putSerializable("newOrderId", info.getRowId());
                        extras.putSerializable("oldOrderId", info.getLastOrderId());
                        UIHelper.showSimpleBack(mContext, SimpleBackPage.MY_BUY_TRANS_ORDER_DETAIL, extras);
                    }
                });
            } else {
                holder.orderNumTV.setText("订单编号" + info.getOrderNum());
                // With an amount of "500", the title reads 办理, then the name from
                // Utils.getTypeName, then 订单500元.
                String title = "办理" + Utils.getTypeName(typeFlag) + "订单" + info.getOrderAmt() + "元";
                holder.titleTV.setText(title);
                holder.buyTransTV.setVisibility(View.GONE);

                // Replacing the listener on each bind keeps a recycled row from opening the page
                // of the order it showed before.
                holder.infoL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle extras = new Bundle();
                        extras.putSerializable("orderId", info.getRowId());
                        UIHelper.showSimpleBack(mContext, SimpleBackPage.MY_ORDER_DETAIL, extras);
                    }
                });
            }
        }


        return convertView;
    }

    static class ViewHolder {
        private SimpleDraweeView avatarIV;
        private View infoL;
        private TextView buyTransTV;
        private TextView canTransTV;
        private TextView statusTV;
        private TextView titleTV;
        private TextView orderNumTV;

        public ViewHolder(View view) {
            infoL = view.findViewById(R.id.infoL);
            buyTransTV = (TextView) view.findViewById(R.id.buyTransTV);
            canTransTV = (TextView) view.findViewById(R.id.canTransTV);
            statusTV = (TextView) view.findViewById(R.id.statusTV);
            titleTV = (TextView) view.findViewById(R.id.titleTV);
            orderNumTV = (TextView) view.findViewById(R.id.orderNumTV);
        }
    }
}
