/*
 * Binds bank entries to list rows, each showing a bank logo and the bank name. getRealView reuses
 * a recycled row through the ViewHolder kept in its tag, or inflates v3_item_bank and tags it with
 * a new holder. It then fills both views from the Bank at that position.
 */
package com.garrolio.zg.activity.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.valdelix.mylibrary.utils.StringUtils;
import com.garrolio.zg.R;
import com.garrolio.zg.base.BaseAdapter;
import com.garrolio.zg.model.Bank;

/**
 * FileName: BankAdapter
 *
 */
public class BankAdapter extends BaseAdapter {
    @Override
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;

        if (convertView != null && convertView.getTag() != null) {
            holder = (ViewHolder) convertView.getTag();
        } else {
            convertView = getLayoutInflater(parent.getContext()).inflate(R.layout.v3_item_bank, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }

        Bank bank = (Bank) getItem(position);
        if (bank != null) {
            // The logo is looked up from the bank name by StringUtils.getBankLogo. A null item
            // leaves a recycled row showing its previous bank.
            holder.bankIV.setImageResource(StringUtils.getBankLogo(bank.getBankName()));
            holder.bankTV.setText(bank.getBankName());
        }

        return convertView;
    }

    static class ViewHolder {
        private TextView bankTV;
        private ImageView bankIV;

        public ViewHolder(View view) {
            bankTV = (TextView) view.findViewById(R.id.bankTV);
            bankIV = (ImageView) view.findViewById(R.id.bankIV);
        }
    }
}
