/*
 * Runs the payment page for either a maintenance booking ("preserve") or a repair order
 * ("repair"), chosen by the "ordertype" extra. onCreate reads the extras into beans and the order
 * amount, then asks the server for the account balance and points and for the number of usable
 * coupons; replies come back through onConnectResult, which dispatches on the request path. Click
 * handlers and the coupon picker result edit shared fields (payMoney, TicketMoney, Balance,
 * IntegralMoney, PayType, pwd) so that a coupon, balance, points and one online method can be
 * combined. Submitting turns those fields into a JSON order, and the reply either opens the order
 * list or starts an Alipay, WeChat Pay or UnionPay payment whose outcome returns through the
 * handler, the broadcast receiver or onActivityResult.
 */
package com.alsanix.chexinbang.ui.activity.order;

import android.app.DatePickerDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.PayResult;
import com.alsanix.chexinbang.data.activitybean.CouponBean;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.data.carinfobean.CarInfoListBean;
import com.alsanix.chexinbang.data.companybean.CompanyListBean;
import com.alsanix.chexinbang.data.orderbean.OrderListBean;
import com.alsanix.chexinbang.data.orderbean.RepairProductBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.dialog.WaitingDialog;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.alsanix.chexinbang.ui.activity.coupon.UsableCouponListActivity;
import com.alsanix.chexinbang.ui.view.paykeyview.DialogWidget;
import com.alsanix.chexinbang.ui.view.paykeyview.PayPasswordView;
import com.alsanix.chexinbang.util.judge.Phone;
import com.alsanix.chexinbang.util.pay.PayUtils;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.format.NumberFormatUtil;
import com.oblerio.yugecse.util.generic.ActivityUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The xUtils annotations name the layout and the views bound to the fields below; init writes to
 * tool_bar_title straight away, so the binding has to happen before onCreate calls init.
 */
@ContentView(R.layout.preserve_order_layout)
public class OrderActivity extends BasicActivity implements DatePickerDialog.OnDateSetListener{

    /**
     * Container for the order details; initPreserve inserts the contact and booking-time form at
     * index 0, above whatever the layout already holds.
     */
    @ViewInject(R.id.order_info_lin)
    private LinearLayout order_info_lin;

    @ViewInject(R.id.pay_company_name)
    private TextView pay_company_name;
    @ViewInject(R.id.pay_service_type)
    private TextView pay_service_type;
    @ViewInject(R.id.pay_order_price)
    private TextView pay_order_price;
    /**
     * Shows the usable coupon count from the coupon query at first, then the chosen coupon's
     * deduction once onActivityResult receives one.
     */
    @ViewInject(R.id.pay_usable_coupon)
    private TextView pay_usable_coupon;

    /**
     * Balance and points boxes may both be ticked, but each handler refuses to tick one when the
     * other already covers the amount left after the coupon.
     */
    @ViewInject(R.id.pay_yue_checkbox)
    private CheckBox pay_yue_checkbox;
    @ViewInject(R.id.pay_chengxinbi_checkbox)
    private CheckBox pay_chengxinbi_checkbox;
    /**
     * The three online methods are kept mutually exclusive through checkboxSingleChoose and the
     * *State flags below.
     */
    @ViewInject(R.id.pay_zhifubao_checkbox)
    private CheckBox pay_zhifubao_checkbox;
    @ViewInject(R.id.pay_weixin_checkbox)
    private CheckBox pay_weixin_checkbox;
    @ViewInject(R.id.pay_yinlian_checkbox)
    private CheckBox pay_yinlian_checkbox;

    /**
     * Labels showing the current balance and points deductions as "-x元".
     */
    @ViewInject(R.id.pay_yue_money)
    private TextView pay_yue_money;
    @ViewInject(R.id.pay_chengxinbi_money)
    private TextView pay_chengxinbi_money;

    @ViewInject(R.id.order_price)
    private TextView order_price;
    /**
     * Button text is "去支付" plus the current payMoney; every handler that changes payMoney rewrites
     * it.
     */
    @ViewInject(R.id.btn_go_pay)
    private TextView btn_go_pay;

    /**
     * Row of six boxes for the balance password; they only show a dot each once a password is
     * confirmed, while the typed value itself is held in pwd.
     */
    @ViewInject(R.id.pay_yue_pwd_rel)
    private RelativeLayout pay_yue_pwd_rel;
    @ViewInject(R.id.pay_yue_pwd_1)
    private TextView pay_yue_pwd_1;
    @ViewInject(R.id.pay_yue_pwd_2)
    private TextView pay_yue_pwd_2;
    @ViewInject(R.id.pay_yue_pwd_3)
    private TextView pay_yue_pwd_3;
    @ViewInject(R.id.pay_yue_pwd_4)
    private TextView pay_yue_pwd_4;
    @ViewInject(R.id.pay_yue_pwd_5)
    private TextView pay_yue_pwd_5;
    @ViewInject(R.id.pay_yue_pwd_6)
    private TextView pay_yue_pwd_6;

    /**
     * Filled from the GetMoney reply with the raw balance and points strings.
     */
    @ViewInject(R.id.pay_yue_left)
    private TextView pay_yue_left;
    @ViewInject(R.id.pay_chengxinbi_left)
    private TextView pay_chengxinbi_left;

    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;

    /**
     * The inflater and the three form views are only created for preserve orders, so on the repair
     * path they stay null and are never read.
     */
    private LayoutInflater inflater;
    private View view;
    private EditText preserve_order_name;
    private EditText preserve_order_phone;
    private TextView preserve_order_time;

