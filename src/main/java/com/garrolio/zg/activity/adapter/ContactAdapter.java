/*
 * Lists a loan user's contacts, one row per LoanUserDetail.Info, with name, relation label and
 * phone. The isMark flag, set through setIsMark, picks between two displays: a masked one where
 * the phone number does nothing when tapped, and a plain one where the underlined number opens the
 * call screen. Rows are recycled through a ViewHolder stored in the view tag. The Context captured
 * on first inflation is shared by the colour lookups and the click listener.
 */
package com.garrolio.zg.activity.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valdelix.mylibrary.utils.StringUtils;
import com.valdelix.mylibrary.utils.ViewUtils;
import com.garrolio.zg.R;
import com.garrolio.zg.base.BaseAdapter;
import com.garrolio.zg.common.UIHelper;
import com.garrolio.zg.model.LoanUserDetail;
import com.garrolio.zg.utils.Utils;

/**
 * FileName: ContactAdapter
 *
 */
public class ContactAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Read on every bind, so changing it affects only rows bound afterwards; rows already on
     * screen keep their display until they are bound again.
     */
    private boolean isMark;

    public void setIsMark(boolean isMark) {
        this.isMark = isMark;
    }

    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            // mContext is assigned only here, when a row is inflated. Recycled rows reuse the
            // stored value, and both colour lookups below depend on it.
            mContext = parent.getContext();
            convertView = getLayoutInflater(mContext).inflate(R.layout.item_contact_info, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }
        final LoanUserDetail.Info info = (LoanUserDetail.Info) getItem(position);
        if (info != null) {
            holder.nameTV.setText(isMark ? StringUtils.markUserName(info.getConName()) : info.getConName());
            holder.relationTV.setText(getRelationStr(info.getRelationId()));
            if (isMark) {
                holder.phoneTV.setText(Utils.getEmptyStr(StringUtils.markMobileNum(info.getConPhone())));
                holder.phoneTV.setTextColor(mContext.getResources().getColor(R.color.main_text_color_dark6));
                // A recycled row drops the listener and underline of an earlier unmasked bind.
                holder.phoneTV.setOnClickListener(null);
                holder.phoneTV.setPaintFlags(holder.phoneTV.getPaintFlags() & ~Paint.UNDERLINE_TEXT_FLAG);
            } else {
                ViewUtils.addUnderline(holder.phoneTV);
                holder.phoneTV.setText(Utils.getEmptyStr(info.getConPhone()));
                holder.phoneTV.setTextColor(mContext.getResources().getColor(R.color.colorMainText));
                // The listener is recreated on each bind, so it captures this row's Info and dials
                // that contact's number rather than one from a recycled row.
                holder.phoneTV.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        UIHelper.showServicesCallActivity(mContext,info.getConPhone());
                    }
                });
            }
        }
        return convertView;
    }

    /**
     * Maps relation ids to labels: "1" relative, "2" friend, "3" colleague. Any other id yields an
     * empty string, and a null id makes the switch throw NullPointerException.
     */
    private String getRelationStr(String relationId) {
        String str ="";
        switch (relationId){
            case "1":
                str = "亲属";
                break;
            case "2":
                str = "朋友";
                break;
            case "3":
                str = "同事";
                break;
        }
        return str;
    }

    static class ViewHolder {
        private TextView relationTV;
        private TextView nameTV;
        private TextView phoneTV;

        public ViewHolder(View view) {
            relationTV = (TextView) view.findViewById(R.id.relationTV);
            nameTV = (TextView) view.findViewById(R.id.nameTV);
            phoneTV = (TextView) view.findViewById(R.id.phoneTV);
        }
    }
}
