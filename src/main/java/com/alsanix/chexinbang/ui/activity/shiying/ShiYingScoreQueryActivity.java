/*
 * Shows a score lookup screen: it loads the list of work types when it opens, lets the user pick
 * one, and queries a score by the typed ID card number. Each request goes through
 * HttpHelper.connect with the endpoint path as its tag. The reply comes back in onConnectResult,
 * which dismisses the waiting dialog and sends it to the parse method for that tag. Score requests
 * send JSON encrypted with XXTEA as the "data" body field, with appkey and timestamp in the query
 * string. The chosen type's label text and the types/checkedItem fields are shared between the
 * picker and the requests.
 */
package com.alsanix.chexinbang.ui.activity.shiying;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.client.HttpRequest;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.basebean.BasePageResultBean;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.data.shiyingbean.ShiYingEnterTypeBean;
import com.alsanix.chexinbang.data.shiyingbean.ShiYingScoreQueryBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.dialog.MyTipsDialog;
import com.alsanix.chexinbang.dialog.WaitingDialog;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.alsanix.chexinbang.helper.http.RequestConfigs;
import com.alsanix.chexinbang.helper.http.TimeTampUtils;
import com.alsanix.chexinbang.helper.http.XXTEA;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import java.lang.reflect.Type;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.shiying_score_query_layout)
public class ShiYingScoreQueryActivity extends BasicActivity {

    @ViewInject(R.id.shiying_score_query_type_rel)
    private RelativeLayout shiying_score_query_type_rel;
    @ViewInject(R.id.tv_shiying_score_query_type)
    private TextView tv_shiying_score_query_type;
    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;
    @ViewInject(R.id.et_shiying_score_query)
    private EditText et_shiying_score_query;
    @ViewInject(R.id.btn_shiying_score_query)
    private Button btn_shiying_score_query;
    /**
     * Hidden at the start of every query and made visible only by setData, so it shows only when a
     * record was found.
     */
    @ViewInject(R.id.shiying_score_query_table)
    private TableLayout shiying_score_query_table;

    @ViewInject(R.id.shiying_score_query_id_card)
    private TextView shiying_score_query_id_card;
    @ViewInject(R.id.shiying_score_query_name)
    private TextView shiying_score_query_name;
    @ViewInject(R.id.shiying_score_query_morality_score)
    private TextView shiying_score_query_morality_score;
    @ViewInject(R.id.shiying_score_query_time)
    private TextView shiying_score_query_time;
    @ViewInject(R.id.shiying_score_query_type)
    private TextView shiying_score_query_type;
    @ViewInject(R.id.shiying_score_query_type_score)
    private TextView shiying_score_query_type_score;
    @ViewInject(R.id.shiying_score_query_technology_score)
    private TextView shiying_score_query_technology_score;
    @ViewInject(R.id.shiying_score_query_operate_score1)
    private TextView shiying_score_query_operate_score1;
    @ViewInject(R.id.shiying_score_query_operate_score2)
    private TextView shiying_score_query_operate_score2;
    @ViewInject(R.id.shiying_score_query_test_time)
    private TextView shiying_score_query_test_time;

