/*
 * Lets the user register a bank card. The screen collects a card number, an account holder name
 * and a bank picked from an icon grid dialog, checks them, then posts them as JSON to the member
 * bank card endpoint and goes back on success. The grid and the bank name lookup share two
 * parallel lists, which onCreate fills before the dialog can be shown. A tap on grid position i
 * writes listBank entry i into the bank field, and that field's text is later sent as the Bank
 * value.
 */
package com.alsanix.chexinbang.ui.activity.wallet;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.TextView;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.alsanix.chexinbang.ui.view.gridview.MyGridView;
import com.alsanix.chexinbang.util.judge.BankCard;
import com.oblerio.yugecse.ext.adapter.CommonAdapter;
import com.oblerio.yugecse.ext.adapter.ViewHolder;
import com.oblerio.yugecse.ext.listener.NetHttpInterface;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.ActivityUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.add_bank_card_layout)
public class AddBankCardActivity extends BasicActivity {

    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;

    @ViewInject(R.id.add_bank_card_number)
    private EditText add_bank_card_number;

    @ViewInject(R.id.add_bank_card_name)
    private EditText add_bank_card_name;

    /**
     * Holds the chosen bank name and is filled only by the dialog; the commit check treats empty
     * text here as "no bank picked".
     */
    @ViewInject(R.id.add_bank_card_type)
    private TextView add_bank_card_type;

    /**
     * listImage and listBank are parallel: index i of one pairs with index i of the other, so any
     * entry added, removed or reordered must change both lists the same way.
     */
    private List<Integer> listImage;
    private List<String> listBank;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tool_bar_title.setText("添加银行卡");

