/*
 * Shows the user's sign-in prize records in a list. onCreate shows a waiting dialog and sends a
 * JSON request with the stored open code to the prize-list endpoint. When the parsed result
 * reports success, its result JSON is turned by Gson into PrizeBean objects and bound to the list
 * view through a CommonAdapter. An empty list shows the no-data image instead. A failed connection
 * closes the dialog and shows a toast.
 */
package com.alsanix.chexinbang.ui.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.data.user.PrizeBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.dialog.WaitingDialog;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.oblerio.yugecse.ext.adapter.CommonAdapter;
import com.oblerio.yugecse.ext.adapter.ViewHolder;
import com.oblerio.yugecse.ext.listener.NetHttpInterface;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 签到奖励 中奖纪录
 *
 */
@ContentView(R.layout.sign_in_success_record_list)
public class SignInSuccessListActivity extends BasicActivity {

    /**
     * Filled by xUtils view injection from the ContentView layout, which must be done by the time
     * onCreate sets its text.
     */
    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;

    @ViewInject(R.id.sign_in_success_record_list)
    private ListView sign_in_success_record_list;

    @ViewInject(R.id.company_list_no_data)
    private ImageView company_list_no_data;

    /**
     * Created in onCreate just before the request, and dismissed by whichever network callback
     * runs.
     */
    private WaitingDialog waitingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Runs first because the injected views are used on the next line.
        super.onCreate(savedInstanceState);
        tool_bar_title.setText("我的中奖纪录");

        waitingDialog = new WaitingDialog(me, "加载中...");
        // Shown before the request starts, so the user sees loading until onConnectResult or
        // onConnectFailed dismisses it.
        waitingDialog.show();

        getPrizeList();
    }

    /**
     * Only the back button is registered, so the switch has a single case.
     */
    @OnClick(R.id.tool_bar_back)
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tool_bar_back:
                finish();
                break;

        }
    }

    private void getPrizeList() {
        JSONObject jsonObject = new JSONObject();
        try {
            // ActivityFlag is sent empty and Flag as the fixed string "type". Only the open code
            // comes from the stored user data.
            jsonObject.put("OpenCode", new UserInfo(me).getOpenCode());
            jsonObject.put("ActivityFlag", "");
            jsonObject.put("Flag", "type");

            LogUtil.i("getPrizeList jsonObject = " + jsonObject.toString());

            HttpHelper.request(jsonObject.toString(), "api/Activity/Sign/GetPrizeList", new NetHttpInterface() {
                @Override
                public void onConnectResult(ResponseInfo<String> response, String function, Object... params) {
                    // The decrypted text is only logged, while parseResult receives the raw
                    // response.
                    LogUtil.i("getPrizeList result = " + PraseUtil.decryptResult(response.result));
                    // Dismissed before parsing, so the dialog closes whether or not the result
                    // reports success.
                    waitingDialog.disMiss();
                    BasicRequestBean requestBean = PraseUtil.parseResult(response.result);
                    // When code is false nothing is shown and no message appears, so the list
                    // stays blank.
                    if (requestBean.code) {
                        // TypeToken carries the generic List type to Gson. A null ResultJson
                        // yields a null list.
                        List<PrizeBean> prizeBeanList = new Gson().fromJson(requestBean.ResultJson, new TypeToken<List<PrizeBean>>() {
                        }.getType());
                        // A null list changes nothing, and the empty view is not set either.
                        if (prizeBeanList != null) {
                            if (prizeBeanList.size() > 0) {
                                sign_in_success_record_list.setAdapter(new
                                        CommonAdapter<PrizeBean>(me, prizeBeanList, R.layout.sign_in_success_list_item) {
                                            @Override
                                            public void convert(ViewHolder helper, PrizeBean item, int position) {

                                                helper.setText(R.id.sign_in_success_list_item_content, item.getPrizeName());
                                                // Concatenating with an empty string turns the prize
                                                // number into text before it is set.
                                                helper.setText(R.id.sign_in_success_list_item_desc, "" + item.getPrizeNum());
                                                if (!TextUtils.isEmpty(item.getCreationTime())) {
                                                    // Only the first 10 characters of the creation time
                                                    // are shown. A null or empty time blanks this view.
                                                    helper.setText(R.id.sign_in_success_list_item_time, item.getCreationTime().substring(0, 10));
                                                } else {
                                                    helper.setText(R.id.sign_in_success_list_item_time, "");
                                                }
                                            }
                                        });
                            } else {
                                // The empty view is set only here, when the server returned a list
                                // with zero entries.
                                sign_in_success_record_list.setEmptyView(company_list_no_data);
                            }

                        }
                    }
                }

                @Override
                public void onConnectFailed(HttpException e, String function, Object... params) {
                    // On a network failure the list is left untouched and only a toast explains
                    // the error.
                    waitingDialog.disMiss();
                    ToastUtil.showGenericToast(me, "网络访问失败");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
