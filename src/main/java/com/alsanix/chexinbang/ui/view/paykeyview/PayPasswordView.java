/*
 * Builds, entirely in code, a white vertical panel for entering a six-digit pay password: a title,
 * six bordered boxes, a 4×3 keypad and a confirm button. Every keypad button shares one click
 * listener, which reads the button's label to choose between cancel, delete and appending a digit
 * to mPassword, then redraws the boxes from the password length. Confirm passes the password to
 * OnPayListener only once six digits are in, while cancel reports at once. Callers create it with
 * getInstance and place getView() where the panel should appear.
 */
package com.alsanix.chexinbang.ui.view.paykeyview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 6位支付密码键盘：6个密码框（每输入一位显示•），数字键0-9、删除、取消、确定
 */
public class PayPasswordView {

    private static final String[] KEYS = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "取消", "0", "删除"};

    private LinearLayout mView;
    private TextView[] mBoxes = new TextView[6];
    private StringBuilder mPassword = new StringBuilder();
    private OnPayListener mListener;

    public static PayPasswordView getInstance(Context context, OnPayListener listener) {
        return new PayPasswordView(context, listener);
    }

    private PayPasswordView(Context context, OnPayListener listener) {
        mListener = listener;
        // The rounded density serves as the dp unit, so every size below is a whole number of
        // pixels; at density 2.75 it becomes 3 and the 44dp boxes are 132px tall.
        int dp = Math.round(context.getResources().getDisplayMetrics().density);
        mView = new LinearLayout(context);
        mView.setOrientation(LinearLayout.VERTICAL);
        mView.setBackgroundColor(Color.WHITE);

        TextView title = new TextView(context);
        title.setText("请输入支付密码");
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 12 * dp, 0, 12 * dp);
        mView.addView(title);

        //密码框
        LinearLayout boxes = new LinearLayout(context);
        boxes.setPadding(16 * dp, 0, 16 * dp, 12 * dp);
        for (int i = 0; i < 6; i++) {
            GradientDrawable border = new GradientDrawable();
            border.setStroke(dp, Color.GRAY);
            mBoxes[i] = new TextView(context);
            mBoxes[i].setGravity(Gravity.CENTER);
            mBoxes[i].setBackground(border);
            boxes.addView(mBoxes[i], new LinearLayout.LayoutParams(0, 44 * dp, 1));
        }
        mView.addView(boxes);

        //数字键盘，4行3列
        LinearLayout row = null;
        for (int i = 0; i < KEYS.length; i++) {
            // Every third key starts a new row, so the 12 labels form 4 rows of 3; i starts at 0,
            // so row is set before the first addView.
            if (i % 3 == 0) {
                row = new LinearLayout(context);
                mView.addView(row);
            }
            Button key = new Button(context);
            key.setText(KEYS[i]);
            // mKeyClick is a field initializer, which Java runs before this constructor body, so
            // it is already set here.
            key.setOnClickListener(mKeyClick);
            row.addView(key, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }

        Button sure = new Button(context);
        sure.setText("确定");
        sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mPassword.length() == 6) {
                    mListener.onSurePay(mPassword.toString());
                }
            }
        });
        mView.addView(sure);
    }

    private View.OnClickListener mKeyClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The label is the key's identity, so changing a label in KEYS changes what that key
            // does.
            String key = ((Button) v).getText().toString();
            if (key.equals("取消")) {
                mListener.onCancelPay();
                return;
            }
            if (key.equals("删除")) {
                if (mPassword.length() > 0) {
                    mPassword.deleteCharAt(mPassword.length() - 1);
                }
            } else if (mPassword.length() < 6) {
                mPassword.append(key);
            }
            for (int i = 0; i < 6; i++) {
                mBoxes[i].setText(i < mPassword.length() ? "•" : "");
            }
        }
    };

    public View getView() {
        return mView;
    }

    public interface OnPayListener {
        void onSurePay(String password);

        void onCancelPay();
    }
}
