/*
 * Extends the base adapter with a footer row driven by a list-state code. getCount adds one row
 * for codes 10 to 13, and getView draws that last row from layout_loading_footer, while every
 * other position goes to getRealView. For example, 20 data items in state 11 give 21 rows, and row
 * 20 is the loading footer.
 */
package com.garrolio.zg.base;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garrolio.zg.R;

public class BaseListAdapter extends BaseAdapter {
    // list states 10..13 add a footer row: 11 loading, 12 no more data, 13 network error
    protected int listState = 0;

    /**
     * Each new state redraws the list at once, so the footer appears, changes or vanishes
     * immediately.
     */
    public void setListState(int state) {
        this.listState = state;
        notifyDataSetChanged();
    }

    public int getListState() {
        return listState;
    }

    @Override
    public int getCount() {
        int statecount = 0;
        switch (getListState()) {
            case 10:
            case 11:
            case 12:
            case 13:
                // State 10 also reserves the footer row, but getView hides it.
                statecount = getDataSize() + 1;
                break;
            default:
                statecount = getDataSize();
                break;
        }
        return statecount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // The footer is inflated fresh each time and never recycled, so convertView is ignored for
        // it.
        if (position == getCount() - 1 && (getListState() == 11 || getListState() == 12 || getListState() == 10 || getListState() == 13)) {
            view = getLayoutInflater(parent.getContext()).inflate(R.layout.layout_loading_footer, null);
            TextView loadingTV = (TextView) view.findViewById(R.id.loadingTV);
            TextView noMoreTV = (TextView) view.findViewById(R.id.noMoreTV);
            LinearLayout loadingLL = (LinearLayout) view.findViewById(R.id.loadingLL);
            // Returning true swallows every touch on the footer row.
            view.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
            switch (getListState()) {
                case 11:
                    view.setVisibility(View.VISIBLE);
                    loadingLL.setVisibility(View.VISIBLE);
                    loadingTV.setText(R.string.loading);
                    noMoreTV.setVisibility(View.INVISIBLE);
                    break;
                case 12:
                    view.setVisibility(View.VISIBLE);
                    loadingLL.setVisibility(View.INVISIBLE);
                    noMoreTV.setVisibility(View.VISIBLE);
                    noMoreTV.setText(R.string.loading_no_more);
                    break;
                case 13:
                    view.setVisibility(View.VISIBLE);
                    loadingLL.setVisibility(View.INVISIBLE);
                    noMoreTV.setVisibility(View.VISIBLE);
                    noMoreTV.setText(R.string.loading_net_error);
                    break;
                // Only state 10 reaches this branch, leaving an invisible, collapsed footer.
                default:
                    view.setVisibility(View.GONE);
                    loadingLL.setVisibility(View.GONE);
                    noMoreTV.setVisibility(View.GONE);
                    break;
            }
        } else {
            view = getRealView(position, convertView, parent);
        }

        return view;
    }

}
