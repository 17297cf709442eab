/*
 * Shows one points-store item, passed in as a serialized JifenStoreBean, and lets a logged-in user
 * redeem it against a balance fetched from the server. onStart re-queries the balance each time
 * the screen becomes visible, storing it in chengxinbi and setting moneyQueried. The exchange
 * button reads both values to choose between asking the user to retry, an insufficient-balance
 * message, the online payment screen for mailed items, or a direct order request. The item image
 * URL is also kept in listImages so that tapping the image can open a full-screen viewer.
 */
package com.alsanix.chexinbang.ui.activity.jifen;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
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
import com.alsanix.chexinbang.data.jifenbean.JifenStoreBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.dialog.WaitingDialog;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.alsanix.chexinbang.ui.activity.order.OnlinePayActivity;
import com.alsanix.chexinbang.ui.activity.shiying.ShowImageActivity;
import com.alsanix.chexinbang.ui.activity.user.LoginActivity;
import com.oblerio.yugecse.ext.listener.NetHttpInterface;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.ActivityUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.jifen_exchange_layout)
public class JifenExchangeActivity extends BasicActivity {
    @ViewInject(R.id.tool_bar_title) private TextView tool_bar_title;
    @ViewInject(R.id.jifen_exchange_image) private ImageView jifen_exchange_image;
    @ViewInject(R.id.jifen_exchange_chengxinbi_num) private TextView jifen_exchange_chengxinbi_num;
    @ViewInject(R.id.jifen_exchange_content) private TextView jifen_exchange_content;
    @ViewInject(R.id.btn_jifen_exchange) private Button btn_jifen_exchange;

