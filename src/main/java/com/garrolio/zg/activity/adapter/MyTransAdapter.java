/*
 * Lists the user's transfer applications, one TransOrder per row. Each row shows a title built
 * from the application number and the type name of the nested order, the apply date, a status
 * label and an optional audit note. Rows whose applyStatus is "YJJ" or "YQX" hide the arrow and
 * ignore taps, while all others open the transfer detail page with the whole TransOrder. A
 * ViewHolder in the row's tag is reused on recycling.
 */
package com.garrolio.zg.activity.adapter;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdelix.mylibrary.utils.StringUtils;
import com.garrolio.zg.R;
import com.garrolio.zg.base.BaseListAdapter;
import com.garrolio.zg.base.SimpleBackPage;
import com.garrolio.zg.common.UIHelper;
import com.garrolio.zg.model.TransOrder;
import com.garrolio.zg.utils.Utils;

/**
 * FileName: MyTransAdapter
 *
 */
public class MyTransAdapter extends BaseListAdapter {
    private Context mContext;

    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            mContext = parent.getContext();
            convertView = getLayoutInflater(mContext).inflate(R.layout.item_my_trans, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        final TransOrder transOrder = (TransOrder) getItem(position);
        if (transOrder != null) {
            // The nested order supplies only orderType, which Utils.getTypeName turns into the
            // middle of the title before 订单转让 (order transfer).
            TransOrder.OrderInfo info = transOrder.order;
            String title = transOrder.applyNum + Utils.getTypeName(info.orderType) + "订单转让";
            holder.titleTV.setText(title);
            holder.timeTV.setText(transOrder.applyDate);
            holder.statusTV.setText(Utils.getTransStatus(transOrder.applyStatus));

            if (StringUtils.equals(transOrder.applyStatus, "YJJ") || StringUtils.equals(transOrder.applyStatus, "YQX")) {

                // INVISIBLE keeps the arrow's space so the row layout does not shift. Making infoL
                // non-clickable stops taps from reaching a listener left from an earlier bind of a
                // recycled row.
                holder.arrowIV.setVisibility(View.INVISIBLE);
                holder.infoL.setClickable(false);
            } else {
                holder.arrowIV.setVisibility(View.VISIBLE);
                holder.infoL.setClickable(true);
                holder.infoL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle extras = new Bundle();
                        // The full TransOrder, not an id, is passed as a Serializable under
                        // "transOrder".
                        extras.putSerializable("transOrder", transOrder);
                        UIHelper.showSimpleBack(mContext, SimpleBackPage.MY_TRANS_DETAIL, extras);
                    }
                });
            }


            // The audit note is hidden when empty so a recycled row does not show another
            // application's note.
            if (StringUtils.isNotEmpty(transOrder.auditDesc)) {
                holder.auditDescTV.setVisibility(View.VISIBLE);
                holder.auditDescTV.setText(transOrder.auditDesc);
            } else {
                holder.auditDescTV.setVisibility(View.GONE);
            }

        }


        return convertView;
    }

    static class ViewHolder {
        private View infoL;
        private View arrowIV;
        private TextView statusTV;
        private TextView titleTV;
        private TextView timeTV;
        private TextView auditDescTV;

        public ViewHolder(View view) {
            infoL = view.findViewById(R.id.infoL);
            arrowIV = view.findViewById(R.id.arrowIV);
            statusTV = (TextView) view.findViewById(R.id.statusTV);
            titleTV = (TextView) view.findViewById(R.id.titleTV);
            timeTV = (TextView) view.findViewById(R.id.timeTV);
            auditDescTV = (TextView) view.findViewById(R.id.auditDescTV);
        }
    }
}
