/*
 * Shows the details of one maintenance order and lets the user reach payment while it is unpaid.
 * onCreate takes the order number from the launch extras, shows a waiting dialog and requests the
 * order details. onConnectResult replaces orderListBean with the server's order info and calls
 * setData, which builds the product list adapter and fills the header, barcode and money fields.
 * It then fills the maintenance type, car info and product rows from the upkeep part of the
 * response. Two flags toggle the product list and the enlarged barcode, and the pay button hands
 * the current order to OnlinePayActivity.
 */
package com.alsanix.chexinbang.ui.activity.order;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.picasso.Picasso;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.basebean.BasicOrderDetailBean;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.data.companybean.PreserveProductBean;
import com.alsanix.chexinbang.data.orderbean.JsonModelBean;
import com.alsanix.chexinbang.data.orderbean.OrderListBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.dialog.WaitingDialog;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.alsanix.chexinbang.helper.http.RequestConfigs;
import com.alsanix.chexinbang.ui.view.listview.MyListview;
import com.alsanix.chexinbang.util.OrderUtil;
import com.alsanix.chexinbang.util.image.PicUtil;
import com.alsanix.chexinbang.util.zxing.ZXingUtils;
import com.oblerio.yugecse.ext.adapter.CommonAdapter;
import com.oblerio.yugecse.ext.adapter.ViewHolder;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.ActivityUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@ContentView(R.layout.preserve_order_details_layout)
public class PreserveOrderDetailsActivity extends BasicActivity {
    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;

    @ViewInject(R.id.preserve_order_details_user_info)
    private TextView preserve_order_details_user_info;

    @ViewInject(R.id.preserve_order_details_type)
    private TextView preserve_order_details_type;

    @ViewInject(R.id.preserve_order_details_car_info)
    private TextView preserve_order_details_car_info;

    @ViewInject(R.id.preserve_order_details_time)
    private TextView preserve_order_details_time;

    @ViewInject(R.id.preserve_order_details_company)
    private TextView preserve_order_details_company;

    @ViewInject(R.id.preserve_order_details_compamy_phone)
    private TextView preserve_order_details_compamy_phone;

    @ViewInject(R.id.preserve_order_details_compamy_address)
    private TextView preserve_order_details_compamy_address;

    @ViewInject(R.id.preserve_order_details_orderNo)
    private TextView preserve_order_details_orderNo;

    @ViewInject(R.id.preserve_order_details_code)
    private ImageView preserve_order_details_code;

    @ViewInject(R.id.preserve_order_details_code_big)
    private ImageView preserve_order_details_code_big;

    @ViewInject(R.id.preserve_order_details_pay_status)
    private TextView preserve_order_details_pay_status;

    @ViewInject(R.id.preserve_order_details_coupon_money)
    private TextView preserve_order_details_coupon_money;

    @ViewInject(R.id.preserve_order_details_chengxinbi)
    private TextView preserve_order_details_chengxinbi;

    @ViewInject(R.id.preserve_order_details_yue)
    private TextView preserve_order_details_yue;

    @ViewInject(R.id.preserve_order_details_pay_money)
    private TextView preserve_order_details_pay_money;

    @ViewInject(R.id.preserve_order_details_pay)
    private Button preserve_order_details_pay;

    @ViewInject(R.id.preserve_order_details_list)
    private MyListview preserve_order_details_list;

    private WaitingDialog waitingDialog;
    private OrderListBean orderListBean;
    /**
     * Order number sent in the details request; set from the "OrderNO" extra, then overwritten by
     * the passed order's own number when an order object is present.
     */
    private String OrderNO;
    /**
     * Whether the product list is currently shown; each tap on the "see" row flips it before the
     * visibility is applied.
     */
    private boolean state = false;
    /**
     * Whether the enlarged barcode is shown, toggled the same way as state by taps on the order
     * number row.
     */
    private boolean state1 = false;

    private CommonAdapter<PreserveProductBean> commonAdapter;

