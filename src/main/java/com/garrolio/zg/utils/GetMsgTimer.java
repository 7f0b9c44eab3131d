/*
 * Drives the countdown label on a verification-code button. Each tick shows the whole seconds left
 * in a muted colour and blocks clicks. The finish callback restores the prompt text, size, colour
 * and clickability.
 */
package com.garrolio.zg.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

import com.garrolio.zg.R;
import com.garrolio.zg.activity.AppContext;

/**
 * 获取验证码计时器
 *
 */
public class GetMsgTimer extends CountDownTimer {
    private TextView getMsgCodeTV;
    private long timeLeft = 0;

    public GetMsgTimer(long millisInFuture, long countDownInterval, TextView getMsgCodeTV) {
        super(millisInFuture, countDownInterval);
        this.getMsgCodeTV = getMsgCodeTV;
    }

    public void onTick(long millisUntilFinished) {
        // Integer division truncates, so 59,900 ms left shows "59s" and the last ticks can show
        // "0s".
        timeLeft = millisUntilFinished / 1000;
        getMsgCodeTV.setText(timeLeft + "s重新获取");
        getMsgCodeTV.setTextSize(13);
        getMsgCodeTV.setClickable(false);
        getMsgCodeTV.setTextColor(AppContext.getInstance().getResources().getColor(R.color.main_text_color_hint));
    }

    public void onFinish() {
        getMsgCodeTV.setClickable(true);
        getMsgCodeTV.setTextSize(14);
        getMsgCodeTV.setText("获取验证码");
        getMsgCodeTV.setTextColor(AppContext.getInstance().getResources().getColor(R.color.colorMainText));
        cancel();
    }
}
