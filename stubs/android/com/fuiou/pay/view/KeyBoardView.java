// Stand-in for Fuiou's payment SDK (com.fuiou.pay): the real SDK cannot be had, so this holds
// only what the app calls.
package com.fuiou.pay.view;

import android.content.Context;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Input bar shown at the bottom of the window: an input field and a 确定 button that closes it
 * and hands the text to the callback.
 */
public class KeyBoardView extends LinearLayout {

    public enum KEYBOARD_TYPE {
        /** 明文输入 */
        PLAINTEXT
    }

    public interface onResultCallback {
        void onResult(String random, String result);
    }

    private EditText inputET;
    private PopupWindow popupWindow;
    private onResultCallback callback;

    public KeyBoardView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundColor(0xFFF2F2F2);
        int padding = (int) (10 * context.getResources().getDisplayMetrics().density);
        setPadding(padding, padding, padding, padding);

        inputET = new EditText(context);
        addView(inputET, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));

        TextView ensureBT = new TextView(context);
        ensureBT.setText("确定");
        ensureBT.setTextSize(16);
        ensureBT.setPadding(padding, padding, padding, padding);
        ensureBT.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                if (callback != null) {
                    // 明文输入没有随机因子
                    callback.onResult("", inputET.getText().toString());
                }
            }
        });
        addView(ensureBT, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /** 在 parent 所在窗口底部弹出 */
    public void initKeyboard(View parent, KEYBOARD_TYPE type) {
        if (type == KEYBOARD_TYPE.PLAINTEXT) {
            inputET.setInputType(InputType.TYPE_CLASS_TEXT);
        }
        popupWindow = new PopupWindow(this, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        inputET.requestFocus();
    }

    public void setOnResultCallback(onResultCallback callback) {
        this.callback = callback;
    }
}
