/*
 * Screen where a logged-in user picks one of their cars and submits a free consultation request
 * with their phone number and location. The car row opens MyCarListActivity with request code 0,
 * and the chosen car comes back through onActivityResult into carInfoListBean and the brand and
 * model views. The submit button checks login, then that a car was chosen, then the phone format,
 * and calls freeAsk only when all three pass. freeAsk shows the waiting dialog, and both network
 * callbacks dismiss it before showing a toast.
 */
package com.alsanix.chexinbang.ui.activity.zixun;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.picasso.Picasso;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.data.carinfobean.CarInfoListBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.dialog.WaitingDialog;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.alsanix.chexinbang.ui.activity.mycar.MyCarListActivity;
import com.alsanix.chexinbang.ui.activity.user.LoginActivity;
import com.alsanix.chexinbang.util.judge.Phone;
import com.oblerio.yugecse.ext.listener.NetHttpInterface;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.ActivityUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 免费咨询
 */
@ContentView(R.layout.free_ask_layout)
public class FreeAskActivity extends BasicActivity {

    @ViewInject(R.id.zixun_car_make_name)
    private TextView zixun_car_make_name;

    @ViewInject(R.id.zixun_car_make_name_icon)
    private ImageView zixun_car_make_name_icon;

    @ViewInject(R.id.zixun_car_model_name)
    private TextView zixun_car_model_name;

    @ViewInject(R.id.zixun_phone)
    private TextView zixun_phone;

    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;

    /**
     * Null until a car is returned from the car list; submit is refused while it is null.
     */
    private CarInfoListBean carInfoListBean;

    /**
     * Created in onCreate, shown by freeAsk and dismissed in each network callback.
     */
    private WaitingDialog waitingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tool_bar_title.setText("免费咨询");
        waitingDialog = new WaitingDialog(me,"提交中...");
        // Prefills the phone from stored user info; this same text is validated and sent on
        // submit.
        zixun_phone.setText(new UserInfo(me).getPhone());
    }


    @OnClick({R.id.zixun_car_make_name_lin,R.id.zixun_commit,
            R.id.tool_bar_back})
    public void onViewClick(View view){
        switch (view.getId()){
            case R.id.zixun_car_make_name_lin: //车品牌
                if (new UserInfo(me).getIsLogin()) {
                    Bundle bundle = new Bundle();
                    // The "freeask" state goes to the car list, and request code 0 matches the
                    // case handled in onActivityResult.
                    bundle.putString("state","freeask");
                    ActivityUtil.goForward(me,MyCarListActivity.class,0,bundle);
                } else {
                    // When logged out, the login screen opens instead and no car result comes back
                    // here.
                    ActivityUtil.goForward(me,LoginActivity.class,false);
                }
                break;
            case R.id.zixun_commit: //咨询提交
                if (new UserInfo(me).getIsLogin()) {
                    // The first failing check decides the toast, so a missing car is reported
                    // before a bad phone number.
                    if (carInfoListBean!=null) {
                        if (Phone.isMobileNO(zixun_phone.getText().toString())) {
                            freeAsk();
                        } else {
                            ToastUtil.showGenericToast(me,"请输入正确的手机号码");
                        }
                    } else {
                        ToastUtil.showGenericToast(me,"请先选择车辆信息");
                    }
                } else {
                    ActivityUtil.goForward(me,LoginActivity.class,false);
                }
                break;
            case R.id.tool_bar_back:
                finish();
                break;
        }
    }

    private void freeAsk() {
        waitingDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            UserInfo userInfo = new UserInfo(me);
            // CarId carries the make id of the chosen car, not a model id.
            jsonObject.put("CarId",carInfoListBean.getMakeId());
            jsonObject.put("OpenCode",userInfo.getOpenCode());
            jsonObject.put("Called",zixun_phone.getText().toString());
            jsonObject.put("lng",userInfo.getLon());
            jsonObject.put("lat",userInfo.getLat());
            HttpHelper.request(jsonObject.toString(), "api/CallBack/CallBack/CallBack", new NetHttpInterface() {
                @Override
                public void onConnectResult(ResponseInfo<String> responseInfo, String tag, Object... params) {
                    // The decrypted body is only logged; parseResult below reads the raw result
                    // again.
                    LogUtil.i("freeAsk result = " + PraseUtil.decryptResult(responseInfo.result));
                    waitingDialog.disMiss();
                    BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
                    // Both branches show the server's Message, so success and failure differ only
                    // in that text.
                    if (basicRequestBean.code) {

                        ToastUtil.showGenericToast(me,basicRequestBean.Message);
                    } else {
                        ToastUtil.showGenericToast(me,basicRequestBean.Message);
                    }
                }

                @Override
                public void onConnectFailed(HttpException e, String tag, Object... params) {
                    waitingDialog.disMiss();
                    ToastUtil.showGenericToast(me,"网络访问错误");
                }
            });
        } catch (JSONException e) {
            // A JSON error skips the request entirely and is only printed.
            e.printStackTrace();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK && data != null) {
                    // A missing extra sets carInfoListBean back to null, and the views keep their
                    // old text.
                    carInfoListBean = (CarInfoListBean) data.getSerializableExtra("carInfoListBean");
                    if (carInfoListBean != null) {
                        // 品牌
                        if (!TextUtils.isEmpty(carInfoListBean.getMakeLogo())) {
                            // Placeholder and error both use the default car icon, so a failed
                            // logo download still shows an icon.
                            Picasso.with(me).load(carInfoListBean.getMakeLogo())
                                    .error(R.mipmap.car_icon)
                                    .placeholder(R.mipmap.car_icon)
                                    .into(zixun_car_make_name_icon);
                        } else {
                            // With an empty logo URL the bundled icon is loaded directly.
                            Picasso.with(me).load(R.mipmap.car_icon)
                                    .error(R.mipmap.car_icon)
                                    .placeholder(R.mipmap.car_icon)
                                    .into(zixun_car_make_name_icon);
                        }
                        zixun_car_make_name.setText(carInfoListBean.getMakeName());
                        // 型号
                        zixun_car_model_name.setText(carInfoListBean.getModelName());
                    }

                }
                break;
        }
    }



}
