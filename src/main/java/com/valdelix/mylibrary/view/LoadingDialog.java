package com.valdelix.mylibrary.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.valdelix.mylibrary.R;

/**
 * A small spinner dialog with an optional message below it.
 */
public class LoadingDialog extends Dialog {

    private TextView msgTV;

    public LoadingDialog(Context context) {
        super(context);
        // requestWindowFeature must come before setContentView, or it throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout draws its own dark panel; the window around it stays transparent.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.lib_view_loading_dialog);
        msgTV = (TextView) findViewById(R.id.lib_view_loading_msg);
    }

    /**
     * An empty message hides the text, leaving only the spinner.
     */
    public void setMsg(String msg) {
        msgTV.setText(msg);
        // TextUtils.isEmpty is also true for null, so a null message hides the text as well.
        msgTV.setVisibility(TextUtils.isEmpty(msg) ? View.GONE : View.VISIBLE);
    }
}