    /**
     * One non-cancelable dialog shared by every request; the response and failure callbacks
     * dismiss it.
     */
    private WaitingDialog waitingDialog;
    private DatePickerDialog datePickerDialog;
    private DialogWidget dialogWidget;

    /**
     * The preserve path fills carInfoListBean and companyListBean, the repair path fills
     * repairProductBean and orderListBean; submission checks the pair for its own path.
     */
    private CarInfoListBean carInfoListBean;//车型信息实体类
    private CompanyListBean companyListBean;//机构实体类
    private RepairProductBean repairProductBean;//维修产品实体类
    private OrderListBean orderListBean;//订单实体类

    /**
     * Set only in init and sent both to the coupon-count query and to the coupon picker, so the
     * coupons offered match the order kind.
     */
    private String FunType = "";//功能类型,,5202--养车流水,5204--维修流水
    /**
     * Submission is refused while the value is "-1"; a partial balance or points deduction leaves
     * PayType untouched, so an online method must still be ticked for the rest.
     */
    private String PayType = "-1";// 支付类型 0-优惠券或积分全额抵扣 1-支付宝支付 2-余额 4-微信支付 5-银联支付 -1-未选择
    /**
     * "preserve" or "repair"; with any other value no beans are loaded and the pay button does
     * nothing.
     */
    private String ordertype = "";
    /**
     * The default is overwritten from the extras in initPreserveData; preserveOrder maps "1" and
     * "2" to names and leaves the name empty for anything else.
     */
    private String type = "1";//保养--1小保养 2大保养
    private String serviceType = "";//服务类型
    //线上支付变量
    private boolean zhifubaoState = false;//选择支付宝
    private boolean weixinState = false;//选择微信
    private boolean yinlianState = false;//选择银联

    /**
     * Stays 0 until the GetMoney reply arrives, so ticking the balance box before then gives the
     * zero-balance message and locks the box.
     */
    private double money = 0;//账户余额
    /**
     * Points convert at 100 per yuan in the points handler, e.g. 250 points are worth 2.5.
     */
    private int jifen = 0;//账户积分
    /**
     * The coupon fields are reset when the coupon row is clicked and filled again from the
     * picker's result.
     */
    private long TicketID = 0;//优惠券id,默认0
    private String TicketNO = "0";//优惠券编号，默认0
    private double TicketMoney = 0;//减去当前优惠券金额，默认0
    private double IntegralMoney = 0;//账户积分折合金额
    private double Balance = 0;//余额抵扣金额
    private String pwd = "";//用户输入的支付密码


    /**
     * orderMoney is fixed once the extras are read; payMoney is what is still owed, kept by the
     * handlers as orderMoney minus TicketMoney, Balance and IntegralMoney, e.g. 100 - 20 - 30 - 10
     * = 40.
     */
    private double orderMoney = 0;//订单总金额
    private double payMoney = 0;//实付金额


    private ReceiveBroadCast receiveBroadCast;
    /**
     * The last coupon returned by the picker; only read inside onActivityResult.
     */
    private CouponBean couponBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // init has to run first: both queries below read the order kind, FunType, the company id
        // and orderMoney that it sets.
        init();

