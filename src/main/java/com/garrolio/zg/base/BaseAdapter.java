package com.garrolio.zg.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter over its own copy of the data; subclasses build each row in getRealView.
 */
public class BaseAdapter extends android.widget.BaseAdapter {

    /**
     * Holds its own copy of the data. A caller's list can change without touching the rows; calls
     * made through getData's live list need notifyDataSetChanged.
     */
    private final List<Object> mData = new ArrayList<>();

    public List<Object> getData() {
        return mData;
    }

    public int getDataSize() {
        return mData.size();
    }

    /**
     * null empties the list.
     */
    public void setData(List<?> data) {
        mData.clear();
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * null appends nothing, but the list is still notified.
     */
    public void addData(List<?> data) {
        if (data != null) {
            mData.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        mData.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return getDataSize();
    }

    @Override
    public Object getItem(int position) {
        // rows past the data (the list footer) have no item
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, so they are not stable when rows change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getRealView(position, convertView, parent);
    }

    protected LayoutInflater getLayoutInflater(Context context) {
        return LayoutInflater.from(context);
    }

    /**
     * Builds the row of one item; by default a plain text row with the item's text.
     */
    protected View getRealView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The default row's root is a TextView, which the cast below depends on. A null item
            // shows as the text "null".
            convertView = getLayoutInflater(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(String.valueOf(getItem(position)));
        return convertView;
    }
}
