/*
 * Drives a Button through a countdown. Each tick disables it and shows the whole seconds left.
 * When time runs out, it re-enables it with a blue background and a retry label.
 */
package com.alsanix.chexinbang.util.time;

import android.graphics.Color;
import android.os.CountDownTimer;
import android.widget.Button;

public class CountDownUtil extends CountDownTimer {
    private Button display;

    /**
     * @param millisInFuture    倒计时的时长
     * @param countDownInterval 每走一步的时间间隔
     */
    public CountDownUtil(long millisInFuture, long countDownInterval, Button _display) {
        super(millisInFuture, countDownInterval);
        display = _display;
    }

    @Override
    public void onFinish() {
        display.setBackgroundColor(Color.parseColor("#008FD9"));
        display.setClickable(true);
        display.setText("重新获取");
    }

    @Override
    public void onTick(long millisUntilFinished) {
        if(display != null){
            display.setClickable(false);
            // Integer division truncates, so 59500 ms left shows 59.
            display.setText((millisUntilFinished / 1000) + "秒以后\n重新获取");
        }
    }
}