    /**
     * Replaced by each request method and dismissed in both callbacks, which assumes only one
     * request is in flight at a time.
     */
    private WaitingDialog waitingDialog;
    /**
     * Work type names from GetTypeList; stays null until that reply is parsed, which keeps the
     * picker inert.
     */
    private String[] types;
    /**
     * Index preselected in the picker; starts at 0 to match types[0], which praseTypeList writes
     * into the label.
     */
    private int checkedItem = 0;
    /**
     * Paging values are sent with every score query and never change here, so only the first page
     * of up to 10 records is requested.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tool_bar_title.setText("成绩查询");

        // The picker has no items until this request returns.
        getTypeList();
    }

    @OnClick({R.id.shiying_score_query_type_rel, R.id.btn_shiying_score_query, R.id.tool_bar_back})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.shiying_score_query_type_rel:
                // Before the type list arrives, or if it came back empty, tapping the row does
                // nothing.
                if (types != null && types.length > 0) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(this);
                    builder.setSingleChoiceItems(types, checkedItem, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Stores the index so the dialog reopens on the same choice; the label
                            // text, not the index, is what the queries send as typework.
                            checkedItem = which;
                            tv_shiying_score_query_type.setText(types[which]);
                            dialog.dismiss();
                        }
                    });
                    builder.create().show();
                }
                break;
            case R.id.btn_shiying_score_query:
                // Hides the previous result first so stale scores stay hidden if the new query
                // fails or finds nothing.
                shiying_score_query_table.setVisibility(View.GONE);
                // Only emptiness is checked; any non-empty text is sent as the ID card number
                // unchanged.
                if (!TextUtils.isEmpty(et_shiying_score_query.getText().toString())) {
                    getScoreByIdCard();
                } else {
                    ToastUtil.showGenericToast(me, "请填写正确的身份证号码");
                }
                break;
            case R.id.tool_bar_back:
                finish();
                break;
        }
    }

    private void getTypeList() {
        waitingDialog = new WaitingDialog(this, "查询中...");
        waitingDialog.show();
        // The endpoint path doubles as the tag that onConnectResult switches on, so both strings
        // must match exactly.
        HttpHelper.connect(HttpRequest.HttpMethod.POST, RequestConfigs.getEnterType(1, 100), "api/SYRegistration/SYTypeWork/GetTypeList", this);
    }

    private void getScoreByOpenCode() {
        waitingDialog = new WaitingDialog(this, "查询中...");
        waitingDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("opencode", new UserInfo(this).getOpenCode());
            // Sends whatever the label currently shows; if the type list never loaded, this is the
            // layout's initial text.
            jsonObject.put("typework", tv_shiying_score_query_type.getText().toString());
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("appkey", "YOUR_APP_KEY");
        params.addQueryStringParameter("timestamp", TimeTampUtils.timeTamp() + "");
        // The whole JSON payload is encrypted with XXTEA and sent as one body parameter.
        params.addBodyParameter("data", XXTEA.Encrypt(jsonObject.toString(), "YOUR_SECRET_KEY"));
        HttpHelper.connect(HttpRequest.HttpMethod.POST, params, "api/SYRegistration/SYScore/GetOpen", this);
    }

    private void getScoreByIdCard() {
        waitingDialog = new WaitingDialog(this, "查询中...");
        waitingDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("idcard", et_shiying_score_query.getText().toString());
            jsonObject.put("typework", tv_shiying_score_query_type.getText().toString());
            jsonObject.put("opencode", new UserInfo(this).getOpenCode());
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("pageSize", pageSize);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams();
        params.addQueryStringParameter("appkey", "YOUR_APP_KEY");
        params.addQueryStringParameter("timestamp", TimeTampUtils.timeTamp() + "");
        params.addBodyParameter("data", XXTEA.Encrypt(jsonObject.toString(), "YOUR_SECRET_KEY"));
        HttpHelper.connect(HttpRequest.HttpMethod.POST, params, "api/SYRegistration/SYScore/GetIDCard", this);
    }

    /**
     * Copies the first matching record into the table's text views and then shows the table.
     */
    private void setData(ShiYingScoreQueryBean scoreQueryBean) {
        shiying_score_query_table.setVisibility(View.VISIBLE);
        shiying_score_query_id_card.setText(scoreQueryBean.getIDCard());
        shiying_score_query_name.setText(scoreQueryBean.getName());
        shiying_score_query_type.setText(scoreQueryBean.getTypeWork());
        shiying_score_query_morality_score.setText(scoreQueryBean.getEtihics());
        shiying_score_query_type_score.setText(scoreQueryBean.getWorKScore());
        shiying_score_query_technology_score.setText(scoreQueryBean.getInspection());
        shiying_score_query_operate_score1.setText(scoreQueryBean.getOperating());
        shiying_score_query_operate_score2.setText(scoreQueryBean.getOperating2());
        shiying_score_query_test_time.setText(scoreQueryBean.getTestTime());
    }

