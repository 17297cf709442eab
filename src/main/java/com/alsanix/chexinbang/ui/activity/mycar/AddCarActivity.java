/*
 * Provides a form screen that either adds a new car or edits an existing one, chosen by whether
 * the launching intent carries a "carInfoListBean" extra. onCreate sets up input filters, the
 * purchase date picker and the displacement-type spinner, and in edit mode fills every field from
 * that bean. The make and model come back from ChooseCarMakeActivity through onActivityResult. The
 * commit button checks the required fields and then sends a JSON body to the add or update
 * endpoint. onConnectResult routes the reply by URL: success returns RESULT_OK, and a failure
 * re-enables the button.
 */
package com.alsanix.chexinbang.ui.activity.mycar;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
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
import com.alsanix.chexinbang.data.carinfobean.CarMakeBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.dialog.WaitingDialog;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.alsanix.chexinbang.util.judge.EditInputFilter;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.ActivityUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * AddCarActivity 汽车信息新增
 */
@ContentView(R.layout.add_car_layout)
public class AddCarActivity extends BasicActivity implements DatePickerDialog.OnDateSetListener,
        TextWatcher {

    @ViewInject(R.id.btn_login_commit)
    private Button btn_login_commit;

    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;

    @ViewInject(R.id.add_car_displacement_spinner)
    private Spinner add_car_displacement_spinner;

    @ViewInject(R.id.add_car_plate)
    private EditText add_car_plate;

    @ViewInject(R.id.add_car_frame_num)
    private EditText add_car_frame_num;

    @ViewInject(R.id.add_car_engine_num)
    private EditText add_car_engine_num;

    @ViewInject(R.id.add_car_total_mileage)
    private EditText add_car_total_mileage;

    @ViewInject(R.id.add_car_make_name)
    private TextView add_car_make_name;

    @ViewInject(R.id.add_car_model_name)
    private TextView add_car_model_name;

    @ViewInject(R.id.add_car_brand)
    private TextView add_car_brand;

    @ViewInject(R.id.add_car_buy_time)
    private TextView add_car_buy_time;

    @ViewInject(R.id.add_car_user_name)
    private EditText add_car_user_name;

    @ViewInject(R.id.add_car_but_price)
    private EditText add_car_but_price;

    @ViewInject(R.id.add_car_displacement)
    private EditText add_car_displacement;

    @ViewInject(R.id.add_car_make_name_icon)
    private ImageView add_car_make_name_icon;

    /**
     * id is the server record ID and is sent only by updateCarInfo. makeId and modelId come from
     * the edited bean or from the chosen make. All three stay 0 until one of those sources sets
     * them.
     */
    private long id = 0 , makeId = 0 , modelId = 0;
    /**
     * Copied from the edited bean and sent back unchanged, so editing a car never changes its
     * default flag; new cars send 0.
     */
    private int isDefault = 0;

    /**
     * A non-null value means edit mode: onViewClick then calls updateCarInfo instead of
     * addCarInfo.
     */
    private CarInfoListBean carInfoListBean;

    private DatePickerDialog datePickerDialog;

    private ArrayAdapter<String> arrayAdapter;

    /**
     * Set only by onActivityResult; in add mode no request is built until this holds a chosen
     * make.
     */
    private CarMakeBean carMakeBean;

    private WaitingDialog waitingDialog;

    /**
     * The order is tied to onItemSelected: position 0 maps to "L" and position 1 maps to "T".
     */
    private String[] sItems = {"L:自然吸气", "T:涡轮增压"};
    /**
     * The one-letter suffix is appended to the displacement number when sending, so "1.5" with "T"
     * is sent as "1.5T".
     */
    private String displacementUnit = "L";

    /**
     * Both start empty and are sent as they are if neither an edited bean nor a make choice fills
     * them.
     */
    private String MakeLogo = "";
    private String VehicleClass = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // One dialog is shared by both request builders; the result and failure handlers dismiss
        // it.
        waitingDialog = new WaitingDialog(me, "提交中...");

        tool_bar_title.setText("我的汽车新增");//设置动态标题

        InputFilter[] filtersTwoDecimal = {new EditInputFilter(2)};
        InputFilter[] filtersOneDecimal = {new EditInputFilter(1)};

        add_car_displacement.setFilters(filtersOneDecimal);//使其只能输入1位小数
        add_car_total_mileage.setFilters(filtersTwoDecimal);//使其只能输入2位小数
        add_car_but_price.setFilters(filtersTwoDecimal);//使其只能输入2位小数

        // Makes this activity's onTextChanged run on every plate edit, which forces the plate to
        // upper case.
        add_car_plate.addTextChangedListener(this);

        // The picker opens on the current day; the chosen date arrives in onDateSet.
        Calendar calendar = Calendar.getInstance();
        datePickerDialog = new DatePickerDialog(me, AddCarActivity.this,
                calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH));

        arrayAdapter=new ArrayAdapter<>(this,android.R.layout.simple_spinner_item, sItems);
        add_car_displacement_spinner.setAdapter(arrayAdapter);
        add_car_displacement_spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Any position other than 0 or 1 leaves displacementUnit as it was.
                switch (position){
                    case 0:
                        displacementUnit = "L";
                        break;
                    case 1:
                        displacementUnit = "T";
                        break;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            carInfoListBean = (CarInfoListBean) bundle.getSerializable("carInfoListBean");
            if(carInfoListBean != null){//如果不为空，说明是修改车辆信息
                id = carInfoListBean.getID();
                makeId = carInfoListBean.getMakeId();
                modelId =  carInfoListBean.getCarModelId();
                isDefault =  carInfoListBean.getIsDefault();
                VehicleClass =  carInfoListBean.getVehicleClass();
                MakeLogo = carInfoListBean.getMakeLogo();

                if (!TextUtils.isEmpty(carInfoListBean.getDisplacement())) {
                    // The last character of the stored displacement is taken as the unit and the
                    // rest as the number. For example, "2.0T" gives unit "T" and text "2.0".
                    displacementUnit = carInfoListBean.getDisplacement().substring(carInfoListBean.getDisplacement().length() - 1,
                            carInfoListBean.getDisplacement().length());
                    add_car_displacement.setText(carInfoListBean.getDisplacement().substring(0,carInfoListBean.getDisplacement().length()-1));//汽车排量
                    // Any unit other than "T" puts the spinner on the "L" entry.
                    if (displacementUnit.equals("T")) {
                        arrayAdapter.notifyDataSetChanged();
                        add_car_displacement_spinner.setSelection(1, true);
                    } else {
                        add_car_displacement_spinner.setSelection(0, true);
                    }
                }

                if (!TextUtils.isEmpty(carInfoListBean.getMakeLogo())) {
                    Picasso.with(me).load(carInfoListBean.getMakeLogo()).error(R.mipmap.car_icon).placeholder(R.mipmap.car_icon)
                            .into(add_car_make_name_icon);//汽车图标
                }

                add_car_make_name.setText(carInfoListBean.getMakeName());//汽车品牌
                add_car_model_name.setText(carInfoListBean.getModelName());//车系
                add_car_brand.setText(carInfoListBean.getMakeName());//所属品牌
                add_car_frame_num.setText(carInfoListBean.getVehicleFrameNum());//车架号
                add_car_engine_num.setText(carInfoListBean.getEngineNum());//发动机号
                add_car_user_name.setText(carInfoListBean.getCarOwner());//车主名
                add_car_plate.setText(carInfoListBean.getPlateNumber());//车牌号
                // Numeric values are turned into text by concatenating an empty string.
                add_car_total_mileage.setText(carInfoListBean.getTotalMileage() + "");//总里程
                add_car_but_price.setText(carInfoListBean.getBuyCarMoney() + "");//购车价格
                // Keeps only the first ten characters, the same length as the text onDateSet
                // writes; BuyTime must therefore hold at least ten characters.
                add_car_buy_time.setText(carInfoListBean.getBuyTime().substring(0, 10));//购车时间

                // The commit button gets a different label so the user can see the form is in edit
                // mode.
                btn_login_commit.setText("确定");
            }

        }

    }

    @OnClick({R.id.tool_bar_back, R.id.add_car_make_name_lin, R.id.add_car_buy_time, R.id.btn_login_commit})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tool_bar_back://返回键
                finish();
                break;
            case R.id.add_car_make_name_lin://汽车品牌
                // Request code 0 must match case 0 in onActivityResult, which reads the chosen
                // make.
                ActivityUtil.goForward(me, ChooseCarMakeActivity.class, 0);
                break;
            case R.id.add_car_buy_time://购买时间
                datePickerDialog.show();//show Dialog
                break;
            case R.id.btn_login_commit://保存
                // The checks run in this order: make, plate, displacement, purchase time. Only the
                // first empty field produces a toast, and nothing is sent.
                if (!TextUtils.isEmpty(add_car_make_name.getText().toString())) {
                    if (!TextUtils.isEmpty(add_car_plate.getText().toString())) {
                        if (!TextUtils.isEmpty(add_car_displacement.getText().toString())) {
                            if(!TextUtils.isEmpty(add_car_buy_time.getText().toString())){
                                // The button is disabled before sending so a second tap cannot
                                // post twice. It is re-enabled by the parse methods on a server
                                // error and by onConnectFailed.
                                btn_login_commit.setEnabled(false);
                                if(carInfoListBean != null){//修改汽车信息
                                    updateCarInfo();
                                }else{
                                    if(carMakeBean != null){
                                        addCarInfo();
                                    }
                                }
                            }else{
                                ToastUtil.showGenericToast(me, "请选择购车时间");
                            }
                        } else {
                            ToastUtil.showGenericToast(me, "请填写汽车排量");
                        }
                    } else {
                        ToastUtil.showGenericToast(me, "请填写车牌号");
                    }
                } else {
                    ToastUtil.showGenericToast(me, "请选择汽车品牌");
                }
                break;
        }
    }

    /**
     * 新增汽车信息
     */
    private void addCarInfo(){
        // The dialog stays up until onConnectResult or onConnectFailed dismisses it.
        waitingDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            // Each call builds a new UserInfo from the context to read the current open code.
            jsonObject.put("openCode", new UserInfo(me).getOpenCode());
            jsonObject.put("BuyTime", add_car_buy_time.getText().toString());
            jsonObject.put("CarModelId", modelId);
            jsonObject.put("IsDefault", isDefault);
            jsonObject.put("MakeId", makeId);
            jsonObject.put("MakeName", add_car_make_name.getText().toString());
            jsonObject.put("MemberId", "0");
            jsonObject.put("ModelName", add_car_model_name.getText().toString());
            jsonObject.put("ModelSeries", "");
            jsonObject.put("PlateNumber", add_car_plate.getText().toString());
            // A whole number gets ".0" before the unit, so "2" with "L" becomes "2.0L". A value
            // that already has a dot, such as "1.6", just gets the unit: "1.6T".
            jsonObject.put("Displacement", add_car_displacement.getText().toString().contains(".") ?
                    add_car_displacement.getText().toString()+displacementUnit :
                    add_car_displacement.getText().toString()+".0"+displacementUnit);
            jsonObject.put("Remark", "");
            jsonObject.put("TypeName", "");
            jsonObject.put("TypeSeries", "");
            jsonObject.put("VehicleClass", VehicleClass);
            jsonObject.put("CarColor", "");
            // Optional fields fall back to an empty string, and the numeric ones below fall back
            // to "0", so every key is always present.
            jsonObject.put("VehicleFrameNum", TextUtils.isEmpty(add_car_frame_num.getText().toString()) ? "" : add_car_frame_num.getText().toString());
            jsonObject.put("EngineNum", TextUtils.isEmpty(add_car_engine_num.getText().toString()) ? "" : add_car_engine_num.getText().toString());
            jsonObject.put("TotalMileage", TextUtils.isEmpty(add_car_total_mileage.getText().toString()) ? "0" : add_car_total_mileage.getText().toString());
            jsonObject.put("CarOwner", TextUtils.isEmpty(add_car_user_name.getText().toString()) ? "" : add_car_user_name.getText().toString());
            jsonObject.put("BuyCarMoney", TextUtils.isEmpty(add_car_but_price.getText().toString()) ? "0" : add_car_but_price.getText().toString());
            jsonObject.put("MakeLogo", MakeLogo);
            LogUtil.i("addCarInfo jsonObject = " + jsonObject.toString());
            // The reply comes back through onConnectResult under this same URL string, which is
            // how it gets routed to praseAddCarInfo.
            HttpHelper.request(jsonObject.toString(), "api/Member/Address/AddCarInfo", AddCarActivity.this);
        } catch (JSONException e) {
            // A JSONException is only printed; no request is sent in that case.
            e.printStackTrace();
        }
    }

    /**
     * 修改汽车信息
     */
    private void updateCarInfo() {
        // Builds the same body as addCarInfo plus the record ID, and posts it to the update
        // endpoint.
        waitingDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("openCode", new UserInfo(me).getOpenCode());
            // The ID tells the server which record to change; it comes from the bean passed in the
            // intent.
            jsonObject.put("ID", id);
            jsonObject.put("BuyTime", add_car_buy_time.getText().toString());
            jsonObject.put("CarModelId", modelId);
            jsonObject.put("IsDefault", isDefault);
            jsonObject.put("MakeId", makeId);
            jsonObject.put("MakeName", add_car_make_name.getText().toString());
            jsonObject.put("MemberId", "0");
            jsonObject.put("ModelName", add_car_model_name.getText().toString());
            jsonObject.put("ModelSeries", "");
            jsonObject.put("PlateNumber", add_car_plate.getText().toString());
            jsonObject.put("Displacement", add_car_displacement.getText().toString().contains(".") ?
                    add_car_displacement.getText().toString()+displacementUnit :
                    add_car_displacement.getText().toString()+".0"+displacementUnit);
            jsonObject.put("Remark", "");
            jsonObject.put("TypeName", "");
            jsonObject.put("TypeSeries", "");
            jsonObject.put("VehicleClass", VehicleClass);
            jsonObject.put("CarColor", "");
            jsonObject.put("VehicleFrameNum", TextUtils.isEmpty(add_car_frame_num.getText().toString()) ? "" : add_car_frame_num.getText().toString());
            jsonObject.put("EngineNum", TextUtils.isEmpty(add_car_engine_num.getText().toString()) ? "" : add_car_engine_num.getText().toString());
            jsonObject.put("TotalMileage", TextUtils.isEmpty(add_car_total_mileage.getText().toString()) ? "0" : add_car_total_mileage.getText().toString());
            jsonObject.put("CarOwner", TextUtils.isEmpty(add_car_user_name.getText().toString()) ? "" : add_car_user_name.getText().toString());
            jsonObject.put("BuyCarMoney", TextUtils.isEmpty(add_car_but_price.getText().toString()) ? "0" : add_car_but_price.getText().toString());
            jsonObject.put("MakeLogo", MakeLogo);
            LogUtil.i("updateCarInfo jsonObject = " + jsonObject.toString());
            // Routed back through onConnectResult to praseUpdateCarInfo by this URL.
            HttpHelper.request(jsonObject.toString(), "api/Member/Address/UpdateCarInfo", AddCarActivity.this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The decrypted text is logged, and then parseResult turns the raw result into a status flag
     * and message. A true code returns RESULT_OK to the caller. Otherwise the button is enabled
     * again and the server message is shown.
     */
    private void praseAddCarInfo(ResponseInfo<String> responseInfo){
        LogUtil.i("AddCarInfo result = " + PraseUtil.decryptResult(responseInfo.result));
        waitingDialog.disMiss();
        BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
        if(basicRequestBean.code){
            ActivityUtil.goBack(me,RESULT_OK);
        }else{
            btn_login_commit.setEnabled(true);
            ToastUtil.showGenericToast(me,basicRequestBean.Message);
        }
    }

    /**
     * Works the same way as praseAddCarInfo, but for the update endpoint's reply.
     */
    private void praseUpdateCarInfo(ResponseInfo<String> responseInfo){
        LogUtil.i("UpdateCarInfo result = " + PraseUtil.decryptResult(responseInfo.result));
        waitingDialog.disMiss();
        BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
        if(basicRequestBean.code){
            ActivityUtil.goBack(me,RESULT_OK);
        }else{
            btn_login_commit.setEnabled(true);
            ToastUtil.showGenericToast(me,basicRequestBean.Message);
        }
    }

    @Override
    public void onConnectResult(ResponseInfo<String> responseInfo, String url, Object... params) {
        super.onConnectResult(responseInfo, url, params);
        // The case labels must match exactly the endpoint strings passed to HttpHelper.request;
        // other URLs are ignored.
        switch (url) {
            case "api/Member/Address/AddCarInfo"://新增车辆信息
                praseAddCarInfo(responseInfo);
                break;
            case "api/Member/Address/UpdateCarInfo"://修改车辆信息
                praseUpdateCarInfo(responseInfo);
                break;
            default:
                break;
        }
    }

    @Override
    public void onConnectFailed(HttpException error, String url, Object... params) {
        super.onConnectFailed(error, url, params);
        // Runs for a failure on either endpoint: it clears the waiting state and lets the user
        // retry.
        waitingDialog.disMiss();
        btn_login_commit.setEnabled(true);
        ToastUtil.showGenericToast(me,"网络访问失败");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0://品牌选择界面
                // Nothing changes if the picker was cancelled or returned no data.
                if (resultCode == RESULT_OK && data != null) {
                    carMakeBean = (CarMakeBean) data.getSerializableExtra("carMakeBean");
                    // The chosen entry's own ID becomes the model ID and its PID becomes the make
                    // ID. This also replaces the IDs loaded in edit mode.
                    modelId = carMakeBean.getID();
                    makeId = carMakeBean.getPID();
                    VehicleClass = carMakeBean.getVehicleClass();
                    MakeLogo = carMakeBean.getPicture();
                    add_car_make_name.setText(carMakeBean.getMakeName());//汽车品牌
                    add_car_model_name.setText(carMakeBean.getName());//车系
                    add_car_brand.setText(carMakeBean.getMakeName());//所属品牌
                    // With no picture, the icon is reset to the default drawable, so a logo from
                    // an earlier choice does not stay on screen.
                    if(!TextUtils.isEmpty(carMakeBean.getPicture())) {
                        Picasso.with(me).load(carMakeBean.getPicture()).error(R.mipmap.car_icon).placeholder(R.mipmap.car_icon)
                                .into(add_car_make_name_icon);//汽车图标
                    } else {
                        Picasso.with(me).load(R.mipmap.car_icon).error(R.mipmap.car_icon).placeholder(R.mipmap.car_icon)
                                .into(add_car_make_name_icon);//汽车图标
                    }
                }
                break;
        }
    }

    @Override
    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
        // monthOfYear counts from zero, so 1 is added. Month and day are padded to two digits:
        // month index 2 and day 5 give "-03-05".
        add_car_buy_time.setText(year + "-" + String.format("%02d", monthOfYear + 1) + "-" + String.format("%02d", dayOfMonth));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // The listener is removed while the text is rewritten, because setText would otherwise
        // call onTextChanged again without end.
        add_car_plate.removeTextChangedListener(this);
        add_car_plate.setText(s.toString().toUpperCase());
        // Upper-casing keeps the length the same, so this puts the cursor back at the end. Typing
        // "a" leaves "A" with the cursor after it.
        add_car_plate.setSelection(s.toString().length());
        add_car_plate.addTextChangedListener(this);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }

}
