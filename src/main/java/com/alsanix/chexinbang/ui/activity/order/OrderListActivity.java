/*
 * Shows the orders for the opencode held in UserInfo as a paged, pull-to-refresh list filtered by
 * payment status, with actions on each row. onCreate reads optional extras to preselect a status
 * tab, then builds the adapter (setData), wires the tab and row listeners (setClick) and loads the
 * first page. getOrderList sends paystatus, pageIndex and pageSize and appends the page it gets
 * back. Tab changes, pull-down, onNewIntent, a successful delete or refund, and an OK result from
 * a launched screen all reset pageIndex to 1 and clear the adapter before reloading, while pull-up
 * only advances the page. requestNo numbers each list request so that a reply which is no longer
 * the latest is ignored.
 */
package com.alsanix.chexinbang.ui.activity.order;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.picasso.Picasso;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.basebean.BasePageResultBean;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.data.orderbean.JsonModelBean;
import com.alsanix.chexinbang.data.orderbean.OrderListBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.dialog.WaitingDialog;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.alsanix.chexinbang.ui.activity.evaluate.EvaluateActivity;
import com.alsanix.chexinbang.ui.activity.rights.AddRightActivity;
import com.alsanix.chexinbang.ui.view.scrollview.SyncHorizontalScrollView;
import com.alsanix.chexinbang.util.OrderUtil;
import com.oblerio.yugecse.ext.adapter.CommonAdapter;
import com.oblerio.yugecse.ext.adapter.ViewHolder;
import com.oblerio.yugecse.ext.listener.NetHttpInterface;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.ActivityUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ViewInject fields must already be filled when super.onCreate returns, because onCreate uses
 * them right after that call. The class is its own listener for both pull directions.
 */
@ContentView(R.layout.order_list_layout)
public class OrderListActivity extends BasicActivity implements PullToRefreshBase.OnRefreshListener2 {

    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;

    /**
     * Tab strip built from titles. onCreate reads its rg_nav_content children by index 0 to 3.
     */
    @ViewInject(R.id.order_list_scroll)
    private SyncHorizontalScrollView order_list_scroll;

    /**
     * Order list. Mode.BOTH lets pull-down reload page one and pull-up fetch the next page.
     */
    @ViewInject(R.id.order_list_listview)
    private PullToRefreshListView order_list_listview;

    /**
     * Shown only when the server reports a total of zero orders. onCreate picks its drawable from
     * the state extra.
     */
    @ViewInject(R.id.company_list_no_data)
    private ImageView company_list_no_data;


    /**
     * Shared by the adapter to map the first element of each order's jsonModel array.
     */
    private Gson gson;
    /**
     * Shown once in onCreate, then dismissed by the first accepted list reply or by any failed
     * list request.
     */
    private WaitingDialog waitingDialog;

    /**
     * One-based page number sent with each list request. It is reset to 1 whenever the list is
     * cleared, incremented on pull-up, and stepped back after a failed request beyond page 1.
     */
    private int pageIndex = 1;
    /**
     * Rows requested per page; never changed.
     */
    private int pageSize = 10;
    /**
     * Incremented just before each list request and sent along with it. The reply callback
     * compares its first extra argument against this value.
     */
    private int requestNo = 0;//最近一次请求的序号
    /**
     * Filter sent to the server: "-1" for tab 0, and "0", "1" and "6" for tabs 1 to 3. onCreate
     * may overwrite it from the extras.
     */
    private String paystatus = "-1";
    /**
     * Read from the extras only to pick the empty-state image; no request sends it.
     */
    private String state = "";
    /**
     * The order of these labels must match the checkedId cases in setClick and the child indexes
     * used in onCreate.
     */
    private String titles[] = new String[]{"全部", "待付款", "待服务", "已完成"};

    /**
     * Created in setData with an empty list. getOrderList appends to it, and every reset path
     * calls removeAll first.
     */
    private CommonAdapter<OrderListBean> commonAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tool_bar_title.setText("订单列表");
        // Builds the four tabs from titles. This must happen before the extras switch below reads
        // rg_nav_content children.
        order_list_scroll.setSomeParam(null, null, null, titles, 4, me);
        gson = new Gson();
        waitingDialog = new WaitingDialog(me, "加载中...");
        waitingDialog.show();
        company_list_no_data.setImageResource(R.mipmap.order_dingdan);

