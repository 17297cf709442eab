/*
 * Shows one mall order and its single item. The order number comes either as a string extra or
 * inside a serialized order bean, and it is sent to the order-info endpoint while a waiting dialog
 * is shown. A successful reply replaces the passed bean, and setData then fills the header fields
 * and the item row from it. The item row is parsed from the order's JSON model string. Tapping the
 * image opens a viewer with the collected image URL, and the pay button forwards the current bean
 * to online payment.
 */
package com.alsanix.chexinbang.ui.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.picasso.Picasso;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.basebean.BasicOrderDetailBean;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.data.orderbean.JsonModelBean;
import com.alsanix.chexinbang.data.orderbean.OrderListBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.dialog.WaitingDialog;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.alsanix.chexinbang.helper.http.RequestConfigs;
import com.alsanix.chexinbang.ui.activity.shiying.ShowImageActivity;
import com.alsanix.chexinbang.util.OrderUtil;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.generic.ActivityUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The layout comes from ContentView and each view field from its ViewInject id. onCreate uses the
 * views right after super.onCreate, so they must be injected by then.
 */
@ContentView(R.layout.shangcheng_order_details_layout)
public class ShangchengOrderDetailsActivity extends BasicActivity {
    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;

    @ViewInject(R.id.shangcheng_order_details_user_info)
    private TextView shangcheng_order_details_user_info;
    @ViewInject(R.id.shangcheng_order_details_time)
    private TextView shangcheng_order_details_time;
    @ViewInject(R.id.shangcheng_order_details_orderNo)
    private TextView shangcheng_order_details_orderNo;
    @ViewInject(R.id.shangcheng_order_details_pay_status)
    private TextView shangcheng_order_details_pay_status;
    @ViewInject(R.id.shangcheng_order_details_pay_money)
    private TextView shangcheng_order_details_pay_money;
    @ViewInject(R.id.shangcheng_order_details_pay)
    private Button shangcheng_order_details_pay;

    @ViewInject(R.id.order_list_item_shangcheng_rel)
    private RelativeLayout order_list_item_shangcheng_rel;
    @ViewInject(R.id.order_list_item_shangcheng_image)
    private ImageView order_list_item_shangcheng_image;
    @ViewInject(R.id.tv_order_list_item_shangcheng_title)
    private TextView tv_order_list_item_shangcheng_title;
    @ViewInject(R.id.order_list_item_shangcheng_jifen)
    private TextView order_list_item_shangcheng_jifen;
    @ViewInject(R.id.order_list_item_shangcheng_num)
    private TextView order_list_item_shangcheng_num;

    private WaitingDialog waitingDialog;

    /**
     * Holds the image URLs for the viewer. It only gets an entry when the item's image URL is
     * non-empty, so an empty list makes the image tap do nothing.
     */
    private List<String> listImages;

    private String OrderNO;

    /**
     * Starts as the bean from the extras and is replaced by the server's order info on a
     * successful reply. Both setData and the pay button read whichever bean is current.
     */
    private OrderListBean orderListBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tool_bar_title.setText("查看详情");

        waitingDialog = new WaitingDialog(me, "加载中...");
        waitingDialog.show();

        listImages = new ArrayList<>();

        order_list_item_shangcheng_rel.setVisibility(View.VISIBLE);

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            orderListBean = (OrderListBean) bundle.getSerializable("orderListBean");
            OrderNO = bundle.getString("OrderNO");

            // A passed bean's own number overrides the OrderNO string extra, so callers may send
            // either one.
            if (orderListBean != null) {
                OrderNO = orderListBean.getOrderNO();
            }

