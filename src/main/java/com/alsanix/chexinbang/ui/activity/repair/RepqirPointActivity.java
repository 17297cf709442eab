/*
 * Collects a repair booking. On creation it prefills the name and phone from stored user info,
 * reads the car and company beans passed as intent extras, and shows the car's logo, make and
 * model. Tapping the time field opens a date picker, and onDateSet writes the chosen date back
 * into that field. Commit checks the inputs in order, then pointRepair builds OrderInfo and
 * RepairOrder objects and posts them to the repair subscribe endpoint. A waiting dialog covers the
 * request and is dismissed in both network callbacks.
 */
package com.alsanix.chexinbang.ui.activity.repair;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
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
import com.alsanix.chexinbang.data.carinfobean.CarInfoListBean;
import com.alsanix.chexinbang.data.companybean.CompanyListBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.dialog.WaitingDialog;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.alsanix.chexinbang.ui.activity.order.OrderListActivity;
import com.alsanix.chexinbang.util.judge.Phone;
import com.oblerio.yugecse.ext.listener.NetHttpInterface;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.ActivityUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.repair_point_layout)
public class RepqirPointActivity extends BasicActivity implements DatePickerDialog.OnDateSetListener {

    @ViewInject(R.id.repair_point_name)
    private EditText repair_point_name;
    @ViewInject(R.id.repair_point_phone)
    private EditText repair_point_phone;
    @ViewInject(R.id.repair_point_make_name_icon)
    private ImageView repair_point_make_name_icon;
    @ViewInject(R.id.repair_point_make_name)
    private TextView repair_point_make_name;
    @ViewInject(R.id.repair_point_model_name)
    private TextView repair_point_model_name;
    @ViewInject(R.id.repair_point_time)
    private TextView repair_point_time;
    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;