        // Without extras, the defaults stand: status "-1" and the order image.
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // When extras exist, paystatus must be present, because a Java switch on a null String
            // throws NullPointerException. A missing state is fine, since TextUtils.isEmpty
            // accepts null.
            paystatus = b.getString("paystatus");
            state = b.getString("state");
            if (!TextUtils.isEmpty(state)) {
                company_list_no_data.setImageResource(R.mipmap.order_weiquan);
            } else {
                company_list_no_data.setImageResource(R.mipmap.order_dingdan);
            }
            RadioButton rb = null;
            // Preselects the tab that matches the status. "-1" or any other value falls to default
            // and selects nothing here. This runs before setClick attaches the change listener,
            // and the first load comes from the getOrderList call at the end of onCreate.
            switch (paystatus) {
                case "0":
                    // 待付款
                    rb = (RadioButton) order_list_scroll.rg_nav_content.getChildAt(1);
                    rb.setChecked(true);
                    break;
                case "1":
                    // 待服务
                    rb = (RadioButton) order_list_scroll.rg_nav_content.getChildAt(2);
                    rb.setChecked(true);
                    break;
                case "6":
                    // 已完成
                    rb = (RadioButton) order_list_scroll.rg_nav_content.getChildAt(3);
                    rb.setChecked(true);
                    break;
                default:
                    break;
            }
        }

        order_list_listview.setMode(PullToRefreshBase.Mode.BOTH);
        order_list_listview.setOnRefreshListener(this);
        // Order matters: setData creates commonAdapter, which the setClick listeners and the
        // getOrderList callbacks both use.
        setData();
        setClick();
        getOrderList();
    }

    /**
     * A reused instance that receives a new intent reloads page one with the current paystatus.
     * The new intent's extras are not read, so the tab and filter stay as they were.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        pageIndex = 1;
        commonAdapter.removeAll();
        getOrderList();
    }

    /**
     * Both listeners assume commonAdapter already exists, which is why onCreate calls setData
     * first.
     */
    private void setClick() {
        order_list_scroll.setCheckedChangeListener(new SyncHorizontalScrollView.CheckedChangeListener() {
            @Override
            public void CheckedChangeListener(RadioGroup group, int checkedId) {
                commonAdapter.removeAll();
                // checkedId here is the tab position 0 to 3, mapped to the same statuses that
                // onCreate recognises. Each case restarts at page 1 after the clear above. Any
                // other id clears the list without reloading it.
                switch (checkedId) {
                    case 0:
                        pageIndex = 1;
                        paystatus = "-1";
                        getOrderList();
                        break;
                    case 1:
                        pageIndex = 1;
                        paystatus = "0";
                        getOrderList();
                        break;
                    case 2:
                        pageIndex = 1;
                        paystatus = "1";
                        getOrderList();
                        break;
                    case 3:
                        pageIndex = 1;
                        paystatus = "6";
                        getOrderList();
                        break;
                    default:
                        break;
                }
            }
        });

        order_list_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through the parent, so the position is resolved by the list's
                // own adapter, including any header rows it wraps, rather than by indexing
                // commonAdapter directly.
                final OrderListBean orderListBean = (OrderListBean) parent.getItemAtPosition(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("orderListBean", orderListBean);
                // The order's type code picks the detail screen, and each screen receives the bean
                // under "orderListBean". An unknown code does nothing on tap. getFunType must not
                // return null, because switching on a null String throws.
                switch (orderListBean.getFunType()) {
                    case "5202":
                        // 预定
                        ActivityUtil.goForward(me, PreserveOrderDetailsActivity.class, bundle, false);
                        break;
                    case "5204":
                        // 维修
                        ActivityUtil.goForward(me, RepairOrderDetailsActivity.class, bundle, false);
                        break;
                    case "5209":
                        // 商城
                        ActivityUtil.goForward(me, ShangchengOrderDetailsActivity.class, bundle, false);
                        break;
                    case "5208":
                        // 充值
                        ActivityUtil.goForward(me, RechargeOrderDetailsActivity.class, bundle, false);
                        break;
                    default:
                        break;
                }
            }
        });
    }

    private void setData() {
        // Rows are recycled, so convert first hides every conditional button. That way a view
        // reused from another order never keeps its old visibility, and only what this order needs
        // is switched on afterwards.
        commonAdapter = new CommonAdapter<OrderListBean>(me, new ArrayList<OrderListBean>(), R.layout.order_list_item) {
            @Override
            public void convert(ViewHolder holder, final OrderListBean orderListBean, int position) {
                // Kept in a local because the pay-status switch and the pay click listener below
                // both use it.
                TextView order_list_item_pay = holder.getView(R.id.order_list_item_pay);
                order_list_item_pay.setVisibility(View.GONE);
                holder.getView(R.id.order_list_item_evaluate).setVisibility(View.GONE);

                holder.getView(R.id.order_list_item_liucheng).setVisibility(View.GONE);

                holder.getView(R.id.order_list_item_tuikuan).setVisibility(View.GONE);

                holder.getView(R.id.order_list_item_weiquan).setVisibility(View.GONE);

                try {
                    // jsonModel holds JSON array text, and only its first element is mapped. Texts
                    // and listeners are set only when the array is non-empty, so an empty array
                    // leaves the row with just the hiding above applied.
                    JSONArray jsonArray = new JSONArray(orderListBean.getJsonModel());
                    if (jsonArray != null && jsonArray.length() > 0) {
                        // The element is turned back into JSON text so that Gson can map it.
                        // Fields absent from that object keep Gson's defaults.
                        JsonModelBean jsonModelBean = gson.fromJson(jsonArray.get(0).toString(), JsonModelBean.class);

                        // Company, amount and pay-status text are filled for every order type. The
                        // status text comes from OrderUtil.getPayStatus, applied to the numeric
                        // status.
                        holder.setText(R.id.order_list_item_company, orderListBean.getCompanyName());
                        holder.setText(R.id.order_list_item_price, "" + orderListBean.getOrderMoney());
                        holder.setText(R.id.order_list_item_pay_status, OrderUtil.getPayStatus(orderListBean.getPayStatus()));

                        // Shows exactly one of the four detail sections for each known type code,
                        // and hides all four for any other code.
                        switch (orderListBean.getFunType()) {
                            case "5202":
                                // 预定
                                holder.getView(R.id.order_list_item_preserve_rel).setVisibility(View.VISIBLE);
                                holder.getView(R.id.order_list_item_repaire_rel).setVisibility(View.GONE);
                                holder.getView(R.id.order_list_item_recharge_rel).setVisibility(View.GONE);
                                holder.getView(R.id.order_list_item_shangcheng_rel).setVisibility(View.GONE);

                                holder.setText(R.id.order_list_item_preserve_type, jsonModelBean.getName());
                                if (!TextUtils.isEmpty(jsonModelBean.getBespeakTime())) {
                                    // Keeps the first ten characters of the booking time. A
                                    // non-empty value must be at least ten characters long, since
                                    // substring(0, 10) throws StringIndexOutOfBoundsException
                                    // otherwise.
                                    holder.setText(R.id.order_list_item_preserve_time, jsonModelBean.getBespeakTime().substring(0, 10));
                                } else {
                                    holder.setText(R.id.order_list_item_preserve_time, "");
                                }
                                holder.setText(R.id.order_list_item_preserve_phone, jsonModelBean.getCompanyPrePhone());
                                holder.setText(R.id.order_list_item_preserve_address, jsonModelBean.getCompanyAddress());
                                break;
                            case "5204":
                                // 维修
                                holder.getView(R.id.order_list_item_preserve_rel).setVisibility(View.GONE);
                                holder.getView(R.id.order_list_item_repaire_rel).setVisibility(View.VISIBLE);
                                holder.getView(R.id.order_list_item_recharge_rel).setVisibility(View.GONE);
                                holder.getView(R.id.order_list_item_shangcheng_rel).setVisibility(View.GONE);

                                // Only repair orders get the process button, which opens
                                // RepairProcessActivity with the same bean.
                                holder.getView(R.id.order_list_item_liucheng).setVisibility(View.VISIBLE);

                                if (!TextUtils.isEmpty(jsonModelBean.getBespeakTime())) {
                                    holder.setText(R.id.order_list_item_repair_time, jsonModelBean.getBespeakTime().substring(0, 10));
                                } else {
                                    holder.setText(R.id.order_list_item_repair_time, "");
                                }
                                holder.setText(R.id.order_list_item_repair_phone, jsonModelBean.getCompanyPrePhone());
                                holder.setText(R.id.order_list_item_repair_address, jsonModelBean.getCompanyAddress());

                                holder.getView(R.id.order_list_item_liucheng).setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Bundle bundle = new Bundle();
                                        bundle.putSerializable("orderListBean", orderListBean);
                                        ActivityUtil.goForward(me, RepairProcessActivity.class, bundle, false);
                                    }
                                });
                                break;
                            case "5209":
                                // 商城
                                holder.getView(R.id.order_list_item_preserve_rel).setVisibility(View.GONE);
                                holder.getView(R.id.order_list_item_repaire_rel).setVisibility(View.GONE);
                                holder.getView(R.id.order_list_item_recharge_rel).setVisibility(View.GONE);
                                holder.getView(R.id.order_list_item_shangcheng_rel).setVisibility(View.VISIBLE);

                                ImageView order_list_item_shangcheng_image = holder.getView(R.id.order_list_item_shangcheng_image);
                                // Picasso loads the product image asynchronously and shows
                                // loading_icon both while loading and if the load fails.
                                Picasso.with(me).load(jsonModelBean.getImg()).error(R.mipmap.loading_icon).placeholder(R.mipmap.loading_icon)
                                        .into(order_list_item_shangcheng_image);

                                holder.setText(R.id.tv_order_list_item_shangcheng_title, jsonModelBean.getName());
                                // %d needs getNumber and getIntegral to return integer types; any
                                // other type makes String.format throw
                                // IllegalFormatConversionException.
                                holder.setText(R.id.order_list_item_shangcheng_num, String.format("数量：%d", jsonModelBean.getNumber()));
                                holder.setText(R.id.order_list_item_shangcheng_jifen, String.format("诚信币：%d", jsonModelBean.getIntegral()));
                                break;
                            case "5208":
                                // 充值
                                holder.getView(R.id.order_list_item_preserve_rel).setVisibility(View.GONE);
                                holder.getView(R.id.order_list_item_repaire_rel).setVisibility(View.GONE);
                                holder.getView(R.id.order_list_item_recharge_rel).setVisibility(View.VISIBLE);
                                holder.getView(R.id.order_list_item_shangcheng_rel).setVisibility(View.GONE);

                                holder.setText(R.id.order_list_item_recharge_money, jsonModelBean.getPrice() + "元");
                                // Recharge rows show the pay time when present, otherwise the
                                // creation time, otherwise nothing. Either time is cut to its
                                // first ten characters.
                                if (!TextUtils.isEmpty(orderListBean.getPayTime())) {
                                    holder.setText(R.id.order_list_item_recharge_time, orderListBean.getPayTime().substring(0, 10));
                                } else if (!TextUtils.isEmpty(orderListBean.getCreationTime())) {
                                    holder.setText(R.id.order_list_item_recharge_time, orderListBean.getCreationTime().substring(0, 10));
                                } else {
                                    holder.setText(R.id.order_list_item_recharge_time, "");
                                }
                                break;
                            default:
                                holder.getView(R.id.order_list_item_preserve_rel).setVisibility(View.GONE);
                                holder.getView(R.id.order_list_item_repaire_rel).setVisibility(View.GONE);
                                holder.getView(R.id.order_list_item_recharge_rel).setVisibility(View.GONE);
                                holder.getView(R.id.order_list_item_shangcheng_rel).setVisibility(View.GONE);
                                break;
                        }
                        // Action buttons by pay status: 0 shows pay, 4 shows evaluate, 6 shows the
                        // add-right button, and any other status hides all three. For 0, 4 and 6
                        // the two buttons not shown stay hidden from the reset at the top of
                        // convert.
                        switch (orderListBean.getPayStatus()) {
                            case 0:
                                // 待付款
                                if (!orderListBean.getFunType().equals("5204")) {
                                    order_list_item_pay.setVisibility(View.VISIBLE);
                                }
                                break;
                            case 4:
                                holder.getView(R.id.order_list_item_evaluate).setVisibility(View.VISIBLE);
                                break;
                            case 6:
                                // 已完成
                                holder.getView(R.id.order_list_item_weiquan).setVisibility(View.VISIBLE);
                                break;
                            default:
                                holder.getView(R.id.order_list_item_evaluate).setVisibility(View.GONE);
                                holder.getView(R.id.order_list_item_weiquan).setVisibility(View.GONE);
                                order_list_item_pay.setVisibility(View.GONE);
                                break;
                        }

                        // These listeners are attached whether or not their view is visible; they
                        // only take effect when it is shown. Pay uses the goForward form without a
                        // number, unlike add-right and evaluate, whose numbers are handled in
                        // onActivityResult.
                        order_list_item_pay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // 去支付
                                Bundle b = new Bundle();
                                b.putString("state", "order");
                                b.putSerializable("orderListBean", orderListBean);
                                ActivityUtil.goForward(me, OnlinePayActivity.class, b, false);
                            }
                        });

                        holder.getView(R.id.order_list_item_weiquan).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // add right
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("orderListBean", orderListBean);
                                // The number 1 matches case 1 in onActivityResult, which reloads
                                // the list when this screen returns RESULT_OK.
                                ActivityUtil.goForward(me, AddRightActivity.class, 1, bundle);
                            }
                        });

                        // Deletion is confirmed in a dialog. Only the positive button calls
                        // delOrder; the negative button has a null listener, so it just closes the
                        // dialog.
                        holder.getView(R.id.order_list_item_del).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(me);
                                builder.setMessage("确认该删除订单？");
                                builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        delOrder(orderListBean);
                                    }
                                });
                                builder.setNegativeButton("取消", null);
                                builder.create().show();

                            }
                        });

                        holder.getView(R.id.order_list_item_evaluate).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("orderListBean", orderListBean);
                                // The number 0 matches case 0 in onActivityResult, which falls
                                // through to the same reload as case 1.
                                ActivityUtil.goForward(me, EvaluateActivity.class, 0, bundle);
                            }
                        });

                        // Falls back to an empty string so that a recycled row does not keep the
                        // previous order's name.
                        if (!TextUtils.isEmpty(jsonModelBean.getName())) {
                            holder.setText(R.id.order_list_item_type, jsonModelBean.getName());
                        } else {
                            holder.setText(R.id.order_list_item_type, "");
                        }

                        // The refund button appears only when refundType is 1 and the type is 5202
                        // or 5204. Every other combination hides it explicitly.
                        switch (orderListBean.getRefundType()) {
                            case 1:
                                // 退款状态
                                switch (orderListBean.getFunType()) {
                                    case "5202":
                                    case "5204":
                                        holder.getView(R.id.order_list_item_tuikuan).setVisibility(View.VISIBLE);
                                        holder.getView(R.id.order_list_item_tuikuan).setOnClickListener(new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                AlertDialog.Builder builder1 = new AlertDialog.Builder(me);
                                                builder1.setMessage("确定申请退款？");
                                                builder1.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        dialog.dismiss();
                                                        // Sends the refund request. On success, applyFounds
                                                        // reloads the list from page one.
                                                        applyFounds(orderListBean);
                                                    }
                                                });
                                                builder1.setNegativeButton("取消", null);
                                                builder1.create().show();
                                            }
                                        });
                                        break;
                                    default:
                                        holder.getView(R.id.order_list_item_tuikuan).setVisibility(View.GONE);
                                        break;
                                }
                                break;
                            default:
                                holder.getView(R.id.order_list_item_tuikuan).setVisibility(View.GONE);
                                break;
                        }
                    }
                } catch (JSONException e) {
                    // Malformed jsonModel text ends binding for this row here, after the buttons
                    // were hidden. The exception is only printed.
                    e.printStackTrace();
                }
            }
        };
        // Attached once; later requests change its contents only through addItems and removeAll.
        order_list_listview.setAdapter(commonAdapter);
    }

    /**
     * Only the toolbar back button is bound, and it closes the activity.
     */
    @OnClick({R.id.tool_bar_back})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tool_bar_back:
                finish();
                break;
        }
    }

    /**
     * Posts a list query for the current paystatus and page, tagged with a fresh requestNo, and
     * appends the page that comes back.
     */
    private void getOrderList() {
        JSONObject jsonObject = new JSONObject();
        try {
            // title and funtype are sent as empty strings, so paystatus is the only filter this
            // request applies.
            jsonObject.put("opencode", new UserInfo(me).getOpenCode());
            jsonObject.put("title", "");
            jsonObject.put("funtype", "");
            jsonObject.put("paystatus", paystatus);
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("pageSize", pageSize);

            LogUtil.i("getOrderList jsonObject = " + jsonObject.toString());
            // ++requestNo increments the counter before sending, which makes this request the
            // latest one. Example: tapping tab 1 and then tab 2 sends requests 5 and 6. If the
            // reply to 5 arrives last, 5 != 6, so it is ignored and the list shows only tab 2's
            // orders.
            HttpHelper.request(jsonObject.toString(), "api/GetOrder/ManageOrder/GetOrderList", new NetHttpInterface() {
                @Override
                public void onConnectResult(ResponseInfo<String> result, String httpTag, Object... objects) {
                    // Only the reply to the latest request is listed, so one for a tab left since
                    // adds nothing.
                    if ((int) objects[0] != requestNo) {
                        return;
                    }
                    // A dropped reply returns before this point, so completing the refresh and
                    // dismissing the dialog are left to the latest reply.
                    LogUtil.i("getOrderList result = " + PraseUtil.decryptResult(result.result));
                    order_list_listview.onRefreshComplete();
                    waitingDialog.disMiss();
                    // When code is false, nothing is added and no message is shown; only the
                    // refresh indicator and the dialog are cleared.
                    BasicRequestBean basicRequestBean = PraseUtil.parseResult(result.result);
                    if (basicRequestBean.code) {
                        // ResultJson maps to a page object with data, the orders on this page, and
                        // total.
                        BasePageResultBean<List<OrderListBean>> basePageResultBean = new Gson().fromJson(basicRequestBean.ResultJson,
                                new TypeToken<BasePageResultBean<List<OrderListBean>>>() {
                                }.getType());
                        // This toast appears only on a later page, where rows already exist but
                        // this page came back empty. An empty first page has a count of 0, so the
                        // empty image covers that case instead.
                        if (commonAdapter.getCount() > 0 && basePageResultBean.data.size() == 0) {
                            ToastUtil.showGenericToast(me, "没有更多了");
                        }
                        // total, not the size of this page, decides the image. An empty later page
                        // therefore keeps the image hidden when earlier pages had orders.
                        if (basePageResultBean.total == 0) {
                            company_list_no_data.setVisibility(View.VISIBLE);
                        } else {
                            company_list_no_data.setVisibility(View.GONE);
                        }
                        // Rows are appended, not replaced, so callers that want a fresh list must
                        // clear the adapter before calling getOrderList.
                        commonAdapter.addItems(basePageResultBean.data);
                    }
                }

                // This callback has no requestNo check, so a failure of any list request clears
                // the refresh state and may step pageIndex back.
                @Override
                public void onConnectFailed(HttpException error, String httpTag, Object... objects) {
                    order_list_listview.onRefreshComplete();
                    waitingDialog.disMiss();
                    // Steps the page back so the next pull-up asks for the same page again.
                    // Example: if page 3 fails, pageIndex returns to 2, and the next pull-up
                    // requests 3. Page 1 stays at 1.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    ToastUtil.showGenericToast(me, "网络访问失败");
                }
            }, ++requestNo);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests a refund for one order, identified by its number, the opencode and its type. This
     * callback has no requestNo check. On success, the reload through getOrderList also makes any
     * earlier list reply stale.
     */
    private void applyFounds(final OrderListBean orderListBean) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OrderNo", orderListBean.getOrderNO());
            jsonObject.put("OpenCode", new UserInfo(me).getOpenCode());
            jsonObject.put("FunType", orderListBean.getFunType());

            LogUtil.i("applyFounds jsonObject = " + jsonObject.toString());
            HttpHelper.request(jsonObject.toString(), "api/GetOrder/ManageOrder/ApplyFunds", new NetHttpInterface() {
                @Override
                public void onConnectResult(ResponseInfo<String> result, String httpTag, Object... objects) {
                    LogUtil.i("delOrder result = " + PraseUtil.decryptResult(result.result));
                    BasicRequestBean basicRequestBean = PraseUtil.parseResult(result.result);
                    // The list is cleared and reloaded only on success; a rejected or failed call
                    // leaves the rows as shown.
                    if (basicRequestBean.code) {
                        pageIndex = 1;
                        commonAdapter.removeAll();
                        getOrderList();
                        ToastUtil.showGenericToast(me, "操作成功");
                    } else {
                        ToastUtil.showGenericToast(me, "操作失败");
                    }
                }

                @Override
                public void onConnectFailed(HttpException error, String httpTag, Object... objects) {
                    ToastUtil.showGenericToast(me, "网络访问失败");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes one order after the dialog confirms it. Besides the number, opencode and type, it
     * sends the order's pay status and amount. As in applyFounds, success resets to page one and
     * reloads.
     */
    private void delOrder(final OrderListBean orderListBean) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OrderNo", orderListBean.getOrderNO());
            jsonObject.put("OpenCode", new UserInfo(me).getOpenCode());
            jsonObject.put("FunType", orderListBean.getFunType());
            jsonObject.put("PayStatus", orderListBean.getPayStatus());
            jsonObject.put("OrderMoney", orderListBean.getOrderMoney());

            LogUtil.i("delOrder jsonObject = " + jsonObject.toString());
            HttpHelper.request(jsonObject.toString(), "api/GetOrder/ManageOrder/DelOrder", new NetHttpInterface() {
                @Override
                public void onConnectResult(ResponseInfo<String> result, String httpTag, Object... objects) {
                    LogUtil.i("delOrder result = " + PraseUtil.decryptResult(result.result));
                    BasicRequestBean basicRequestBean = PraseUtil.parseResult(result.result);
                    if (basicRequestBean.code) {
                        pageIndex = 1;
                        commonAdapter.removeAll();
                        getOrderList();
                        ToastUtil.showGenericToast(me, "删除成功");
                    } else {
                        ToastUtil.showGenericToast(me, "删除失败");
                    }
                }

                @Override
                public void onConnectFailed(HttpException error, String httpTag, Object... objects) {
                    ToastUtil.showGenericToast(me, "网络访问失败");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pull-down always restarts at page 1 and drops the current rows, so the list is rebuilt from
     * scratch for the selected tab.
     */
    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        commonAdapter.removeAll();
        getOrderList();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Pull-up advances the page before requesting and keeps the existing rows. If the request
        // fails, getOrderList's failure path steps the page back.
        pageIndex++;
        getOrderList();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Request codes 0 (evaluate) and 1 (add right) share one path. Case 0 has no break, so
            // it falls into case 1, and both reload page one only when the result is RESULT_OK.
            case 0:
                // 刷新订单列表
            case 1:
                if (resultCode == RESULT_OK) {
                    pageIndex = 1;
                    commonAdapter.removeAll();
                    getOrderList();
                }
                break;
            default:
                break;
        }
    }
}