    private void praseTypeList(ResponseInfo<String> info) {
        // Unwraps the raw reply; its ResultJson string is then read as a paged result.
        BasicRequestBean basicRequestBean = PraseUtil.parseResult(info.result);
        // The anonymous TypeToken subclass keeps the generic type, so Gson builds a typed list of
        // beans instead of raw maps.
        Type type = new TypeToken<BasePageResultBean<List<ShiYingEnterTypeBean>>>() {
        }.getType();
        Gson gson = new Gson();
        BasePageResultBean<List<ShiYingEnterTypeBean>> enterTypes = gson.fromJson(basicRequestBean.ResultJson, type);
        // Gson returns null for null or empty JSON; types then stays null and the picker stays
        // inert.
        if (enterTypes == null) {
            return;
        }
        // With three types returned, types holds three names, the label shows the first, and
        // checkedItem 0 already points at it.
        types = new String[enterTypes.data.size()];
        for (int i = 0; i < enterTypes.data.size(); i++) {
            types[i] = enterTypes.data.get(i).getName();
        }
        if (types.length > 0) {
            tv_shiying_score_query_type.setText(types[0]);
        }
    }

    private void praseScoreByOpenCode(ResponseInfo<String> info) {
        // Logs the decrypted reply before parsing it.
        LogUtil.i("GET_SCORE_BY_OPENCODE result = " + PraseUtil.decryptResult(info.result));
        BasicRequestBean basicRequestBean = PraseUtil.parseResult(info.result);
        Type type = new TypeToken<BasePageResultBean<List<ShiYingScoreQueryBean>>>() {
        }.getType();
        Gson gson = new Gson();
        BasePageResultBean<List<ShiYingScoreQueryBean>> enterTypes = gson.fromJson(basicRequestBean.ResultJson, type);
        if (enterTypes == null) {
            return;
        }
        // Only the first record is shown; with zero records a tips dialog reports that no score
        // was found for this user.
        if (enterTypes.data.size() > 0) {
            setData(enterTypes.data.get(0));
        } else {
            MyTipsDialog tipsDialog = new MyTipsDialog(me, R.style.dialog, "查询消息提示", "暂未查询到该用户的成绩", "确定", R.mipmap.gantanhao);
            tipsDialog.show();
        }
    }

    private void praseScoreByIdCard(ResponseInfo<String> info) {
        LogUtil.i("GET_SCORE_BY_ID_CARD result = " + PraseUtil.decryptResult(info.result));
        BasicRequestBean basicRequestBean = PraseUtil.parseResult(info.result);
        Type type = new TypeToken<BasePageResultBean<List<ShiYingScoreQueryBean>>>() {
        }.getType();
        Gson gson = new Gson();
        BasePageResultBean<List<ShiYingScoreQueryBean>> enterTypes = gson.fromJson(basicRequestBean.ResultJson, type);
        if (enterTypes == null) {
            return;
        }
        if (enterTypes.data.size() > 0) {
            setData(enterTypes.data.get(0));
        } else {
            MyTipsDialog tipsDialog = new MyTipsDialog(me, R.style.dialog, "查询消息提示", "暂未查询到该用户的成绩", "确定", R.mipmap.gantanhao);
            tipsDialog.show();
        }
    }

    @Override
    public void onConnectResult(ResponseInfo<String> info, String tag, Object... params) {
        // The varargs params are not forwarded to the base class.
        super.onConnectResult(info, tag);
        // Every request method creates the dialog before connecting, so it is set by the time a
        // callback arrives.
        waitingDialog.disMiss();
        // A tag that matches no case is ignored after the dialog closes.
        switch (tag) {
            case "api/SYRegistration/SYTypeWork/GetTypeList":
                praseTypeList(info);
                break;
            case "api/SYRegistration/SYScore/GetOpen":
                praseScoreByOpenCode(info);
                break;
            case "api/SYRegistration/SYScore/GetIDCard":
                praseScoreByIdCard(info);
                break;
        }
    }

    @Override
    public void onConnectFailed(HttpException e, String tag, Object... params) {
        super.onConnectFailed(e, tag);
        // Any failed request shows the same toast; if the type list failed, types stays null and
        // the picker stays inert.
        waitingDialog.disMiss();
        ToastUtil.showGenericToast(me, "网络访问失败");
    }
}
