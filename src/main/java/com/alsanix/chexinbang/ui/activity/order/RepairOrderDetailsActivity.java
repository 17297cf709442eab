/*
 * Shows the details of one repair order and sends the user on to its process view or to payment.
 * onCreate takes the order number from the launching Intent and requests the order info. When that
 * reply arrives, onConnectResult replaces orderListBean with the server's copy and calls setData,
 * which fills the text fields and sends the repair-info request. The repair-info reply then shows
 * or hides the pay button from the PayStatus that setData stored, and loads the first product
 * image. The click handler reads orderListBean, listImages and repairProductBean, so what each tap
 * can do depends on which replies have already arrived.
 */
package com.alsanix.chexinbang.ui.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.alsanix.chexinbang.data.orderbean.JsonModelBean;
import com.alsanix.chexinbang.data.orderbean.OrderListBean;
import com.alsanix.chexinbang.data.orderbean.RepairOrderBean;
import com.alsanix.chexinbang.data.orderbean.RepairProductBean;
import com.alsanix.chexinbang.data.orderbean.RepairRecordBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.alsanix.chexinbang.helper.http.RequestConfigs;
import com.alsanix.chexinbang.ui.activity.shiying.ShowImageActivity;
import com.alsanix.chexinbang.util.OrderUtil;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.ActivityUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 维修订单详情
 *
 */
@ContentView(R.layout.repair_order_details_layout)
public class RepairOrderDetailsActivity extends BasicActivity {

    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;

    @ViewInject(R.id.repair_order_details_car_info)
    private TextView repair_order_details_car_info;//车辆信息

    @ViewInject(R.id.repair_order_details_orderNo)
    private TextView repair_order_details_orderNo;//订单编号

    @ViewInject(R.id.repair_order_details_user_info)
    private TextView repair_order_details_user_info;//订单人信息

    @ViewInject(R.id.repair_order_details_time)
    private TextView repair_order_details_time;//预约时间

    @ViewInject(R.id.repair_order_details_company)
    private TextView repair_order_details_company;//企业

    @ViewInject(R.id.repair_order_details_compamy_phone)
    private TextView repair_order_details_compamy_phone;//联系电话

    @ViewInject(R.id.repair_order_details_compamy_address)
    private TextView repair_order_details_compamy_address;//企业地址

    @ViewInject(R.id.repair_order_details_pay_status)
    private TextView repair_order_details_pay_status;//支付状态

    @ViewInject(R.id.repair_order_details_chengxinbi)
    private TextView repair_order_details_chengxinbi;//诚信币

    @ViewInject(R.id.repair_order_details_coupon_money)
    private TextView repair_order_details_coupon_money;//优惠券金额

    @ViewInject(R.id.repair_order_details_yue)
    private TextView repair_order_details_yue;//余额

    @ViewInject(R.id.repair_order_details_inventory_lin)
    private LinearLayout repair_order_details_inventory_lin;//库存清单LinearLayout

    @ViewInject(R.id.repair_order_details_inventory_image)
    private ImageView repair_order_details_inventory_image;//库存清单图片

    @ViewInject(R.id.repair_order_details_pay_money)
    private TextView repair_order_details_pay_money;//应付

    @ViewInject(R.id.repair_order_details_liucheng)
    private Button repair_order_details_liucheng;//流程

    @ViewInject(R.id.repair_order_details_pay)
    private Button repair_order_details_pay;//支付

    /**
     * Starts as the bean from the Intent extras, if one was passed, and is overwritten with the
     * server's order info when GetOrderInfo succeeds.
     */
    private OrderListBean orderListBean;

    private String OrderNO;

    private List<RepairRecordBean> repairRecordBeanList;//维修清单bean

    private List<RepairProductBean> repairProductBeanList;//库存清单bean

    private RepairOrderBean repairOrderBean;//订单车辆信息

    /**
     * Image URLs handed to ShowImageActivity; each successful GetRepairInfo reply with products
     * appends the first product's image.
     */
    private List<String> listImages;

    /**
     * Copied from orderListBean in setData and read by the GetRepairInfo reply; it is 0 until
     * setData runs.
     */
    private int PayStatus;

    /**
     * First element of the RepairProduct list, forwarded to OrderActivity on payment; stays null
     * if no products came back.
     */
    private RepairProductBean repairProductBean;//维修配件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tool_bar_title.setText("查看详情");

        // The process button is shown at once, but it only navigates after orderListBean is set.
        repair_order_details_liucheng.setVisibility(View.VISIBLE);