    /**
     * Created once in onCreate at today's date; this activity is its listener, so picks arrive in
     * onDateSet.
     */
    private DatePickerDialog datePickerDialog;
    /**
     * Shown while the booking request runs; both network callbacks dismiss it.
     */
    private WaitingDialog waitingDialog;
    /**
     * Set only from the "carInfoListBean" extra; it stays null when the activity starts without
     * it, which makes commit do nothing.
     */
    private CarInfoListBean carInfoListBean;
    /**
     * Set only from the "companyListBean" extra; it supplies the company ID, name and code in
     * OrderInfo.
     */
    private CompanyListBean companyListBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tool_bar_title.setText("我要维修");
        waitingDialog = new WaitingDialog(me, "提交中...");
        waitingDialog.cancle(false);
        Calendar calendar = Calendar.getInstance();
        // Calendar.MONTH is zero-based and is passed unchanged, which matches what
        // DatePickerDialog expects.
        datePickerDialog = new DatePickerDialog(me, this, calendar.get(Calendar.YEAR), calendar.get
                (Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        UserInfo userInfo = new UserInfo(me);
        // Empty or missing stored values become "", so the fields never show the text "null".
        repair_point_name.setText(!TextUtils.isEmpty(userInfo.getName()) ? userInfo.getName() : "");
        repair_point_phone.setText(!TextUtils.isEmpty(userInfo.getPhone()) ? userInfo.getPhone() : "");
        Bundle bundle = this.getIntent().getExtras();
        if (bundle != null) {
            carInfoListBean = (CarInfoListBean) bundle.getSerializable("carInfoListBean");
            companyListBean = (CompanyListBean) bundle.getSerializable("companyListBean");
        }
        // Without the car extra, the logo, make and model views keep their layout defaults; the
        // logo loads only when its URL is non-empty.
        if (carInfoListBean != null) {
            if (!TextUtils.isEmpty(carInfoListBean.getMakeLogo())) {
                Picasso.with(me).load(carInfoListBean.getMakeLogo()).into(repair_point_make_name_icon);
            }
            repair_point_make_name.setText(carInfoListBean.getMakeName());
            repair_point_model_name.setText(carInfoListBean.getModelName());
        }
    }

    @OnClick({R.id.tool_bar_back, R.id.repair_point_time, R.id.repair_point_commit})
    public void onViewClick(View v) {
        switch (v.getId()) {
            case R.id.tool_bar_back:
                finish();
                break;
            case R.id.repair_point_time:
                datePickerDialog.show();
                break;
            case R.id.repair_point_commit:
                // When either bean is missing, the click does nothing and shows no message.
                if (carInfoListBean != null && companyListBean != null) {
                    // The checks run in a fixed order, so only the first failure is reported:
                    // missing name, then an invalid phone, then a missing date.
                    if (!TextUtils.isEmpty(repair_point_name.getText().toString())) {
                        if (Phone.isMobileNO(repair_point_phone.getText().toString())) {
                            if (!TextUtils.isEmpty(repair_point_time.getText().toString())) {
                                pointRepair();
                            } else {
                                ToastUtil.showGenericToast(me, "请选择时间");
                            }
                        } else {
                            ToastUtil.showGenericToast(me, "请填写正确的手机号码");
                        }

                    } else {
                        ToastUtil.showGenericToast(me, "请填写姓名");
                    }
                }

                break;
        }
    }

    private void pointRepair() {
        // Shown before the body is built; the success and failure callbacks below are the places
        // that dismiss it.
        waitingDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            UserInfo userInfo = new UserInfo(me);
            // OrderInfo describes the order against the chosen company, with every money, ticket,
            // points and balance field sent as the string "0" and the order number empty.
            JSONObject order_info = new JSONObject();
            order_info.put("CompanyID", companyListBean.getID());
            order_info.put("OrderNO", "");
            order_info.put("CompanyName", companyListBean.getName());
            order_info.put("CRNO", companyListBean.getCompanyCode());
            // A fixed function-type code that is sent with every booking from this screen.
            order_info.put("FunType", "5204");
            order_info.put("OrderMoney", "0");
            order_info.put("PayMoney", "0");
            order_info.put("PayType", "0");
            order_info.put("ArrivedMoney", "0");
            order_info.put("TicketID", "0");
            order_info.put("TicketNO", "0");
            order_info.put("TicketMoney", "0");
            order_info.put("IntegralID", "0");
            order_info.put("IntegralMoney", "0");
            order_info.put("Platform", "1");
            order_info.put("Balance", "0");
            order_info.put("PwdBalance", "");
            order_info.put("LoginName", repair_point_name.getText().toString());
            order_info.put("Phone", repair_point_phone.getText().toString());
            order_info.put("PlateNumber", carInfoListBean.getPlateNumber());
            // Remark carries the car's ID rather than free text.
            order_info.put("Remark", carInfoListBean.getID());
            order_info.put("OpenID", "");

            // RepairOrder carries the contact fields as typed, the picked date, the car details
            // from the bean, and the location and address stored in user info.
            JSONObject repair_order = new JSONObject();
            repair_order.put("ProcessID", "1");
            repair_order.put("OpenCode", userInfo.getOpenCode());
            repair_order.put("Name", repair_point_name.getText().toString());
            repair_order.put("Phone", repair_point_phone.getText().toString());
            repair_order.put("GotWay", "1");
            // This is the year-month-day text that onDateSet wrote into the time field.
            repair_order.put("BespeakTime", repair_point_time.getText().toString());
            repair_order.put("MakeId", carInfoListBean.getMakeId());
            repair_order.put("MakeName", carInfoListBean.getMakeName());
            repair_order.put("CarModelID", carInfoListBean.getCarModelId());
            repair_order.put("ModelSeries", carInfoListBean.getModelSeries());
            repair_order.put("ModelName", carInfoListBean.getModelName());
            repair_order.put("TypeSeries", carInfoListBean.getTypeSeries());
            repair_order.put("TypeName", carInfoListBean.getTypeName());
            repair_order.put("VehicleClass", carInfoListBean.getVehicleClass());
            repair_order.put("PlateNumber", carInfoListBean.getPlateNumber());
            // Keeps the first ten characters of the purchase time, the length of a year-month-day
            // prefix; BuyTime must be non-null and at least ten characters long.
            repair_order.put("BuyTime", carInfoListBean.getBuyTime().substring(0, 10));
            repair_order.put("Summary", "");
            repair_order.put("Lng", userInfo.getLon());
            repair_order.put("Lat", userInfo.getLat());
            repair_order.put("Address", userInfo.getAddress());
            // Both objects go under OrderInfo and RepairOrder in a single request body.
            jsonObject.put("OrderInfo", order_info);
            jsonObject.put("RepairOrder", repair_order);
            LogUtil.i("pointRepair jsonObject = " + jsonObject.toString());
            HttpHelper.request(jsonObject.toString(), "api/Repair/RepairManage/Subscribe", new NetHttpInterface() {
                @Override
                public void onConnectResult(ResponseInfo<String> responseInfo, String s, Object... objects) {
                    LogUtil.i("pointRepair result = " + PraseUtil.decryptResult(responseInfo.result));
                    BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
                    waitingDialog.disMiss();
                    // The null check covers a reply that parseResult could not turn into a bean;
                    // on success the user is sent on to the order list.
                    if (basicRequestBean != null && basicRequestBean.code) {
                        ToastUtil.showGenericToast(me, "提交成功");
                        ActivityUtil.goForward(me, OrderListActivity.class, true);
                    } else {
                        ToastUtil.showGenericToast(me, "提交失败");
                    }
                }

                @Override
                public void onConnectFailed(HttpException e, String s, Object... objects) {
                    // A network failure only toasts and dismisses the dialog, so the user stays on
                    // the form with their input intact and can submit again.
                    ToastUtil.showGenericToast(me, "网络访问失败");
                    waitingDialog.disMiss();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear is zero-based, so one is added, and %02d pads to two digits: month index 2
        // and day 5 give the parts 03 and 05.
        repair_point_time.setText(year + "-" + String.format("%02d", monthOfYear + 1) +
                "-" + String.format("%02d", dayOfMonth));

    }
}