    /**
     * Item supplied by the launching screen; the click handler and the balance callback both read
     * its integral value, so they depend on it having been passed in.
     */
    private JifenStoreBean jifenStoreBean;
    private WaitingDialog waitingDialog;
    /**
     * Balance parsed from the GetMoney response; it only means something once moneyQueried is
     * true, which the first successful query sets and nothing resets.
     */
    private int chengxinbi = 0;
    private boolean moneyQueried = false;
    /**
     * Holds at most the single goods image URL; when it is empty, tapping the image does nothing.
     */
    private List<String> listImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tool_bar_title.setText("积分兑换");
        listImages = new ArrayList<>();
        waitingDialog = new WaitingDialog(me, "提交中...");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            jifenStoreBean = (JifenStoreBean) bundle.getSerializable("jifenStoreBean");
            if (jifenStoreBean != null){
                if (!TextUtils.isEmpty(jifenStoreBean.getGoodsImgs())){
                    Picasso.with(me).load(jifenStoreBean.getGoodsImgs()).error(R.mipmap.loading_icon)
                            .placeholder(R.mipmap.loading_icon).into(jifen_exchange_image);
                    listImages.add(jifenStoreBean.getGoodsImgs());
                }else
                    Picasso.with(me).load(R.mipmap.loading_icon).into(jifen_exchange_image);
                // isAuto 1 shows only the point cost; any other value appends the postage, so
                // integral 500 with postage 8 displays "500    （邮费:8元）".
                if (jifenStoreBean.getIsAuto() == 1){
                    jifen_exchange_chengxinbi_num.setText(jifenStoreBean.getIntegral() + "");
                }else{
                    jifen_exchange_chengxinbi_num.setText(jifenStoreBean.getIntegral() + "" +
                            "    （邮费:" + jifenStoreBean.getPostage() + "元）");
                }
                jifen_exchange_content.setText(jifenStoreBean.getSummary());
            }
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Running the query in onStart rather than onCreate refreshes the balance whenever the
        // user returns from the login or payment screens.
        queryMoney();
    }

    @OnClick({R.id.tool_bar_back, R.id.jifen_exchange_image, R.id.btn_jifen_exchange})
    public void onViewClick(View view){
        switch (view.getId()){
            case R.id.jifen_exchange_image:
                if (listImages.size() > 0){
                    Intent intent = new Intent(me, ShowImageActivity.class);
                    intent.putExtra("state", "1");
                    intent.putExtra("list", (Serializable) listImages);
                    startActivity(intent);
                }
                break;
            case R.id.btn_jifen_exchange:
                if (new UserInfo(me).getIsLogin()){
                    // Until a balance response has arrived, the button only asks the user to wait
                    // and fires another query, instead of comparing against the default of 0.
                    if (!moneyQueried){
                        ToastUtil.showGenericToast(me, "正在查询余额，请稍后重试");
                        queryMoney();
                    }else if (chengxinbi >= jifenStoreBean.getIntegral()){
                        // Mailed items (isAuto 0) hand the item to OnlinePayActivity with state
                        // "jifen"; every other item is ordered directly from this screen.
                        if (jifenStoreBean.getIsAuto() == 0){//邮寄兑换跳转支付
                            Bundle bundle = new Bundle();
                            bundle.putString("state", "jifen");
                            bundle.putSerializable("jifenStoreBean", jifenStoreBean);
                            ActivityUtil.goForward(me, OnlinePayActivity.class, bundle, false);
                        }else
                            jifenExchangeOrder();
                    }else
                        ToastUtil.showGenericToast(me, "诚信币不足");
                }else
                    ActivityUtil.goForward(me, LoginActivity.class, false);
                break;
            case R.id.tool_bar_back:
                finish();
                break;
        }
    }

    /**
     * 查询余额
     * api/Capital/PwdManage/GetMoney
     */
    private void queryMoney(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OpenCode", new UserInfo(me).getOpenCode());
            HttpHelper.request(jsonObject.toString(), "api/Capital/PwdManage/GetMoney", new NetHttpInterface() {
                @Override
                public void onConnectResult(ResponseInfo<String> responseInfo, String url, Object... params) {
                    BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
                    if (basicRequestBean.code){
                        // The balance is the second field of ResultJson after splitting on the
                        // separator, and the button text is updated at once to show whether this
                        // item is affordable.
                        chengxinbi = Integer.parseInt(basicRequestBean.ResultJson.split("∮§")[1]);
                        moneyQueried = true;
                        if (chengxinbi < jifenStoreBean.getIntegral())
                            btn_jifen_exchange.setText("诚信币不足");
                        else
                            btn_jifen_exchange.setText("立即兑换");
                    }
                }

                @Override
                public void onConnectFailed(HttpException e, String url, Object... params) {
                    // A failure leaves moneyQueried unchanged, so the next button press triggers
                    // another query.
                    ToastUtil.showGenericToast(me, "余额查询失败");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 提交订单
     * api/IntegralGoods/IntegralGoods/AddGoodsOrder
     */
    private void jifenExchangeOrder(){
        // The dialog is shown before the request and dismissed in both the result and the failure
        // callbacks.
        waitingDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OpenCode", new UserInfo(me).getOpenCode());
            // Only the postage, point value and item ID depend on the item; the remaining fields
            // are sent as fixed zeros or empty strings.
            jsonObject.put("PayType", "0");
            jsonObject.put("CompanyID", "0");
            jsonObject.put("CompanyName", "");
            jsonObject.put("CRNO", "");
            // OrderMoney and PayMoney both carry the item's postage.
            jsonObject.put("OrderMoney", jifenStoreBean.getPostage());
            jsonObject.put("PayMoney", jifenStoreBean.getPostage());
            jsonObject.put("ArrivedMoney", "0");
            jsonObject.put("TicketID", "0");
            jsonObject.put("TicketNO", "0");
            jsonObject.put("TicketMoney", "0");
            // Points are divided by 100 to give a money amount, so 500 points are sent as 5.0.
            jsonObject.put("IntegralMoney", jifenStoreBean.getIntegral()/100.0);
            jsonObject.put("Platform", "1");
            jsonObject.put("Balance", "0");
            jsonObject.put("PwdBalance", "");
            jsonObject.put("LoginName", "");
            jsonObject.put("Phone", "");
            jsonObject.put("Address", "");
            jsonObject.put("TargetID", jifenStoreBean.getID());
            LogUtil.i("jifenExchangeOrder jsonObject = " + jsonObject.toString());
            HttpHelper.request(jsonObject.toString(), "api/IntegralGoods/IntegralGoods/AddGoodsOrder", new NetHttpInterface() {
                @Override
                public void onConnectResult(ResponseInfo<String> responseInfo, String url, Object... params) {
                    LogUtil.i("jifenExchangeOrder result = " + PraseUtil.decryptResult(responseInfo.result));
                    waitingDialog.disMiss();
                    BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
                    // Only success shows a message, and the balance shown on screen is not
                    // refreshed here; it updates on the next onStart.
                    if (basicRequestBean.code){
                        ToastUtil.showGenericToast(me, "兑换成功");
                    }
                }

                @Override
                public void onConnectFailed(HttpException e, String url, Object... params) {
                    waitingDialog.disMiss();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