        repairRecordBeanList = new ArrayList<>();
        repairProductBeanList = new ArrayList<>();
        // listImages is created here and never reassigned, so the image click can check its size
        // at any time.
        listImages = new ArrayList<>();

        Bundle bundle = this.getIntent().getExtras();

        if (bundle != null){
            orderListBean = (OrderListBean) bundle.getSerializable("orderListBean");
            OrderNO = bundle.getString("OrderNO");


            // When an OrderListBean extra is present, its order number wins over the OrderNO
            // extra.
            if (orderListBean != null){
                OrderNO = orderListBean.getOrderNO();
            }
            // With no order number, no request is sent and the fields keep their layout defaults.
            if (!TextUtils.isEmpty(OrderNO)){
                // The body is built from the order number and the current user's open code; the
                // reply is matched by this path string in onConnectResult.
                HttpHelper.request(RequestConfigs.getOrderDetails(OrderNO,new UserInfo(me).getOpenCode()).toString(), "api/GetOrder/ManageOrder/GetOrderInfo",this);
            }

        }
    }

    /**
     * Runs after GetOrderInfo has set orderListBean. It first sends the repair-info request keyed
     * by the bare order number, then reads JsonModel, a JSON array whose first element carries the
     * booking time and company contact details.
     */
    private void setData(){
        if (orderListBean != null){
            HttpHelper.request(orderListBean.getOrderNO(), "api/Repair/RepairManage/GetProcessReate",this);

            HttpHelper.request(orderListBean.getOrderNO(), "api/Repair/RepairManage/GetRepairInfo",this);

            try {
                // An empty array makes get(0) throw JSONException, which is caught below, so none
                // of the fields after this point are filled.
                JSONArray jsonArray =  new JSONArray(orderListBean.getJsonModel());
                JsonModelBean jsonModelBean = new Gson().fromJson(jsonArray.get(0).toString(),JsonModelBean.class);
                repair_order_details_user_info.setText("订  单  人：" + (TextUtils.isEmpty(orderListBean.getLoginName()) ? "" :orderListBean.getLoginName()) + "       " + (TextUtils.isEmpty(orderListBean.getPhone()) ? "" : orderListBean.getPhone()));

                if (jsonModelBean.getBespeakTime() != null){
                    // Only the first ten characters of the booking time are kept; a shorter string
                    // throws StringIndexOutOfBoundsException, which the JSONException catch does
                    // not handle.
                    repair_order_details_time.setText("预约时间：" + jsonModelBean.getBespeakTime().substring(0,10));
                }
                repair_order_details_company.setText(orderListBean.getCompanyName());
                repair_order_details_compamy_phone.setText("联系电话：" + (TextUtils.isEmpty(jsonModelBean.getCompanyPrePhone()) ? "" : jsonModelBean.getCompanyPrePhone()));
                repair_order_details_compamy_address.setText("企业地址：" + (TextUtils.isEmpty(jsonModelBean.getCompanyAddress()) ? "" : jsonModelBean.getCompanyAddress()));
                repair_order_details_orderNo.setText(orderListBean.getOrderNO());
                repair_order_details_pay_status.setText(OrderUtil.getPayStatus(orderListBean.getPayStatus()));
                // The GetRepairInfo reply shows the pay button only when this is 0.
                PayStatus = orderListBean.getPayStatus();
                repair_order_details_coupon_money.setText("" + orderListBean.getTicketMoney());
                // The amount is shown in hundredths, scaled in decimal and truncated toward zero,
                // e.g. 1.5 -> 150.
                repair_order_details_chengxinbi.setText("" + BigDecimal.valueOf(orderListBean.getIntegralMoney()).movePointRight(2).intValue());
                repair_order_details_yue.setText("" + orderListBean.getBalance());
                repair_order_details_pay_money.setText("" + orderListBean.getPayMoney());

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }
    /**
     * Taps that arrive before the replies find orderListBean null or listImages empty, and are
     * then ignored or answered with a toast.
     */
    @OnClick({R.id.repair_order_details_inventory_image,R.id.repair_order_details_liucheng,R.id.repair_order_details_pay,R.id.tool_bar_back})
    public void onViewClick(View v){
        switch (v.getId()){
            case R.id.repair_order_details_inventory_image://库存清单图片
                // listImages only has entries after a successful GetRepairInfo reply that
                // contained at least one product.
                if (listImages.size() > 0){
                    Intent intent = new Intent(me, ShowImageActivity.class);
                    // ShowImageActivity gets the URL list as a Serializable extra, with state "1"
                    // and request code 1.
                    intent.putExtra("state","1");
                    intent.putExtra("list", (Serializable) listImages);
                    startActivityForResult(intent, 1);
                }
                break;
            case R.id.repair_order_details_liucheng://流程
                if (orderListBean != null){
                    Bundle mBundle = new Bundle();
                    mBundle.putSerializable("orderListBean",orderListBean);
                    ActivityUtil.goForward(me, RepairProcessActivity.class,mBundle,false);
                }else {
                    ToastUtil.showGenericToast(me,"请稍后再试...");
                }
                break;
            case R.id.repair_order_details_pay://支付
                if (orderListBean != null){
                    // If any one of pay type, integral id or ticket id is non-zero, the order goes
                    // to OnlinePayActivity in "order" state. Only when all three are 0 does it go
                    // to OrderActivity with the repair product. For example, PayType 0, IntegralID
                    // 0 and TicketID 5 leads to online payment.
                    if (orderListBean.getPayType() != 0 || orderListBean.getIntegralID() != 0 || orderListBean.getTicketID() != 0){
                        Bundle mBundle = new Bundle();
                        mBundle.putString("state","order");
                        mBundle.putSerializable("orderListBean",orderListBean);
                        ActivityUtil.goForward(me, OnlinePayActivity.class,mBundle,false);
                    }else {
                        Bundle mBundle = new Bundle();
                        mBundle.putSerializable("orderListBean",orderListBean);
                        // repairProductBean is still null here when no repair products were
                        // returned.
                        mBundle.putSerializable("repairProductBean",repairProductBean);
                        mBundle.putString("ordertype","repair");
                        ActivityUtil.goForward(me, OrderActivity.class,mBundle,false);
                    }

                }
                break;
            case R.id.tool_bar_back://返回
                finish();
                break;
        }
    }

    @Override
    public void onConnectResult(ResponseInfo<String> info, String result, Object... obj) {
        super.onConnectResult(info, result, obj);
        LogUtil.i("result = " + PraseUtil.decryptResult(info.result));
        BasicRequestBean basicRequestBean = PraseUtil.parseResult(info.result);
        switch (result){
            case "api/Repair/RepairManage/GetRepairInfo"://获取维修信息
                if (basicRequestBean.code){
                    try {

                        // Any non-zero PayStatus hides the pay button.
                        if (PayStatus == 0){
                            repair_order_details_pay.setVisibility(View.VISIBLE);
                        }else {
                            repair_order_details_pay.setVisibility(View.GONE);
                        }
                        JSONObject object = new JSONObject(basicRequestBean.ResultJson);
                        // Both lists come from string fields of ResultJson. A missing key throws
                        // JSONException, which is caught, so the product section is skipped.
                        repairRecordBeanList = new Gson().fromJson(object.getString("RepairRecord"),new TypeToken<List<RepairRecordBean>>(){}.getType());
                        repairProductBeanList = new Gson().fromJson(object.getString("RepairProduct"),new TypeToken<List<RepairProductBean>>(){}.getType());
                        if (repairProductBeanList != null && repairProductBeanList.size() > 0){
                            repair_order_details_inventory_lin.setVisibility(View.VISIBLE);
                            // Only the first product is used: it is forwarded on payment and is
                            // also the single image shown and offered for full view.
                            repairProductBean  = repairProductBeanList.get(0);
                            listImages.add(repairProductBeanList.get(0).getImage());
                            Picasso.with(me).load(repairProductBeanList.get(0).getImage()).into(repair_order_details_inventory_image);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
                break;

                    case "api/GetOrder/ManageOrder/GetOrderInfo"://订单车辆信息
                        if (basicRequestBean.code){
                            BasicOrderDetailBean basicOrderDetailBean = new Gson().fromJson(basicRequestBean.ResultJson,BasicOrderDetailBean.class);
                            if (basicOrderDetailBean != null){
                                // orderListBean is replaced before setData, so the fields and the
                                // later requests use the server's copy; setData does nothing if
                                // getOrderinfo returned null.
                                orderListBean = basicOrderDetailBean.getOrderinfo();
                                setData();
                                repairOrderBean = basicOrderDetailBean.getOrderrepair();
                                if (basicOrderDetailBean.getOrderrepair() != null){
                                    // Make and model are joined directly, so a null value shows as
                                    // the text "null".
                                    repair_order_details_car_info.setText("车辆信息：" + (basicOrderDetailBean.getOrderrepair().getMakeName()) + "  |  " + (basicOrderDetailBean.getOrderrepair().getModelName()));
                                }

                            }

                        }
                        break;
                }

    }

    @Override
    public void onConnectFailed(HttpException e, String result, Object... obj) {
        super.onConnectFailed(e, result, obj);

    }

}
