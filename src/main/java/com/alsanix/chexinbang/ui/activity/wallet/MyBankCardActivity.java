/*
 * Shows the signed-in user's bound bank cards in a swipe-to-reveal list, where each row's single
 * revealed action unbinds that card. Every return to the screen clears the list and sends a fresh
 * list request. Both the list request and the unbind request use their endpoint path as a tag, and
 * onConnectResult uses that tag to pick the parser. A successful unbind triggers a new list
 * request, so the list is only ever refilled from the server reply.
 */
package com.alsanix.chexinbang.ui.activity.wallet;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import com.alsanix.chexinbang.data.bankbean.BankInfoBean;
import com.alsanix.chexinbang.data.basebean.BasePageResultBean;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.dialog.WaitingDialog;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.alsanix.chexinbang.ui.view.listview.swipedeletelistview.swipemenulistview.SwipeMenu;
import com.alsanix.chexinbang.ui.view.listview.swipedeletelistview.swipemenulistview.SwipeMenuCreator;
import com.alsanix.chexinbang.ui.view.listview.swipedeletelistview.swipemenulistview.SwipeMenuItem;
import com.alsanix.chexinbang.ui.view.listview.swipedeletelistview.swipemenulistview.SwipeMenuListView;
import com.alsanix.chexinbang.util.ChooseBankUtil;
import com.oblerio.yugecse.ext.adapter.CommonAdapter;
import com.oblerio.yugecse.ext.adapter.ViewHolder;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.DensityUtil;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.ActivityUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.my_bank_card_list_layout)
public class MyBankCardActivity extends BasicActivity {
    @ViewInject(R.id.my_bank_card_listview)
    private SwipeMenuListView my_bank_card_listview;

    /**
     * Backing list for the adapter; a successful fetch replaces it, and swipe-menu positions index
     * into it.
     */
    private List<BankInfoBean> bankInfoBeanList;
    private CommonAdapter<BankInfoBean> commonAdapter;

    /**
     * Empty-state hint, shown only when the server reports zero cards; tapping it also opens the
     * add-card screen.
     */
    @ViewInject(R.id.my_bank_card_no)
    private TextView my_bank_card_no;

    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;
    @ViewInject(R.id.tool_bar_menu)
    private Button tool_bar_menu;

    /**
     * Shown once in onCreate and dismissed by the list reply or by any failed request.
     */
    private WaitingDialog waitingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tool_bar_title.setText("我的银行卡");
        tool_bar_menu.setText("添加");

        waitingDialog = new WaitingDialog(me, "加载中...");
        waitingDialog.show();
        // The list must exist before setData, because the adapter is built around it, and setData
        // must run before onResume, which calls commonAdapter.
        bankInfoBeanList = new ArrayList<>();