        // Only the dialog object is built here; its grid is set up in BankTypeDialog.onCreate,
        // which Android runs on the first show(), and by then AddList has filled both lists.
        dialog = new BankTypeDialog(me);
        listImage = new ArrayList<Integer>();
        listBank = new ArrayList<String>();
        AddList();
    }

    @OnClick(value = {R.id.add_car_make_name_lin, R.id.btn_my_bank_card_commit, R.id.tool_bar_back})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.add_car_make_name_lin:
                dialog.show();
                break;
            case R.id.btn_my_bank_card_commit:
                // Checks run in a fixed order (bank, then name, then number) and only the first
                // failing one shows a toast; with no bank picked and an empty name, only the bank
                // prompt appears. The number is judged solely by BankCard.check, with no separate
                // empty test.
                if(!TextUtils.isEmpty(add_bank_card_type.getText().toString())){
                    if(!TextUtils.isEmpty(add_bank_card_name.getText().toString())){
                        BankCard bankCard = new BankCard(add_bank_card_number.getText().toString());
                        if(bankCard.check()){
                            addBankCard();
                        }else{
                            ToastUtil.showGenericToast(me,"请输入正确的开户账号");
                        }
                    }else {
                            ToastUtil.showGenericToast(me, "请输入开户人姓名");
                    }
                }else {
                    ToastUtil.showGenericToast(me, "请选择开户行");
                }
                break;
            case R.id.tool_bar_back:
                finish();
                break;
        }
    }

    /**
     * Adds 18 icons and 18 names in matching order, so grid position 0 shows the first icon and
     * selects the first name, and so on to position 17.
     */
    private void AddList() {
        listImage.add(R.mipmap.gongshang_bank);
        listImage.add(R.mipmap.guangda_bank);
        listImage.add(R.mipmap.hankou_bank);
        listImage.add(R.mipmap.huaxia_bank);
        listImage.add(R.mipmap.jianshe_bank);
        listImage.add(R.mipmap.jiaotong_bank);
        listImage.add(R.mipmap.minsheng_bank);
        listImage.add(R.mipmap.nongye_bank);
        listImage.add(R.mipmap.pufa_bank);
        listImage.add(R.mipmap.shenzhengfazhan_bank);
        listImage.add(R.mipmap.xingye_bank);
        listImage.add(R.mipmap.youzheng_bank);
        listImage.add(R.mipmap.cqyh);
        listImage.add(R.mipmap.cqsxyh);
        listImage.add(R.mipmap.cqncsyyh);
        listImage.add(R.mipmap.zhaoshang_bank);
        listImage.add(R.mipmap.zhongguo_bank);
        listImage.add(R.mipmap.zhongxin_bank);

        listBank.add("中国工商银行");
        listBank.add("中国光大银行");
        listBank.add("汉口银行");
        listBank.add("华夏银行");
        listBank.add("中国建设银行");
        listBank.add("交通银行");
        listBank.add("中国民生银行");
        listBank.add("中国农业银行");
        listBank.add("浦发银行");
        listBank.add("深圳发展银行");
        listBank.add("兴业银行");
        listBank.add("中国邮政储蓄");
        listBank.add("重庆银行");
        listBank.add("重庆三峡银行");
        listBank.add("重庆农村商业银行");
        listBank.add("招商银行");
        listBank.add("中国银行");
        listBank.add("中信银行");
    }

    /**
     * Declared as a non-static inner class, so it reads the activity's listImage, listBank and
     * add_bank_card_type directly.
     */
    class BankTypeDialog extends Dialog {

        public BankTypeDialog(Context context) {
            super(context);
        }

        public BankTypeDialog(Context context, int themeResId) {
            super(context, themeResId);
        }

        protected BankTypeDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
            super(context, cancelable, cancelListener);
        }

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            setContentView(R.layout.bank_card_type_layout);
            setTitle("选择开户行");
            setCanceledOnTouchOutside(true);

            MyGridView bank_card_type_grid = (MyGridView) findViewById(R.id.bank_card_type_grid);
            // The grid shows only icons; the name for a tapped cell is looked up in listBank by
            // the same position, so a shorter listBank would make listBank.get throw for the extra
            // cells.
            bank_card_type_grid.setAdapter(new CommonAdapter<Integer>(me, listImage, R.layout.bank_card_type_item_image) {
                @Override
                public void convert(ViewHolder holder, Integer integer, int position) {
                    holder.setImageResource(R.id.bank_card_type_item_image, integer);
                }
            });
            bank_card_type_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    add_bank_card_type.setText(listBank.get(position));
                    dismiss();
                }
            });
        }
    }

    /**
     * Created once in onCreate and reused, so every later show() brings back the same dialog and
     * grid.
     */
    private BankTypeDialog dialog;

    /**
     * Reads every field again at send time, adds OpenCode from UserInfo plus fixed Type and
     * BankNumber values, and posts the JSON string. A JSONException stops the method before the
     * request is made and is only printed.
     */
    private void addBankCard() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OpenCode", new UserInfo(me).getOpenCode());
            jsonObject.put("Name", add_bank_card_name.getText().toString());
            jsonObject.put("Account", add_bank_card_number.getText().toString());
            jsonObject.put("Bank", add_bank_card_type.getText().toString());
            jsonObject.put("Type", "银行卡");
            // BankNumber is always sent as the fixed string "0" and is not taken from any input.
            jsonObject.put("BankNumber","0");
            // 不记录账号等敏感信息
            LogUtil.i("addBankCard Bank = " + add_bank_card_type.getText().toString());
            HttpHelper.request(jsonObject.toString(), "api/Member/MemberBankCard/AddFunds", new NetHttpInterface() {
                @Override
                public void onConnectResult(ResponseInfo<String> responseInfo, String callbackType, Object... objects) {
                    LogUtil.i("addBankCard result = " + PraseUtil.decryptResult(responseInfo.result));
                    // The raw result is parsed into a BasicRequestBean; a true code closes this
                    // screen through ActivityUtil.goBack, otherwise the server's Message is shown
                    // and the form stays open for another try.
                    BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
                    if (basicRequestBean.code) {
                        ActivityUtil.goBack(me);
                    } else {
                        ToastUtil.showGenericToast(me, basicRequestBean.Message);
                    }
                }

                @Override
                public void onConnectFailed(HttpException e, String callbackType, Object... objects) {
                    // A network failure only shows a generic toast; the fields keep their text, so
                    // the user can tap commit again.
                    ToastUtil.showGenericToast(me, "网络访问失败");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