    @OnClick({R.id.tool_bar_back, R.id.preserve_order_details_see_lin, R.id.preserve_order_details_orderNo_rel, R.id
            .preserve_order_details_pay})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tool_bar_back:
                finish();
                break;
            case R.id.preserve_order_details_see_lin:
                // Flipping before the test means the first tap after launch sets state to true and
                // shows the list, and the second tap hides it.
                state = !state;
                if (state) {
                    preserve_order_details_list.setVisibility(View.VISIBLE);
                } else {
                    preserve_order_details_list.setVisibility(View.GONE);
                }
                break;
            case R.id.preserve_order_details_orderNo_rel:
                state1 = !state1;
                if (state1) {
                    preserve_order_details_code_big.setVisibility(View.VISIBLE);
                } else {
                    preserve_order_details_code_big.setVisibility(View.GONE);
                }
                break;
            case R.id.preserve_order_details_pay:
                Bundle bundle = new Bundle();
                bundle.putString("state", "order");
                // Once a response has arrived this is the server's order info, not the object from
                // the extras, so payment works with the latest data.
                bundle.putSerializable("orderListBean", orderListBean);
                ActivityUtil.goForward(me, OnlinePayActivity.class, bundle, false);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tool_bar_title.setText("查看详情");
        waitingDialog = new WaitingDialog(me, "加载中...");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // Both extras are optional: a caller may pass a whole order or just its number.
            orderListBean = (OrderListBean) bundle.getSerializable("orderListBean");
            OrderNO = bundle.getString("OrderNO");
            if (orderListBean != null) {
                // A passed order takes priority, so its number wins over a separate "OrderNO"
                // extra.
                OrderNO = orderListBean.getOrderNO();
            }
            // With no number the request is skipped and the dialog is never shown, so the screen
            // keeps its layout defaults.
            if (!TextUtils.isEmpty(OrderNO)) {
                waitingDialog.show();
                HttpHelper.request(RequestConfigs.getOrderDetails(OrderNO, new UserInfo(me).getOpenCode()).toString(),
                        "api/GetOrder/ManageOrder/GetOrderInfo", this);
            }
        }
    }

    /**
     * Creates a new adapter over an empty list on every call; product rows are added afterwards by
     * onConnectResult, so this must run before addItems.
     */
    private void setData() {
        commonAdapter = new CommonAdapter<PreserveProductBean>(me, new ArrayList<PreserveProductBean>(), R.layout
                .preserve_details_list_item_son) {
            @Override
            public void convert(ViewHolder holder, PreserveProductBean preserveProductBean, int position) {
                ImageView preserve_details_goods_icon = holder.getView(R.id.preserve_details_goods_icon);
                // The image URL is passed through PicUtil with 110 by 110, and the loading icon is
                // used both while loading and if the load fails.
                Picasso.with(me).load(PicUtil.replacePic(preserveProductBean.getProImage(), me, 110, 110)).error(R
                        .mipmap.loading_icon).placeholder(R.mipmap.loading_icon).into(preserve_details_goods_icon);
                holder.setText(R.id.preserve_details_goods_name, preserveProductBean.getChangeProjectName());
                holder.setText(R.id.preserve_details_goods_title, preserveProductBean.getProTitle());
                holder.setText(R.id.preserve_details_goods_type, preserveProductBean.getCapacityQuantity());
                holder.setText(R.id.preserve_details_goods_describe, preserveProductBean.getSummary());
                holder.setText(R.id.preserve_details_goods_standard, preserveProductBean.getStandardModel());
            }
        };
        preserve_order_details_list.setAdapter(commonAdapter);

        if (orderListBean != null) {
            try {
                // jsonModel is expected to hold a JSON array, and only its first element is read.
                // An empty array makes get(0) throw JSONException, so every field after the user
                // info line is left unfilled.
                JSONArray Array = new JSONArray(orderListBean.getJsonModel());
                String preorderJson = Array.get(0).toString();
                JsonModelBean jsonModelBean = new Gson().fromJson(preorderJson, JsonModelBean.class);
                preserve_order_details_user_info.setText("订  单  人：" + (TextUtils.isEmpty(orderListBean
                        .getLoginName()) ? "" : orderListBean.getLoginName()) + "       " +
                        (TextUtils.isEmpty(orderListBean.getPhone()) ? "" : orderListBean.getPhone()));
                // Assumes the time string has at least ten characters, because only its first ten
                // are shown.
                if (jsonModelBean.getBespeakTime() != null) {
                    preserve_order_details_time.setText("预约时间：" + jsonModelBean.getBespeakTime().substring(0, 10));
                }
                preserve_order_details_company.setText(orderListBean.getCompanyName());
                preserve_order_details_compamy_phone.setText("联系电话：" + (TextUtils.isEmpty(jsonModelBean
                        .getCompanyPrePhone()) ? "" : jsonModelBean.getCompanyPrePhone()));
                preserve_order_details_compamy_address.setText("企业地址：" + (TextUtils.isEmpty(jsonModelBean
                        .getCompanyAddress()) ? "" : jsonModelBean.getCompanyAddress()));
                preserve_order_details_orderNo.setText(orderListBean.getOrderNO());
                if (!TextUtils.isEmpty(orderListBean.getOrderNO())) {
                    // One bitmap encodes the order number and fills both the small and the
                    // enlarged code images; a null bitmap leaves both images as they were.
                    Bitmap mBitmap = ZXingUtils.zxingEncode(orderListBean.getOrderNO());
                    if (mBitmap != null) {
                        preserve_order_details_code.setImageBitmap(mBitmap);
                        preserve_order_details_code_big.setImageBitmap(mBitmap);
                    }
                }
                preserve_order_details_pay_status.setText(OrderUtil.getPayStatus(orderListBean.getPayStatus()));
                // The pay button is shown only for pay status 0; every other status hides it.
                if (orderListBean.getPayStatus() == 0) {
                    preserve_order_details_pay.setVisibility(View.VISIBLE);
                } else {
                    preserve_order_details_pay.setVisibility(View.GONE);
                }
                preserve_order_details_coupon_money.setText("" + orderListBean.getTicketMoney());
                // Scaled by 100 in decimal and truncated to an int. For example, 1.5 shows as "150" and
                // 1.239 as "123".
                preserve_order_details_chengxinbi.setText("" + BigDecimal.valueOf(orderListBean.getIntegralMoney()).movePointRight(2).intValue());
                preserve_order_details_yue.setText("" + orderListBean.getBalance());
                preserve_order_details_pay_money.setText("" + orderListBean.getPayMoney());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onConnectResult(ResponseInfo<String> responseInfo, String url, Object... args) {
        super.onConnectResult(responseInfo, url, args);
        // Logs the decrypted body, while parseResult turns the same raw result into the code and
        // ResultJson used below.
        LogUtil.i("result = " + PraseUtil.decryptResult(responseInfo.result));
        BasicRequestBean resultBean = PraseUtil.parseResult(responseInfo.result);
        switch (url) {
            case "api/GetOrder/ManageOrder/GetOrderInfo":
                // The dialog is closed for every response to this URL, whether or not the code
                // reports success.
                waitingDialog.disMiss();
                if (resultBean.code) {
                    BasicOrderDetailBean basicOrderDetailBean = new Gson().fromJson(resultBean.ResultJson,
                            BasicOrderDetailBean.class);
                    if (basicOrderDetailBean != null) {
                        // The server's order replaces whatever came in the extras, so setData and
                        // the pay button both use fresh values.
                        orderListBean = basicOrderDetailBean.getOrderinfo();
                        // Called before the upkeep block because it creates commonAdapter, which
                        // addItems needs.
                        setData();
                        if (basicOrderDetailBean.getOrderupkeep() != null) {
                            preserve_order_details_type.setText(basicOrderDetailBean.getOrderupkeep().getMaintainName
                                    () + "   " + basicOrderDetailBean.getOrderupkeep().getMaintainTypeName());
                            preserve_order_details_car_info.setText("车辆信息：" + basicOrderDetailBean.getOrderupkeep()
                                    .getMakeName() + "  |  " + basicOrderDetailBean.getOrderupkeep().getModelName())
                            ;
                            // The upkeep jsonModel holds a JSON array of products, parsed into a
                            // typed list with a TypeToken.
                            List<PreserveProductBean> list = new Gson().fromJson(basicOrderDetailBean
                                            .getOrderupkeep()
                                            .getJsonModel(), new TypeToken<List<PreserveProductBean>>() {
                                    }.getType());
                            commonAdapter.addItems(list);
                        }
                    }
                }
                break;
        }
    }

    @Override
    public void onConnectFailed(HttpException e, String url, Object... args) {
        super.onConnectFailed(e, url, args);
        // Any failed request closes the dialog and shows a network failure toast.
        waitingDialog.disMiss();
        ToastUtil.showGenericToast(me, "网络访问失败");
    }
}
