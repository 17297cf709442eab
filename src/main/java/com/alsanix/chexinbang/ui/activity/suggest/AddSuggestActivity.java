/*
 * Feedback form. The commit button validates the phone number and the content, then addSuggest
 * packs the form fields and the user's OpenCode into a JSON object and posts it to the feedback
 * endpoint through HttpHelper. The WaitingDialog made in onCreate is shown while the request runs,
 * and either callback dismisses it. The screen closes only when the parsed result reports success,
 * so any failure leaves the typed text in place for another try.
 */
package com.alsanix.chexinbang.ui.activity.suggest;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.dialog.WaitingDialog;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.alsanix.chexinbang.util.judge.Phone;
import com.oblerio.yugecse.ext.listener.NetHttpInterface;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 */
@ContentView(R.layout.add_suggest_layout)
public class AddSuggestActivity extends BasicActivity {

    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;
    @ViewInject(R.id.add_suggest_content)
    private EditText add_suggest_content;
    @ViewInject(R.id.add_suggest_phone)
    private EditText add_suggest_phone;
    @ViewInject(R.id.add_suggest_email)
    private EditText add_suggest_email;
    @ViewInject(R.id.add_suggest_qq)
    private EditText add_suggest_qq;
    /**
     * Created once in onCreate and reused for every submission, so addSuggest depends on onCreate
     * having run first.
     */
    private WaitingDialog waitingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tool_bar_title.setText("意见反馈");

        waitingDialog = new WaitingDialog(me , "提交中...");
    }

    @OnClick({R.id.tool_bar_back , R.id.add_suggest_commit})
    public void onViewClick(View view){
        switch (view.getId()){
            case R.id.tool_bar_back:
                finish();
                break;

            case R.id.add_suggest_commit:
                // The phone is checked before the content, so an empty form reports the phone
                // message first. Email and QQ are never checked and go out as typed, possibly
                // empty.
                if(Phone.isMobileNO(add_suggest_phone.getText().toString())){
                    if(!TextUtils.isEmpty(add_suggest_content.getText().toString())){
                        addSuggest();
                    }else{
                        ToastUtil.showGenericToast(me , "请输入反馈内容");
                    }
                }else{
                    ToastUtil.showGenericToast(me , "请输入正确的手机号码");
                }

                break;
        }
    }

    private void addSuggest(){
        waitingDialog.show();

        JSONObject jsonObject  = new JSONObject();
        try {
            // OpenCode is read from a fresh UserInfo at submit time rather than cached in a field.
            jsonObject.put("OpenCode" , new UserInfo(me).getOpenCode());
            jsonObject.put("Img" , "");
            jsonObject.put("Content" , add_suggest_content.getText().toString());
            // Contact carries the same phone text that passed isMobileNO above.
            jsonObject.put("Contact" , add_suggest_phone.getText().toString());
            jsonObject.put("Email" ,add_suggest_email.getText().toString());
            jsonObject.put("QQ" , add_suggest_qq.getText().toString());

            LogUtil.i("addSuggest jsonObject = " + jsonObject.toString());

            HttpHelper.request(jsonObject.toString(), "api/Feedback/NewsFeedback/AddFeedback", new NetHttpInterface() {
                @Override
                public void onConnectResult(ResponseInfo<String> responseInfo, String requestURL, Object... param) {
                    // The decrypted body is only logged; the success decision below uses
                    // parseResult on the raw result.
                    LogUtil.i("addSuggest result = " + PraseUtil.decryptResult(responseInfo.result));

                    waitingDialog.disMiss();
                    BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
                    // Only the code flag of the parsed bean decides success. On failure the
                    // server's message is not shown, only a fixed retry hint.
                    if(basicRequestBean.code){
                        ToastUtil.showGenericToast(me , "提交成功，谢谢您的建议");
                        finish();
                    }else{
                        ToastUtil.showGenericToast(me , "提交失败，请稍后重试");
                    }
                }

                @Override
                public void onConnectFailed(HttpException httpException, String s, Object... objects) {
                    LogUtil.i("addSuggest e = " + httpException.toString());
                    waitingDialog.disMiss();
                    ToastUtil.showGenericToast(me , "提交失败，请稍后重试");
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