        queryMoney();
        queryMyCouponNum();
    }

    /**
     * Builds the dialogs and reads the extras; the wait dialog cannot be dismissed by the user,
     * and the date picker opens on today's date.
     */
    private void init(){
        tool_bar_title.setText("订单支付");

        waitingDialog = new WaitingDialog(me, "请稍后...");
        waitingDialog.cancle(false);

        Calendar calendar = Calendar.getInstance();
        // Calendar months are zero-based, which is also what DatePickerDialog expects, so the
        // month is passed unchanged here and only shifted in onDateSet.
        datePickerDialog = new DatePickerDialog(me, this, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DATE));
        inflater = LayoutInflater.from(me);

        // Without extras, ordertype stays "" and FunType stays "", so neither amount nor form is
        // set up and the pay button does nothing.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            ordertype = bundle.getString("ordertype");
            if (!TextUtils.isEmpty(ordertype)) {
                switch (ordertype) {
                    case "preserve":
                        FunType = "5202";           //养车流水
                        initPreserveData(bundle);
                        break;
                    case "repair":
                        FunType = "5204";           //维修流水
                        initRepairData(bundle);
                        break;
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The receiver is created and registered only once, on the first resume.
        if (receiveBroadCast != null) {
            return;
        }
        receiveBroadCast = new ReceiveBroadCast();

	        /*(注册广播)*/
        IntentFilter filter = new IntentFilter();
        // Any broadcast with this action reaches ReceiveBroadCast, which ends the wait and opens
        // the order list.
        filter.addAction("WXPayEntryActivity");
        registerReceiver(receiveBroadCast, filter);
    }

    /**
     * Unregisters before the base class tears down; the field is cleared so a second call does not
     * unregister twice.
     */
    @Override
    protected void onDestroy() {
        if (receiveBroadCast != null) {
            unregisterReceiver(receiveBroadCast);
            receiveBroadCast = null;
        }
        super.onDestroy();
    }

    /**
     * Reads the service type, car and company from the extras; the price is the repair cost of the
     * entry at the company's selected position, and it seeds both orderMoney and payMoney so
     * nothing is deducted yet.
     */
    private void initPreserveData(Bundle bundle) {
        type = bundle.getString("type");
        serviceType = bundle.getString("serviceType");
        carInfoListBean = (CarInfoListBean) bundle.getSerializable("carInfoListBean");
        companyListBean = (CompanyListBean) bundle.getSerializable("companyListBean");

        // Everything below, including the contact form, is built only when a company was passed.
        if (companyListBean != null) {
            pay_company_name.setText(companyListBean.getName());
            pay_service_type.setText(serviceType);
            pay_order_price.setText("￥" + companyListBean.getList().get(companyListBean.getPosition()).getRepairCost() + "");

            orderMoney = companyListBean.getList().get(companyListBean.getPosition()).getRepairCost();
            payMoney = companyListBean.getList().get(companyListBean.getPosition()).getRepairCost();
            order_price.setText("￥" + companyListBean.getList().get(companyListBean.getPosition()).getRepairCost() + "");
            btn_go_pay.setText("去支付\n" + companyListBean.getList().get(companyListBean.getPosition()).getRepairCost());

            initPreserve();
        }
    }

    /**
     * Inflates the contact form with no parent, pre-fills name and phone from the saved user data
     * and puts it at the top of order_info_lin; tapping the time field opens the date dialog,
     * whose choice lands in onDateSet.
     */
    private void initPreserve(){
        view = inflater.inflate(R.layout.preserve_order_info_layout, null);
        preserve_order_name = (EditText) view.findViewById(R.id.preserve_order_name);
        preserve_order_phone = (EditText) view.findViewById(R.id.preserve_order_phone);
        preserve_order_time = (TextView) view.findViewById(R.id.preserve_order_time);

        UserInfo userInfo = new UserInfo(me);
        preserve_order_name.setText(userInfo.getName());
        preserve_order_phone.setText(userInfo.getPhone());

        order_info_lin.addView(view, 0);

        preserve_order_time.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                datePickerDialog.show();
            }
        });
    }

    /**
     * Repair orders need both beans; the order's own pay amount becomes orderMoney and payMoney,
     * and no contact form is added.
     */
    private void initRepairData(Bundle bundle) {
        repairProductBean = (RepairProductBean) bundle.getSerializable("repairProductBean");
        orderListBean = (OrderListBean) bundle.getSerializable("orderListBean");

        if (repairProductBean != null && orderListBean != null) {
            orderMoney = orderListBean.getPayMoney();
            payMoney = orderListBean.getPayMoney();

            pay_company_name.setText(orderListBean.getCompanyName());
            pay_service_type.setText("汽车维修");
            pay_order_price.setText("￥" + orderListBean.getPayMoney() + "");

            order_price.setText("￥" + orderListBean.getPayMoney() + "");
            btn_go_pay.setText("去支付\n" + orderListBean.getPayMoney());
        }
    }

    @OnClick({R.id.coupon_rel, R.id.pay_yue_checkbox, R.id.pay_yue_pwd_lin, R.id.pay_yue_pwd_1, R.id.pay_yue_pwd_2, R.id.pay_yue_pwd_3,
            R.id.pay_yue_pwd_4, R.id.pay_yue_pwd_5, R.id.pay_yue_pwd_6, R.id.pay_chengxinbi_checkbox, R.id.btn_go_pay, R.id.pay_zhifubao_checkbox,
            R.id.pay_weixin_checkbox, R.id.pay_yinlian_checkbox, R.id.tool_bar_back})
    public void onViewClick(View view){
        switch (view.getId()){
            case R.id.coupon_rel:

                // Choosing a coupon starts over from the full order amount. The coupon, balance,
                // points, the selected method and the masked password boxes are all cleared, and
                // every box can be ticked again, so the new coupon is subtracted in
                // onActivityResult before any other deduction is reapplied.
                payMoney = orderMoney;
                btn_go_pay.setText("去支付\n" + NumberFormatUtil.format(payMoney, "########.##"));

                TicketID = 0;
                TicketNO = "0";
                TicketMoney = 0;
                Balance = 0;
                IntegralMoney = 0;
                PayType = "-1";

                pay_yue_checkbox.setClickable(true);
                pay_chengxinbi_checkbox.setClickable(true);
                pay_weixin_checkbox.setClickable(true);
                pay_zhifubao_checkbox.setClickable(true);
                pay_yinlian_checkbox.setClickable(true);

                pay_yue_checkbox.setChecked(false);
                pay_chengxinbi_checkbox.setChecked(false);

                pay_yue_pwd_1.setText("");
                pay_yue_pwd_2.setText("");
                pay_yue_pwd_3.setText("");
                pay_yue_pwd_4.setText("");
                pay_yue_pwd_5.setText("");
                pay_yue_pwd_6.setText("");
                pay_yue_pwd_rel.setVisibility(View.GONE);

                pay_yue_money.setText("-" + 0.0 + "元");
                pay_chengxinbi_money.setText("-" + 0.0 + "元");

                /*跳转到选择优惠券页面*/
                Bundle bundle = new Bundle();
                /*传递所需参数*/
                bundle.putString("FunType", FunType);
                // The picker gets the order kind, the full amount and the company id, which it can
                // use to narrow the coupons offered.
                bundle.putDouble("orderMoney", orderMoney);

                switch (ordertype) {
                    case "preserve"://养车
                        if (companyListBean != null)
                            bundle.putLong("CompanyID", companyListBean.getID());
                        break;
                    case "repair"://维修
                        if (orderListBean != null)
                            bundle.putLong("CompanyID", orderListBean.getCompanyID());
                        break;
                }
                // The 0 passed here matches the coupon case handled in onActivityResult.
                ActivityUtil.goForward(me, UsableCouponListActivity.class, 0, bundle);
                break;
            case R.id.pay_yue_checkbox:
                // With a zero balance the box is unchecked and locked; it becomes clickable again
                // when the coupon row is clicked or the points box is unticked.
                if (money != 0) {

                    // Blocks the balance when the ticked points already cover the amount after the
                    // coupon, e.g. order 100, coupon 20 and IntegralMoney 80 give 80 >= 80, so
                    // nothing is left for the balance to pay.
                    if (pay_chengxinbi_checkbox.isChecked() && IntegralMoney >= (orderMoney - TicketMoney)) {
                        pay_yue_checkbox.setChecked(false);
                        pay_yue_checkbox.setClickable(false);
                        ToastUtil.showGenericToast(me,"当前需付金额已为0");
                    } else {
                        pay_yue_checkbox.setClickable(true);
                        if (pay_yue_checkbox.isChecked()) {
                            // If the balance covers what is left, it pays all of it: Balance
                            // takes payMoney, the remainder becomes 0, PayType becomes "2" and the
                            // online methods are cleared. Otherwise the whole balance is used and
                            // the rest stays payable. For example, payMoney 120 and money 50 give
                            // Balance 50 and payMoney 70.
                            if (money >= payMoney) {
                                PayType = "2";
                                Balance = payMoney;
                                payMoney = 0;
                                btn_go_pay.setText("去支付\n" + NumberFormatUtil.format(payMoney, "########.##"));

                                pay_weixin_checkbox.setChecked(false);
                                pay_zhifubao_checkbox.setChecked(false);
                                pay_yinlian_checkbox.setChecked(false);
                            } else {
                                Balance = money;
                                payMoney = payMoney - Balance;
                                btn_go_pay.setText("去支付\n" + NumberFormatUtil.format(payMoney, "########.##"));
                            }

                            // The password row is shown whenever any balance is used, because the
                            // balance password goes out as PwdBalance with the order.
                            pay_yue_pwd_rel.setVisibility(View.VISIBLE);
                        } else {
                            pay_chengxinbi_checkbox.setClickable(true);

                            payMoney = payMoney + Balance;
                            btn_go_pay.setText("去支付\n" + NumberFormatUtil.format(payMoney, "########.##"));

                            Balance = 0;
                            // The online method still ticked, if any, pays what is left.
                            PayType = onlinePayType();
                            // The stored password and its dots are cleared as well, so re-ticking
                            // the balance asks for the password again.
                            pwd = "";

                            pay_yue_pwd_1.setText("");
                            pay_yue_pwd_2.setText("");
                            pay_yue_pwd_3.setText("");
                            pay_yue_pwd_4.setText("");
                            pay_yue_pwd_5.setText("");
                            pay_yue_pwd_6.setText("");
                            pay_yue_pwd_rel.setVisibility(View.GONE);
                        }

                        pay_yue_money.setText("-" + Balance + "元");
                    }
                } else {
                    pay_yue_checkbox.setChecked(false);
                    pay_yue_checkbox.setClickable(false);
                    ToastUtil.showGenericToast(me,"您的余额为0");
                }

                LogUtil.i("Balance = " + Balance);
                break;

            // Any of the six boxes or their row opens a fresh password dialog; it cannot be closed
            // with Back, so it only closes through the listener in getDecorViewDialog.
            case R.id.pay_yue_pwd_lin:
            case R.id.pay_yue_pwd_1:
            case R.id.pay_yue_pwd_2:
            case R.id.pay_yue_pwd_3:
            case R.id.pay_yue_pwd_4:
            case R.id.pay_yue_pwd_5:
            case R.id.pay_yue_pwd_6:
                dialogWidget = new DialogWidget(me,getDecorViewDialog(), R.style.dialog);
                dialogWidget.setCancelable(false);
                dialogWidget.show();
                break;

            case R.id.pay_chengxinbi_checkbox:

                // Points are turned into yuan before the zero check, e.g. 1000 points give 10.0.
                double jfMoney = jifen / 100.0;

                if (jifen != 0) {

                    // Mirror of the balance rule: if the ticked balance already covers the amount
                    // after the coupon, points are refused and the box is locked.
                    if (pay_yue_checkbox.isChecked() && Balance >= orderMoney - TicketMoney) {
                        pay_chengxinbi_checkbox.setChecked(false);
                        pay_chengxinbi_checkbox.setClickable(false);
                        ToastUtil.showGenericToast(me,"当前需付金额已为0");
                    } else {

                        pay_chengxinbi_checkbox.setClickable(true);
                        if (pay_chengxinbi_checkbox.isChecked()) {
                            // Points that cover the rest pay only that part: 5000 points (50.0)
                            // against payMoney 30 give IntegralMoney 30, payMoney 0 and PayType
                            // "0". Otherwise all points are used: 1000 points against 30 leave 20.
                            if (jfMoney >= payMoney) {
                                pay_weixin_checkbox.setChecked(false);
                                pay_zhifubao_checkbox.setChecked(false);
                                pay_yinlian_checkbox.setChecked(false);

                                PayType = "0";
                                IntegralMoney = payMoney;
                                payMoney = 0;
                                btn_go_pay.setText("去支付\n" + NumberFormatUtil.format(payMoney, "########.##"));
                            } else {
                                IntegralMoney = jfMoney;
                                payMoney = payMoney - IntegralMoney;
                                btn_go_pay.setText("去支付\n" + NumberFormatUtil.format(payMoney, "########.##"));
                            }
                        } else {
                            // Unticking returns IntegralMoney to payMoney, unlocks the balance box
                            // and falls back to any online method still ticked.
                            pay_yue_checkbox.setClickable(true);
                            payMoney = payMoney + IntegralMoney;
                            IntegralMoney = 0;
                            PayType = onlinePayType();
                            btn_go_pay.setText("去支付\n" + NumberFormatUtil.format(payMoney, "########.##"));
                        }

                        pay_chengxinbi_money.setText("-" + IntegralMoney + "元");
                    }
                } else {
                    // With zero points the box is unchecked and locked; it is unlocked again by
                    // the coupon row or by unticking the balance.
                    pay_chengxinbi_checkbox.setChecked(false);
                    pay_chengxinbi_checkbox.setClickable(false);
                    ToastUtil.showGenericToast(me,"您的积分为0");
                }

                LogUtil.i("IntegralMoney = " + IntegralMoney);
                break;

            case R.id.btn_go_pay:
                // For preserve orders the name, the phone format, the booking time and a payment
                // type are checked in that order, and the first failure shows a message and stops;
                // repair orders only need a payment type.
                if (!TextUtils.isEmpty(ordertype)) {
                    switch (ordertype) {
                        case "preserve": //养车的
                            if (carInfoListBean != null && companyListBean != null) {
                                if (TextUtils.isEmpty(preserve_order_name.getText().toString())) {
                                    ToastUtil.showGenericToast(me,"请输入姓名");
                                    return;
                                }
                                if (!Phone.isMobileNO(preserve_order_phone.getText().toString())) {
                                    ToastUtil.showGenericToast(me,"请输入正确的电话号码");
                                    return;
                                }
                                if (TextUtils.isEmpty(preserve_order_time.getText().toString())) {
                                    ToastUtil.showGenericToast(me,"请选择时间");
                                    return;
                                }

                                if (PayType.equals("-1")) {
                                    ToastUtil.showGenericToast(me,"请选择支付方式");
                                    return;
                                }
                                preserveOrder();
                            }
                            break;
                        case "repair": //维修的
                            if (repairProductBean != null && orderListBean != null) {

                                if (PayType.equals("-1")) {
                                    ToastUtil.showGenericToast(me,"请选择支付方式");
                                    return;
                                }
                                repairOrder();
                            }
                            break;
                    }
                }
                break;

            // Online methods can only be chosen while something is still owed; PayType follows the
            // toggled flag, "1" when on and "-1" when off.
            case R.id.pay_zhifubao_checkbox:
                if (payMoney != 0) {
                    zhifubaoState = !zhifubaoState;
                    weixinState = false;
                    yinlianState = false;

                    if (zhifubaoState) {
                        PayType = "1";
                    } else {
                        PayType = "-1";
                    }
                    checkboxSingleChoose(pay_zhifubao_checkbox, pay_weixin_checkbox, pay_yinlian_checkbox, zhifubaoState);
                } else {
                    // Nothing is owed, so the box is flipped back to undo the toggle the click
                    // just made.
                    pay_zhifubao_checkbox.setChecked(!pay_zhifubao_checkbox.isChecked());
                    ToastUtil.showGenericToast(me,"当前需付金额已为0");
                }
                break;
            // Same pattern as Alipay, with PayType "4" when WeChat is on.
            case R.id.pay_weixin_checkbox:
                if (payMoney != 0) {
                    weixinState = !weixinState;
                    zhifubaoState = false;
                    yinlianState = false;

                    if (weixinState) {
                        PayType = "4";
                    } else {
                        PayType = "-1";
                    }
                    checkboxSingleChoose(pay_weixin_checkbox, pay_zhifubao_checkbox, pay_yinlian_checkbox, weixinState);
                } else {
                    pay_weixin_checkbox.setChecked(!pay_weixin_checkbox.isChecked());
                    ToastUtil.showGenericToast(me,"当前需付金额已为0");
                }
                break;
            // Same pattern again, with PayType "5" when UnionPay is on.
            case R.id.pay_yinlian_checkbox:
                if (payMoney != 0) {
                    yinlianState = !yinlianState;
                    weixinState = false;
                    zhifubaoState = false;

                    if (yinlianState) {
                        PayType = "5";
                    } else {
                        PayType = "-1";
                    }
                    checkboxSingleChoose(pay_yinlian_checkbox, pay_zhifubao_checkbox, pay_weixin_checkbox, yinlianState);
                } else {
                    pay_yinlian_checkbox.setChecked(!pay_yinlian_checkbox.isChecked());
                    ToastUtil.showGenericToast(me,"当前需付金额已为0");
                }
                break;

            case R.id.tool_bar_back:
                finish();
                break;
        }
    }

    /** The PayType of the online method ticked, or "-1" when none is. */
    private String onlinePayType() {
        // Checked in the order Alipay, WeChat, UnionPay; with the boxes kept single-choice, at
        // most one should be ticked.
        return pay_zhifubao_checkbox.isChecked() ? "1" : pay_weixin_checkbox.isChecked() ? "4" : pay_yinlian_checkbox.isChecked() ? "5" : "-1";
    }

    /**
     * Sets the first box to the given state and clears the other two, so only one online method
     * shows as selected.
     */
    private void checkboxSingleChoose(CheckBox checkBox, CheckBox checkBox1, CheckBox checkBox2, boolean state) {
        checkBox.setChecked(state);
        checkBox1.setChecked(false);
        checkBox2.setChecked(false);
    }

    //查询余额，积分
    private void queryMoney() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OpenCode", new UserInfo(me).getOpenCode());
            LogUtil.i("queryMoney jsonObject = " + jsonObject.toString());
            HttpHelper.request(jsonObject.toString(), "api/Capital/PwdManage/GetMoney", this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * ResultJson carries the balance and the points split by "∮§": part 0 is parsed as a double
     * into money, part 1 as an int into jifen, and the labels show the raw parts. If code is false
     * both stay 0, so the two boxes later report zero funds.
     */
    private void praseQueryMoney(ResponseInfo<String> info) {
        LogUtil.i("QueryMoney result = " + PraseUtil.decryptResult(info.result));
        waitingDialog.disMiss();
        BasicRequestBean basicRequestBean = PraseUtil.parseResult(info.result);
        if (basicRequestBean.code) {
            money = Double.parseDouble(basicRequestBean.ResultJson.split("∮§")[0]);
            jifen = Integer.parseInt(basicRequestBean.ResultJson.split("∮§")[1]);
            pay_yue_left.setText(basicRequestBean.ResultJson.split("∮§")[0]);
            pay_chengxinbi_left.setText(basicRequestBean.ResultJson.split("∮§")[1]);
        }
    }

    //查询优惠卷
    private void queryMyCouponNum() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OpenCode", new UserInfo(me).getOpenCode());
            jsonObject.put("FunType", FunType);

            switch (ordertype) {
                case "preserve"://养车
                    if (companyListBean != null)
                        jsonObject.put("CompanyID", companyListBean.getID());
                    break;
                case "repair"://维修
                    if (orderListBean != null)
                        jsonObject.put("CompanyID", orderListBean.getCompanyID());
                    break;
            }

            jsonObject.put("limitMoney", orderMoney);
            LogUtil.i("queryMyCouponNum jsonObject = " + jsonObject.toString());
            HttpHelper.request(jsonObject.toString(), "api/Coupons/CouponsRecord/UsableCouponsNum", this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * On success the server's Message field holds the count that is shown.
     */
    private void praseQueryMyCouponNum(ResponseInfo<String> info) {
        LogUtil.i("QueryMyCouponNum result = " + PraseUtil.decryptResult(info.result));
        waitingDialog.disMiss();
        BasicRequestBean basicRequestBean = PraseUtil.parseResult(info.result);
        if (basicRequestBean.code) {
            pay_usable_coupon.setText("您共有" + basicRequestBean.Message + "张可用优惠劵");
        }
    }

    //提交保养订单
    private void preserveOrder() {
        waitingDialog.show();

        JSONObject jsonObject = new JSONObject();
        try {
            UserInfo userInfo = new UserInfo(me);

            JSONObject orderinfo = new JSONObject();
            orderinfo.put("CompanyID", companyListBean.getID());                                                    //养车机构id
            orderinfo.put("OrderNO", "");                                                                           //订单编号
            orderinfo.put("CompanyName", companyListBean.getName());                                                //养车机构机构名
            orderinfo.put("CRNO", companyListBean.getCompanyCode());                                                //机构编号
            orderinfo.put("FunType", "5202");                                                                       //养车流水
            orderinfo.put("PayType", PayType);                                                                      //支付方式--微信or优惠券or支付宝
            orderinfo.put("ArrivedMoney", TicketMoney + IntegralMoney);                                             //优惠券减免+积分抵扣
            orderinfo.put("TicketID", TicketID);                                                                       //优惠卷id
            orderinfo.put("TicketNO", TicketNO);                                                                       //优惠卷编号
            orderinfo.put("TicketMoney", TicketMoney);                                                                 //优惠卷的价格
            orderinfo.put("IntegralMoney", IntegralMoney);                                                             //积分抵扣金额
            orderinfo.put("IntegralID", "0");                                                                        //积分编号
            orderinfo.put("Platform", "1");                                                                     //终端类型
            orderinfo.put("Balance", Balance);                                                                  //余额抵扣金额
            orderinfo.put("PwdBalance", pwd);                                                                       //余额密码（字符串）
            orderinfo.put("LoginName", preserve_order_name.getText().toString());                                      //联系姓名
            orderinfo.put("Phone", preserve_order_phone.getText().toString());                                         //联系电话
            orderinfo.put("PlateNumber", carInfoListBean.getPlateNumber());                                            //车牌号
            orderinfo.put("Remark", carInfoListBean.getID());                                                          //订单备注(这里需要传车id)
            orderinfo.put("OrderMoney", orderMoney);                                                                //订单金额
            orderinfo.put("PayMoney", NumberFormatUtil.format(payMoney, "########.##"));                             //需支付金额

            JSONObject keeporder = new JSONObject();
            keeporder.put("CompanyID", companyListBean.getID());                                                         //机构id
            keeporder.put("UpKeepID", type);                                                                            //保养类型id
            String MaintainName = "";//保养类型
            // Only "1" and "2" have names; any other type sends an empty MaintainName.
            switch (type) {
                case "1"://小保养
                    MaintainName = "小保养";
                    break;
                case "2"://大保养
                    MaintainName = "大保养";
                    break;
            }
            keeporder.put("MaintainName", MaintainName);                                                                 //保养类型
            keeporder.put("MaintainTypeName", companyListBean.getList().get(companyListBean.getPosition()).getMaintainTypeName());//保养类型步骤
            keeporder.put("OpenCode", userInfo.getOpenCode());                                                          //身份标识
            keeporder.put("Name", preserve_order_name.getText().toString());                                                 //联系姓名
            keeporder.put("Phone", preserve_order_phone.getText().toString());                                               //联系电话
            keeporder.put("BespeakTime", preserve_order_time.getText().toString());                                          //预约时间
            keeporder.put("MakeId", carInfoListBean.getMakeId());                                                     //车品牌id
            keeporder.put("MakeName", carInfoListBean.getMakeName());                                                   //车品牌名称
            keeporder.put("CarModelID", carInfoListBean.getCarModelId());                                               //车型号
            keeporder.put("ModelName", carInfoListBean.getModelName());                                                 //车型号

            jsonObject.put("OrderInfo", orderinfo);
            jsonObject.put("KeepOrder", keeporder);

            // 日志中不输出支付密码
            JSONObject loggedOrderInfo = new JSONObject(orderinfo.toString());
            loggedOrderInfo.remove("PwdBalance");
            LogUtil.i("preserve order jsonObject = " + new JSONObject(jsonObject.toString()).put("OrderInfo", loggedOrderInfo).toString());
            HttpHelper.request(jsonObject.toString(), "api/UpKeep/SettleOrder/SettleOrder", this);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Parses the reply to both order requests. PayType is read at reply time: for "0" and "2"
     * nothing more is paid and the order list opens; for "1", "4" and "5" the first "∮§" part of
     * ResultJson is handed to the matching PayUtils call. On failure the server message is shown.
     */
    private void prasePreserveOrder(ResponseInfo<String> info) {
        LogUtil.i("order result = " + PraseUtil.decryptResult(info.result));
        BasicRequestBean basicRequestBean = PraseUtil.parseResult(info.result);
        waitingDialog.disMiss();
        if (basicRequestBean.code) {
            switch (PayType) {
                case "0"://优惠券或积分全额抵扣
                    ActivityUtil.goForward(me, OrderListActivity.class, true);
                    break;
                case "1"://支付宝
                    // The handler and the 0 passed here match the handler's case 0, which reads
                    // the Alipay outcome.
                    PayUtils.goPay(me, basicRequestBean.ResultJson.split("∮§")[0], handler, 0);
                    break;
                case "2"://余额
                    ActivityUtil.goForward(me, OrderListActivity.class, true);
                    break;
                case "4"://微信
                    PayUtils.weiPay(me, basicRequestBean.ResultJson.split("∮§")[0]);
                    break;
                case "5"://银联
                    // If ResultJson starts with the separator, its first part is empty and no
                    // UnionPay payment is started.
                    if (!basicRequestBean.ResultJson.startsWith("∮§")) {
                        PayUtils.yinlianPay(me, basicRequestBean.ResultJson.split("∮§")[0]);
                    }
                    break;
            }
        } else {
            ToastUtil.showGenericToast(me,basicRequestBean.Message);
        }
    }

    // 提交维修订单
    private void repairOrder() {
        waitingDialog.show();
        JSONObject comfir = new JSONObject();
        try {
            comfir.put("companyID", orderListBean.getCompanyID());
            comfir.put("processID", "6");
            comfir.put("orderNo", orderListBean.getOrderNO());
            comfir.put("price", NumberFormatUtil.format(orderMoney, "########.##"));
            comfir.put("payPrice", NumberFormatUtil.format(payMoney, "########.##"));
            comfir.put("TransactionNO", "");
            comfir.put("payType", PayType);
            comfir.put("TicketID", TicketID);
            comfir.put("IntegralMoney", NumberFormatUtil.format(IntegralMoney, "########.##"));
            comfir.put("Balance", NumberFormatUtil.format(Balance, "########.##"));
            comfir.put("PwdBalance", pwd);
            comfir.put("ArrivedMoney", NumberFormatUtil.format(TicketMoney + IntegralMoney, "########.##"));
            comfir.put("OpenCode", new UserInfo(me).getOpenCode());
            comfir.put("Platform", "1");

            // 日志中不输出支付密码
            JSONObject loggedComfir = new JSONObject(comfir.toString());
            loggedComfir.remove("PwdBalance");
            LogUtil.i("repairOrder comfir = " + loggedComfir.toString());
            HttpHelper.request(comfir.toString(), "api/Repair/RepairManage/ComfirRepair", this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The path strings must match the ones passed to HttpHelper.request exactly; both order
     * requests share one parser, and any other path is ignored.
     */
    @Override
    public void onConnectResult(ResponseInfo<String> info, String url, Object... obj) {
        super.onConnectResult(info, url, obj);
        switch (url) {
            case "api/UpKeep/SettleOrder/SettleOrder": //预约
                prasePreserveOrder(info);
                break;
            case "api/Repair/RepairManage/ComfirRepair":
                prasePreserveOrder(info);
                break;
            case "api/Capital/PwdManage/GetMoney": //查询余额，积分接口
                praseQueryMoney(info);
                break;
            case "api/Coupons/CouponsRecord/UsableCouponsNum":
                praseQueryMyCouponNum(info);
                break;
        }
    }

    /**
     * Any failed request, including the balance and coupon-count queries, ends the wait dialog and
     * shows the same "订单提交失败" message.
     */
    @Override
    public void onConnectFailed(HttpException e, String url, Object... obj) {
        super.onConnectFailed(e, url, obj);
        LogUtil.i("e = " + e.toString());
        waitingDialog.disMiss();
        ToastUtil.showGenericToast(me,"订单提交失败");
    }

    /**
     * Only the preserve path has a time field. The zero-based month is shifted by one and both
     * parts are padded, so month index 2 and day 5 become "-03-05".
     */
    @Override
    public void onDateSet(DatePicker view, int year, int month, int day) {
        switch (ordertype) {
            case "preserve":
                preserve_order_time.setText(year + "-" + String.format("%02d", (month + 1)) + "-" + String.format("%02d", day));
                break;
        }
    }

    protected View getDecorViewDialog() {
        return PayPasswordView.getInstance(this,
                new PayPasswordView.OnPayListener() {
                    @Override
                    public void onSurePay(String str) {
                        dialogWidget.dismiss();

                        pay_yue_pwd_1.setText("·");
                        pay_yue_pwd_2.setText("·");
                        pay_yue_pwd_3.setText("·");
                        pay_yue_pwd_4.setText("·");
                        pay_yue_pwd_5.setText("·");
                        pay_yue_pwd_6.setText("·");

                        pwd = str;
                    }

                    @Override
                    public void onCancelPay() {
                        dialogWidget.dismiss();
                    }
                }).getView();
    }

    /**
     * Handles the coupon picker (request 0) and any result that carries "pay_result". If the
     * picker returns nothing, the coupon fields stay as the coupon click reset them and payMoney
     * stays at orderMoney.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case 0://优惠券
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        couponBean = (CouponBean) data.getSerializableExtra("couponBean");

                        // The label shows the coupon's face value, even when the amount actually
                        // deducted is capped below.
                        pay_usable_coupon.setText("抵扣" + couponBean.getMoney() + "元");
                        TicketID = couponBean.getID();
                        TicketNO = couponBean.getCouponsCode();
                        TicketMoney = couponBean.getMoney();

                        // A coupon worth the order or more is capped at the order amount.
                        // PayType "0" marks a full coupon payment, and every other payment option
                        // is unchecked and locked. For example, a 50 coupon on a 30 order gives
                        // TicketMoney 30 and payMoney 0.
                        if (TicketMoney >= orderMoney) {
                            TicketMoney = orderMoney;
                            payMoney = 0;
                            PayType = "0";

                            pay_yue_checkbox.setClickable(false);
                            pay_chengxinbi_checkbox.setClickable(false);
                            pay_weixin_checkbox.setClickable(false);
                            pay_zhifubao_checkbox.setClickable(false);
                            pay_yinlian_checkbox.setClickable(false);

                            pay_yue_checkbox.setChecked(false);
                            pay_chengxinbi_checkbox.setChecked(false);
                            pay_weixin_checkbox.setChecked(false);
                            pay_zhifubao_checkbox.setChecked(false);
                            pay_yinlian_checkbox.setChecked(false);

                        } else {
                            // The coupon click already reset payMoney to orderMoney, so this
                            // subtracts from the full amount, e.g. 100 - 20 = 80.
                            payMoney -= TicketMoney;

                            pay_yue_checkbox.setClickable(true);
                            pay_chengxinbi_checkbox.setClickable(true);
                            pay_weixin_checkbox.setClickable(true);
                            pay_zhifubao_checkbox.setClickable(true);
                            pay_yinlian_checkbox.setClickable(true);
                        }
                        btn_go_pay.setText("去支付\n" + NumberFormatUtil.format(payMoney, "########.##"));
                    }
                }
                break;
        }

        // Runs for every request code. A result without "pay_result" gives null, which
        // TextUtils.isEmpty treats as empty, so coupon results pass through untouched; "success",
        // "fail" and "cancel", in any case, each show a message and open the order list.
        if (data != null) {
            String str = data.getExtras().getString("pay_result");
            if (!TextUtils.isEmpty(str)) {
                if (str.equalsIgnoreCase("success")) {
                    ToastUtil.showGenericToast(me,"支付成功");
                    ActivityUtil.goForward(me, OrderListActivity.class, true);
                } else if (str.equalsIgnoreCase("fail")) {
                    ToastUtil.showGenericToast(me,"支付失败");
                    ActivityUtil.goForward(me, OrderListActivity.class, true);
                } else if (str.equalsIgnoreCase("cancel")) {
                    ToastUtil.showGenericToast(me,"您取消了本次支付");
                    ActivityUtil.goForward(me, OrderListActivity.class, true);
                }
            }
        }
    }

    /**
     * 这里是在支付宝回调的handler
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();

                    if (TextUtils.equals(resultStatus, "9000")) {
                        ToastUtil.showGenericToast(me,"支付成功");
                        ActivityUtil.goForward(me, OrderListActivity.class, true);
                    } else {
                        ToastUtil.showGenericToast(me,"支付失败");
                        ActivityUtil.goForward(me, OrderListActivity.class, true);
                    }
                    break;
            }
        }
    };

    /**
     * Registered in onResume for the "WXPayEntryActivity" action; it does not read the intent, so
     * every such broadcast ends the wait and opens the order list whatever the payment outcome.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            waitingDialog.disMiss();
            ActivityUtil.goForward(me, OrderListActivity.class, true);
        }
    }
}
