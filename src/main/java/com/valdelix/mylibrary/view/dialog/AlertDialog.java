/*
 * Wraps a platform Dialog around an inflated panel. builder() must run before any setter or
 * show(), because it creates both the views and the dialog that they all use. The setters return
 * this for chaining and switch the title, message, close icon and the two buttons on or off, and
 * show() displays the result. A button whose setter is never called keeps the visibility its
 * layout gives it.
 */
package com.valdelix.mylibrary.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.valdelix.mylibrary.R;

/**
 * Builder-style message dialog: new AlertDialog(ctx).builder().setTitle(..).setMsg(..)
 * .setPositiveButton(..).show(). Each button dismisses the dialog before running its listener.
 */
public class AlertDialog {

    private Context context;
    private Dialog dialog;
    private TextView titleTV;
    private TextView msgTV;
    private TextView negativeBT;
    private TextView positiveBT;
    private View buttonDivider;
    private View closeIV;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        // The panel is inflated with no parent, so its size is set below through the dialog
        // window.
        View view = LayoutInflater.from(context).inflate(R.layout.lib_view_alert_dialog, null);
        titleTV = (TextView) view.findViewById(R.id.lib_view_alert_title);
        msgTV = (TextView) view.findViewById(R.id.lib_view_alert_msg);
        negativeBT = (TextView) view.findViewById(R.id.lib_view_alert_negative);
        positiveBT = (TextView) view.findViewById(R.id.lib_view_alert_positive);
        buttonDivider = view.findViewById(R.id.lib_view_alert_button_divider);
        closeIV = view.findViewById(R.id.lib_view_alert_close);
        closeIV.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        // The transparent window leaves only the layout's own panel visible.
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The panel takes 80% of the screen width.
        int width = (int) (context.getResources().getDisplayMetrics().widthPixels * 0.8f);
        // Set after setContentView. Example: a 1080 px wide screen gives an 864 px panel, and the
        // height wraps the content.
        window.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    /**
     * An empty title hides the title line.
     */
    public AlertDialog setTitle(String title) {
        titleTV.setText(title);
        titleTV.setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        msgTV.setText(msg);
        msgTV.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
        return this;
    }

    public AlertDialog setCancelable(boolean cancel) {
        // Passing false stops the back key from closing the dialog, which then only the buttons or
        // the close icon can do.
        dialog.setCancelable(cancel);
        return this;
    }

    /**
     * Shows a close icon in the corner that dismisses the dialog without running either button's
     * listener; useful together with setCancelable(false).
     */
    public AlertDialog setCancelIcon(boolean show) {
        closeIV.setVisibility(show ? View.VISIBLE : View.GONE);
        return this;
    }

    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        setupButton(positiveBT, text, listener);
        return this;
    }

    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        setupButton(negativeBT, text, listener);
        return this;
    }

    private void setupButton(TextView button, String text, final View.OnClickListener listener) {
        button.setText(text);
        // Calling a setter always makes its button visible, even when the text is empty.
        button.setVisibility(View.VISIBLE);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // A null listener only closes the dialog.
                if (listener != null) {
                    listener.onClick(v);
                }
            }
        });
        // The divider separates the buttons only when both are shown.
        boolean both = negativeBT.getVisibility() == View.VISIBLE && positiveBT.getVisibility() == View.VISIBLE;
        // Example: after setPositiveButton alone the divider stays hidden if the layout hides the
        // negative button, and once setNegativeButton also runs the divider shows. Because each
        // call checks both buttons, the order of the two calls does not matter.
        buttonDivider.setVisibility(both ? View.VISIBLE : View.GONE);
    }

    public void show() {
        // dialog exists only after builder() has run.
        dialog.show();
    }
}
