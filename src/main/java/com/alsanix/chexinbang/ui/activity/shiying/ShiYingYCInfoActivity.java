/*
 * Collects a person's details for a remote continuing-education enrollment, checks them and
 * submits them, then opens online payment for the returned enrollment. The two pickers fill
 * read-only text views from fixed string arrays. The last chosen index of each picker is kept in
 * checkedItem or checkedItem1, so each dialog reopens on that entry. The commit click runs the
 * checks in a fixed order and calls addEducation only when all of them pass. addEducation reads
 * the same views again to build the JSON request, and on a successful reply hands the parsed
 * ShiYingYCBean to OnlinePayActivity in a bundle tagged "shiying".
 */
package com.alsanix.chexinbang.ui.activity.shiying;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.data.shiyingbean.ShiYingYCBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.dialog.WaitingDialog;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.alsanix.chexinbang.ui.activity.order.OnlinePayActivity;
import com.alsanix.chexinbang.util.judge.IdCard;
import com.alsanix.chexinbang.util.judge.Phone;
import com.oblerio.yugecse.ext.listener.NetHttpInterface;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.ActivityUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.sy_yc_info_layout)
public class ShiYingYCInfoActivity extends BasicActivity {

    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;
    @ViewInject(R.id.sy_yc_info_type)
    private TextView sy_yc_info_type;
    @ViewInject(R.id.sy_yc_info_ygs)
    private TextView sy_yc_info_ygs;
    @ViewInject(R.id.sy_yc_info_name)
    private EditText sy_yc_info_name;
    @ViewInject(R.id.sy_yc_info_idcard)
    private EditText sy_yc_info_idcard;
    @ViewInject(R.id.sy_yc_info_work)
    private EditText sy_yc_info_work;
    @ViewInject(R.id.sy_yc_info_phone)
    private EditText sy_yc_info_phone;

