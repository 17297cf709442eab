/*
 * Redeems a coupon from a code the user types in. A tap on the redeem button shows a waiting
 * dialog and posts the user's open code, name, phone and the code to the exchange endpoint, with
 * the activity itself as the listener. onConnectResult closes the dialog. On success it keeps the
 * returned CouponBean and shows SuccessDialog; otherwise it toasts the server message. The
 * dialog's "see" button opens CouponDeclareActivity with that coupon and state "1".
 */
package com.alsanix.chexinbang.ui.activity.coupon;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.activitybean.CouponBean;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.dialog.WaitingDialog;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.ActivityUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.duihuan_coupon_layout)
public class DuihuanCouponActivity extends BasicActivity {

    @ViewInject(R.id.my_coupon_list_edit)
    private EditText my_coupon_list_edit;
    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;

    /**
     * Shown before each request and closed in both the success and the failure callback.
     */
    private WaitingDialog waitingDialog;

    /**
     * Set only after a successful exchange; SuccessDialog reads it to decide whether "see" can
     * navigate.
     */
    private CouponBean couponBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        waitingDialog = new WaitingDialog(me, "兑换中...");
        tool_bar_title.setText("优惠劵兑换");
    }

    @OnClick({R.id.my_coupon_list_duihuan, R.id.tool_bar_back})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.my_coupon_list_duihuan:               // 点击立即兑换
                // An empty field only shows a prompt and sends no request. Text made only of
                // spaces still counts as non-empty.
                if (!TextUtils.isEmpty(my_coupon_list_edit.getText())) {
                    waitingDialog.show();
                    duihuanCoupon(my_coupon_list_edit.getText().toString());
                } else {
                    ToastUtil.showGenericToast(me, "请输入优惠劵兑换码");
                }
                break;
            case R.id.tool_bar_back:
                finish();
                break;
        }
    }

    /**
     * 兑换
     *
     * @param CouponsCode
     */
    private void duihuanCoupon(String CouponsCode) {
        JSONObject jsonObject = new JSONObject();

        try {
            UserInfo userInfo = new UserInfo(me);
            jsonObject.put("OpenCode", userInfo.getOpenCode());
            jsonObject.put("Name", userInfo.getName());
            jsonObject.put("Phone", userInfo.getPhone());
            jsonObject.put("CouponsCode", CouponsCode);

            LogUtil.i("duihuanCoupon jsonObject = " + jsonObject.toString());

            // Passing the activity as the listener routes the answer to the onConnectResult and
            // onConnectFailed overrides below.
            HttpHelper.request(jsonObject.toString(), "api/Coupons/CouponsRecord/ExchangeCoupon", this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onConnectResult(ResponseInfo<String> responseInfo, String requestIntent, Object... objects) {
        super.onConnectResult(responseInfo, requestIntent, objects);
        // The dialog is closed before parsing. If parseResult returns null, nothing else happens:
        // no toast and no dialog.
        waitingDialog.disMiss();

        BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
        if (basicRequestBean != null) {
            LogUtil.i("result = " + basicRequestBean.ResultJson);
            if (basicRequestBean.code) {
                couponBean = new Gson().fromJson(basicRequestBean.ResultJson, CouponBean.class);

                // The success dialog uses the R.style.dialog theme and is built fresh for each
                // success.
                new SuccessDialog(me, R.style.dialog).show();
            } else {
                ToastUtil.showGenericToast(me, basicRequestBean.Message);
            }
        }

    }

    @Override
    public void onConnectFailed(HttpException e, String requestIntent, Object... objects) {
        super.onConnectFailed(e, requestIntent, objects);
        waitingDialog.disMiss();
        // Any network failure gets the same "network access failed" toast.
        ToastUtil.showGenericToast(me, "网络访问失败");
    }

    /**
     * 兑换成功dialog
     */
    private class SuccessDialog extends Dialog {
        /**
         * Either button first closes the dialog. The close button does nothing more, and "see"
         * opens the details page only when a coupon was parsed.
         */
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                switch (v.getId()) {
                    case R.id.duihuan_coupon_dialog_see:
                        if (couponBean != null) {
                            Bundle bundle = new Bundle();
                            bundle.putSerializable("couponBean", couponBean);
                            // State "1" makes CouponDeclareActivity hide sharing and show the
                            // coupon's QR code when it has one.
                            bundle.putString("state", "1");
                            ActivityUtil.goForward(me, CouponDeclareActivity.class, bundle, false);
                        }
                        break;
                }
            }
        };

        public SuccessDialog(Context context) {
            super(context);
        }

        public SuccessDialog(Context context, int themeResId) {
            super(context, themeResId);
        }

        protected SuccessDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.duihuan_coupon_dialog);

            findViewById(R.id.duihuan_coupon_dialog_close).setOnClickListener(onClickListener);
            findViewById(R.id.duihuan_coupon_dialog_see).setOnClickListener(onClickListener);

            WindowManager wm = (WindowManager) getContext()
                    .getSystemService(Context.WINDOW_SERVICE);
            Display d = wm.getDefaultDisplay(); // 获取屏幕宽、高用
            Window window = getWindow(); // 得到对话框
            WindowManager.LayoutParams wl = window.getAttributes();
            window.setGravity(Gravity.CENTER);
            // The dialog is 70% of the screen width and centred; on a 1080-pixel-wide screen that
            // is (int)(1080 × 0.7) = 756 pixels.
            wl.width = (int) (d.getWidth() * 0.7); // 设置宽度
            window.setAttributes(wl);
        }
    }
}