        setData();
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Empties the rows while the new fetch is in flight, so cards from before leaving the
        // screen (for example, before adding a card) are not shown as current.
        bankInfoBeanList.removeAll(bankInfoBeanList);
        commonAdapter.notifyDataChanged(bankInfoBeanList);
        getBankList();
    }

    @OnClick({R.id.my_bank_card_no, R.id.tool_bar_menu, R.id.tool_bar_back})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.my_bank_card_no:
            // The empty-state hint and the toolbar button both lead to the add-card screen.
            case R.id.tool_bar_menu:
                ActivityUtil.goForward(me, AddBankCardActivity.class, false);
                break;
            case R.id.tool_bar_back:
                finish();
                break;
        }
    }

    private void init() {
        // Each row gets exactly one menu item, so index 0 in the click listener below always means
        // unbind.
        SwipeMenuCreator creator = new SwipeMenuCreator() {

            @Override
            public void create(SwipeMenu menu) {
                SwipeMenuItem deleteItem = new SwipeMenuItem(
                        getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.parseColor("#008DD9")));
                deleteItem.setWidth(DensityUtil.dip2px(me, 90));
                deleteItem.setTitle("解绑");
                deleteItem.setTitleSize(18);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };

        my_bank_card_listview.setMenuCreator(creator);

        my_bank_card_listview.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        delBankCard(bankInfoBeanList.get(position).getID());
                        break;
                }
            }
        });
    }

    private void setData() {
        commonAdapter = new CommonAdapter<BankInfoBean>(me, bankInfoBeanList, R.layout.bank_list_item) {
            @Override
            public void convert(ViewHolder holder, BankInfoBean bankInfoBean, int position) {

                ImageView bank_list_item_icon = holder.getView(R.id.bank_list_item_icon);

                // The logo resource is chosen from the bank name string.
                Picasso.with(me).load(ChooseBankUtil.chooseBankLogo(bankInfoBean.getBank())).into(bank_list_item_icon);

                holder.setText(R.id.bank_list_item_bank, bankInfoBean.getBank());

                // Shows the last four characters of the account, e.g. "6222020200112233" gives
                // "尾号2233"; the account must have at least four characters or substring throws.
                holder.setText(R.id.bank_list_item_weihao, "尾号" + bankInfoBean.getAccount().substring(bankInfoBean.getAccount().length() - 4, bankInfoBean.getAccount().length()));

                //姓名首字用*遮挡
                holder.setText(R.id.bank_list_item_name, "*" + bankInfoBean.getName().substring(1));
            }
        };
        my_bank_card_listview.setAdapter(commonAdapter);
    }

    private void getBankList() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("OpenCode", new UserInfo(me).getOpenCode());
            // Asks for the first page of 100, so at most 100 cards are requested.
            jsonObject.put("pageIndex", "1");
            jsonObject.put("pageSize", "100");

            LogUtil.i("getBankList jsonObject = " + jsonObject.toString());
            // The endpoint path doubles as the tag that onConnectResult switches on, and this
            // activity receives the callback.
            HttpHelper.request(jsonObject.toString(), "api/Member/MemberBankCard/GetList", this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void delBankCard(long Id) {
        JSONObject jsonObject = new JSONObject();

        try {
            // The card's ID from the server list identifies which card to unbind.
            jsonObject.put("ID", Id);

            HttpHelper.request(jsonObject.toString(), "api/Member/MemberBankCard/DelFunds", this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void praseGetBankList(ResponseInfo<String> responseInfo) {
        LogUtil.i("getBankList result = " + PraseUtil.decryptResult(responseInfo.result));
        // Dismissed before the result code is checked, so an error reply still clears the spinner.
        waitingDialog.disMiss();
        BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
        if (basicRequestBean.code) {
            BasePageResultBean<List<BankInfoBean>> basePageResultBean =new Gson().fromJson(basicRequestBean.ResultJson,new TypeToken<BasePageResultBean<List<BankInfoBean>>>(){}.getType());
            // The hint depends on the server's total count, not on the length of the returned
            // page.
            if(basePageResultBean.total ==0){
                my_bank_card_no.setVisibility(View.VISIBLE);
            }else{
                my_bank_card_no.setVisibility(View.GONE);
            }
            // Reassigned so later swipe positions index into the freshly returned page.
            bankInfoBeanList = basePageResultBean.data;
            commonAdapter.notifyDataChanged(bankInfoBeanList);
        }
    }

    private void praseDelBankCard(ResponseInfo<String> responseInfo) {
        LogUtil.i("DelBankCard result = " + PraseUtil.decryptResult(responseInfo.result));

        BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
        // On success the list is fetched again, which refreshes rows and the hint; an error code
        // is ignored with no message.
        if (basicRequestBean.code) {
            getBankList();
        }
    }

    @Override
    public void onConnectResult(ResponseInfo<String> responseInfo, String tag, Object... args) {
        super.onConnectResult(responseInfo, tag, args);

        // Tags are matched as exact endpoint strings; any other tag gets only the base-class
        // handling.
        switch (tag) {
            case "api/Member/MemberBankCard/GetList":
                praseGetBankList(responseInfo);
                break;
            case "api/Member/MemberBankCard/DelFunds":
                praseDelBankCard(responseInfo);
                break;
        }
    }

    @Override
    public void onConnectFailed(HttpException e, String tag, Object... args) {
        super.onConnectFailed(e, tag, args);
        // Runs for a failed list or unbind request alike; it dismisses the spinner and shows a
        // toast but leaves the list as it was.
        waitingDialog.disMiss();
        ToastUtil.showGenericToast(me, "网络访问失败");
    }
}