    /**
     * Created once in onCreate and shown for the length of each submission; both network callbacks
     * dismiss it.
     */
    private WaitingDialog waitingDialog;
    /**
     * Choices for the type picker; the chosen label itself, not its index, is sent as the Remark
     * field.
     */
    private String[] type = {"货运", "客运", "出租车", "机动车维修", "危险品货运"};
    /**
     * Choices for the sy_yc_info_ygs picker; the chosen name is sent as the YunGuanSuo field.
     */
    private String[] county = {"渝中区", "南岸区", "巴南区", "渝北区", "江北区", "九龙坡区", "大渡口区", "合川区",
            "铜梁区", "璧山区", "沙坪坝区", "江津区", "潼南县", "大足区", "荣昌区", "北碚新区",
            "綦江区", "北碚区", "永川区", "城口县", "巫溪县", "巫山县", "开县", "云阳县",
            "奉节县", "万州区", "梁平县", "垫江县", "忠县", "石柱县", "长寿区", "丰都县",
            "黔江区", "酉阳土家族苗族自治区", "秀山土家族苗族自治区", "彭水苗族土家族自治区",
            "涪陵区", "武隆县", "南川区", "万盛区"};
    /**
     * Index highlighted when the type dialog opens; starting at 0 the first entry is marked even
     * though the text view stays empty until the user actually taps an item.
     */
    private int checkedItem = 0;
    /**
     * Same role as checkedItem, for the sy_yc_info_ygs picker.
     */
    private int checkedItem1 = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tool_bar_title.setText("网络远程继续教育");
        waitingDialog = new WaitingDialog(me, "提交中...");
    }
    @OnClick({R.id.tool_bar_back, R.id.sy_yc_info_type, R.id.sy_yc_info_ygs, R.id.sy_yc_info_commit})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tool_bar_back:
                finish();
                break;
            case R.id.sy_yc_info_type:
                AlertDialog.Builder builder = new AlertDialog.Builder(me);
                // The listener stores both the index and the label, so the next opening of this
                // dialog marks the same row as checked.
                builder.setSingleChoiceItems(type, checkedItem, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int position) {//position为单击的选项
                        checkedItem = position;
                        sy_yc_info_type.setText(type[position]);
                        // Dismissing on tap makes the list act as a one-tap picker with no confirm
                        // button.
                        dialog.dismiss();
                    }
                });
                builder.create().show();
                break;
            case R.id.sy_yc_info_ygs:
                AlertDialog.Builder builder1 = new AlertDialog.Builder(me);
                builder1.setSingleChoiceItems(county, checkedItem1, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int position) {//position为单击的选项
                        checkedItem1 = position;
                        sy_yc_info_ygs.setText(county[position]);
                        dialog.dismiss();
                    }
                });
                builder1.create().show();
                break;
            case R.id.sy_yc_info_commit:
                // Checks run in this order: name, ID number, mobile number, type, sy_yc_info_ygs,
                // then the address field. The first failing check shows its own toast and stops,
                // so at most one message appears per tap.
                if (!TextUtils.isEmpty(sy_yc_info_name.getText().toString())) {
                    IdCard idCard = new IdCard(sy_yc_info_idcard.getText().toString());
                    if (idCard.isCorrect()) {
                        if (Phone.isMobileNO(sy_yc_info_phone.getText().toString())) {
                            if (!TextUtils.isEmpty(sy_yc_info_type.getText().toString())) {
                                if (!TextUtils.isEmpty(sy_yc_info_ygs.getText().toString())) {
                                    // Only emptiness is checked here, so any non-empty text is
                                    // accepted, including spaces only.
                                    if (!TextUtils.isEmpty(sy_yc_info_work.getText().toString())) {


                                        addEducation();


                                    } else {
                                        ToastUtil.showGenericToast(me, "请填写公司地址");
                                    }
                                } else {
                                    ToastUtil.showGenericToast(me, "请选择隶属运管所");
                                }
                            } else {
                                ToastUtil.showGenericToast(me, "请选择类型");
                            }
                        } else {
                            ToastUtil.showGenericToast(me, "请填写正确的手机号码");
                        }

                    } else {
                        ToastUtil.showGenericToast(me, "请填写正确的身份证号");
                    }
                } else {
                    ToastUtil.showGenericToast(me, "请填写您的姓名");
                }
                break;
        }
    }

    private void addEducation() {
        // Shown before the JSON is built, so a tap on commit immediately blocks the form until a
        // callback dismisses it.
        waitingDialog.show();
        JSONObject jsonObject = new JSONObject();
        try {
            // Ties the enrollment to the stored user's OpenCode; ShiYingYCListActivity sends the
            // same stored value when it lists enrollments.
            jsonObject.put("OpenCode", new UserInfo(me).getOpenCode());
            jsonObject.put("Name", sy_yc_info_name.getText().toString());
            // Sex is always sent as an empty string; the form has no field for it.
            jsonObject.put("Sex","");
            jsonObject.put("IDCard", sy_yc_info_idcard.getText().toString());
            jsonObject.put("Address", sy_yc_info_work.getText().toString());
            jsonObject.put("Remark",sy_yc_info_type.getText().toString());
            jsonObject.put("YunGuanSuo", sy_yc_info_ygs.getText().toString());
            jsonObject.put("Telephone", sy_yc_info_phone.getText().toString());
            // The payload goes out as a JSON string, and HttpHelper reports back through exactly
            // one of the two callbacks below.
            HttpHelper.request(jsonObject.toString(), "api/SYEducotion/SYEducotion/AddSYEducotion", new NetHttpInterface() {
                @Override
                public void onConnectResult(ResponseInfo<String> responseInfo, String
                        responseName, Object... params) {
                    // The decrypted body is only logged; the branch below depends on what
                    // parseResult returns.
                    LogUtil.i("addEducation result = " + PraseUtil.decryptResult(responseInfo.result));
                    waitingDialog.disMiss();
                    BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
                    // code is the server's success flag; Message is shown in both branches, so the
                    // user always sees the server's own text.
                    if (basicRequestBean.code) {
                        ToastUtil.showGenericToast(me, basicRequestBean.Message);
                        // ResultJson carries the created enrollment, which the payment screen
                        // receives as a Serializable extra next to the "shiying" state key.
                        ShiYingYCBean shiYingYCBean = new Gson().fromJson(basicRequestBean.ResultJson, ShiYingYCBean.class);
                        Bundle bundle = new Bundle();
                        bundle.putString("state","shiying");
                        bundle.putSerializable("shiYingYCBean", shiYingYCBean);
                        ActivityUtil.goForward(me, OnlinePayActivity.class, bundle, false);
                    } else {
                        ToastUtil.showGenericToast(me, basicRequestBean.Message);
                    }
                }

                @Override
                public void onConnectFailed(HttpException exception, String responseName, Object... params) {
                    // Dismissed before the toast so the form is usable again and the user can
                    // resubmit.
                    waitingDialog.disMiss();
                    ToastUtil.showGenericToast(me, "网络访问失败");
                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
