/*
 * Feedback list screen. onCreate shows a loading dialog and calls getSuggest at once, which posts
 * a page request built from pageIndex and pageSize to the feedback list endpoint. Both callbacks
 * dismiss the dialog. A transport failure also shows a network toast, while a reply is logged and
 * its code flag parsed.
 */
package com.alsanix.chexinbang.ui.activity.suggest;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.dialog.WaitingDialog;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.oblerio.yugecse.ext.listener.NetHttpInterface;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈列表
 */
@ContentView(R.layout.suggest_list_layout)
public class SuggestListActivity extends BasicActivity {

    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;
    private WaitingDialog waitingDialog;

    /**
     * Starts at 1 and is sent as it is. The shown code never changes it or pageSize, so each
     * request asks for page 1 with 10 entries.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tool_bar_title.setText("意见反馈");

        waitingDialog = new WaitingDialog(me , "加载中...");
        // The dialog is shown here rather than inside getSuggest, so any other call to getSuggest
        // would run without it, while its callbacks would still dismiss it.
        waitingDialog.show();

        getSuggest();
    }
    @OnClick({R.id.tool_bar_back})
    public void onViewClick(View view){
        switch (view.getId()){
            case R.id.tool_bar_back:
                finish();
                break;
        }
    }

    private void getSuggest(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("pageIndex" , pageIndex);
            jsonObject.put("pageSize" , pageSize);

            HttpHelper.request(jsonObject.toString(), "api/Feedback/Feedback/GetFeedbackAll", new NetHttpInterface() {
                @Override
                public void onConnectResult(ResponseInfo<String> responseInfo, String requestURL, Object... param) {
                    // The decrypted text is only logged; parsing below works on the raw result.
                    LogUtil.i("getSuggest result = " + PraseUtil.decryptResult(responseInfo.result));

                    waitingDialog.disMiss();

                    BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
                    if(basicRequestBean.code){

                    }
                }

                @Override
                public void onConnectFailed(HttpException httpException, String s, Object... objects) {
                    // Dismissal comes first in both callbacks, so the loading dialog does not
                    // outlive the request.
                    waitingDialog.disMiss();
                    ToastUtil.showGenericToast(me , "网络访问失败");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