            // A missing or empty number sends no request, and the detail fields keep their layout
            // contents.
            if (!TextUtils.isEmpty(OrderNO)) {
                HttpHelper.request(
                        RequestConfigs.getOrderDetails(OrderNO, new UserInfo(me).getOpenCode()).toString(),
                        "api/GetOrder/ManageOrder/GetOrderInfo", this);
            }
        }
    }

    private void setData() {
        if (orderListBean != null) {
            // The orderer line shows the locally stored user's phone, not a value from the order.
            shangcheng_order_details_user_info.setText("订  单  人：" + new UserInfo(me).getPhone());
            if (orderListBean.getCreationTime() != null) {
                // Keeps only the first ten characters of the creation time.
                shangcheng_order_details_time.setText("兑换时间：" + orderListBean.getCreationTime().substring(0, 10));
            }
            shangcheng_order_details_orderNo.setText(orderListBean.getOrderNO());
            shangcheng_order_details_pay_status.setText(OrderUtil.getPayStatus(orderListBean.getPayStatus()));
            // Pay status 0 is the only status that shows the pay button; every other status hides
            // it.
            if (orderListBean.getPayStatus() == 0) {
                shangcheng_order_details_pay.setVisibility(View.VISIBLE);
            } else {
                shangcheng_order_details_pay.setVisibility(View.GONE);
            }
            shangcheng_order_details_pay_money.setText(orderListBean.getPayMoney() + "");

            try {
                // The JSON model is an array, and only element 0 is displayed. A malformed string
                // or an empty array makes JSONArray or get(0) throw JSONException. The catch then
                // leaves the item row unfilled.
                JSONArray jsonArray = new JSONArray(orderListBean.getJsonModel());

                JsonModelBean jsonModelBean = new Gson().fromJson(jsonArray.get(0).toString(), JsonModelBean.class);
                if (jsonModelBean != null) {
                    if (!TextUtils.isEmpty(jsonModelBean.getImg())) {
                        listImages.add(jsonModelBean.getImg());
                        Picasso.with(me).load(jsonModelBean.getImg()).into(order_list_item_shangcheng_image);
                    }
                    tv_order_list_item_shangcheng_title.setText(jsonModelBean.getName());
                    order_list_item_shangcheng_num.setText("数量："+jsonModelBean.getNumber());
                    order_list_item_shangcheng_jifen.setText("诚信币：" + jsonModelBean.getIntegral());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    @OnClick({
            R.id.order_list_item_shangcheng_image,
            R.id.shangcheng_order_details_pay,
            R.id.tool_bar_back,
    })
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.order_list_item_shangcheng_image:
                if (listImages.size() > 0) {
                    Intent intent = new Intent(me, ShowImageActivity.class);
                    intent.putExtra("state", "1");
                    // The list is an ArrayList, so the Serializable cast holds.
                    intent.putExtra("list", (Serializable) listImages);
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.shangcheng_order_details_pay:
                Bundle bundlePay = new Bundle();
                bundlePay.putString("state", "order");
                // Passes the current bean: the server's order after a successful reply, otherwise
                // the one from the extras.
                bundlePay.putSerializable("orderListBean", orderListBean);
                ActivityUtil.goForward(me, OnlinePayActivity.class, bundlePay, false);
                break;
            case R.id.tool_bar_back:
                finish();
                break;
        }
    }

    @Override
    public void onConnectResult(ResponseInfo<String> responseInfo, String requestUrl, Object... obj) {
        super.onConnectResult(responseInfo, requestUrl, obj);

        LogUtil.i("result = " + PraseUtil.decryptResult(responseInfo.result));
        // The dialog is closed for every reply, before the code flag is checked.
        waitingDialog.disMiss();

        BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);

        // requestUrl matches the path string given to HttpHelper.request in onCreate.
        switch (requestUrl) {

            case "api/GetOrder/ManageOrder/GetOrderInfo":
                // If the code flag is false, nothing is parsed and the fields stay unfilled.
                if (basicRequestBean.code) {

                    BasicOrderDetailBean basicOrderDetailBean = new Gson().fromJson(basicRequestBean.ResultJson, BasicOrderDetailBean.class);
                    if (basicOrderDetailBean != null) {
                        orderListBean = basicOrderDetailBean.getOrderinfo();

                        setData();
                    }

                }
                break;

        }
    }

    @Override
    public void onConnectFailed(HttpException error, String msg, Object... obj) {
        super.onConnectFailed(error, msg, obj);
        // A failed request only closes the dialog; no message is shown.
        waitingDialog.disMiss();
    }

}
