/*
 * Wallet dashboard that loads the user's balance, integrity-coin count, coupon count and bank
 * cards, and links to the related wallet screens. Every return to the screen clears the card lists
 * and sends three independent requests, whose replies are routed by endpoint tag in
 * onConnectResult. When there are more than two cards, only the first two are shown; tapping the
 * expand link raises the size limit used by the adapter and shows the full list. All three
 * requests share one waiting dialog, and the first reply or failure dismisses it.
 */
package com.alsanix.chexinbang.ui.activity.wallet;

import android.os.Bundle;
import android.view.View;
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
import com.alsanix.chexinbang.ui.activity.coupon.MyCouponListActivity;
import com.alsanix.chexinbang.ui.activity.index.IndexDialogWebActivity;
import com.alsanix.chexinbang.ui.activity.jifen.JifenStoreActivity;
import com.alsanix.chexinbang.ui.view.listview.MyListview;
import com.alsanix.chexinbang.util.ChooseBankUtil;
import com.oblerio.yugecse.ext.adapter.CommonAdapter;
import com.oblerio.yugecse.ext.adapter.ViewHolder;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.ActivityUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.my_wallet_layout)
public class MyWalletActivity extends BasicActivity {
    @ViewInject(R.id.my_wallet_account)
    private TextView my_wallet_account;

    @ViewInject(R.id.my_wallet_account_list)
    private MyListview my_wallet_account_list;

    @ViewInject(R.id.see_my_bank_list)
    private TextView see_my_bank_list;

    @ViewInject(R.id.my_wallet_coupon_num)
    private TextView my_wallet_coupon_num;

    @ViewInject(R.id.my_wallet_chengxinbi_num)
    private TextView my_wallet_chengxinbi_num;

    @ViewInject(R.id.my_bank_add)
    private TextView my_bank_add;
    /**
     * Full card list from the last fetch; the expand link shows it.
     */
    private List<BankInfoBean> bankInfoBeanList;
    /**
     * Holds only the first two cards, used as the preview when there are more than two.
     */
    private List<BankInfoBean> bankInfoBeanList1;
    private CommonAdapter<BankInfoBean> commonAdapter;

    private WaitingDialog waitingDialog;

    /**
     * Number of leading rows the adapter fills with data; it starts at 2 and is set to the full
     * card count when the list is expanded.
     */
    private int size = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // One dialog covers all three requests; whichever reply arrives first dismisses it.
        waitingDialog = new WaitingDialog(me, "加载中...");
        waitingDialog.show();

        bankInfoBeanList = new ArrayList<>();
        bankInfoBeanList1 = new ArrayList<>();
        // Creates commonAdapter, which onResume uses right away, so it must run here first.
        setData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Both lists are emptied and the rows redrawn blank before the new card fetch replies.
        bankInfoBeanList.removeAll(bankInfoBeanList);
        bankInfoBeanList1.removeAll(bankInfoBeanList1);
        commonAdapter.notifyDataChanged(bankInfoBeanList);
        // The three requests run independently and may answer in any order; each reply is routed
        // by its tag.
        queryMyCouponNum();
        queryMoney();
        getBankList();
    }

    @OnClick({R.id.my_wallet_back, R.id.my_wallet_menu, R.id.my_wallet_see_details, R.id.my_wallet_deposit, R.id.my_wallet_coupon_lin, R.id.my_wallet_chengxinbi_lin, R.id.my_wallet_go_charge, R.id.my_wallet_see_bank_card_rel, R.id.see_my_bank_list, R.id.my_bank_add,R.id.my_wallet_desc})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.my_wallet_back:
                finish();
                break;
            case R.id.my_wallet_menu:
                ActivityUtil.goForward(me, SetPayPwdActivity.class, false);
                break;
            case R.id.my_wallet_see_details://查看使用明细
                ActivityUtil.goForward(me, WalletUseDetailsActivity.class, false);
                break;
            case R.id.my_wallet_deposit://提现
                ActivityUtil.goForward(me, WalletDepositBankActivity.class, false);
                break;
            case R.id.my_wallet_coupon_lin://优惠券
                ActivityUtil.goForward(me, MyCouponListActivity.class, false);
                break;
            case R.id.my_wallet_chengxinbi_lin://诚信币
                ActivityUtil.goForward(me, JifenStoreActivity.class, false);
                break;
            case R.id.my_wallet_go_charge://充值
                ActivityUtil.goForward(me, WalletRechargeActivity.class, false);
                break;
            case R.id.my_wallet_see_bank_card_rel://查看全部银行卡
                ActivityUtil.goForward(me, MyBankCardActivity.class, false);
                break;
            case R.id.see_my_bank_list:
                // Expanding sets size to the full count, e.g. five cards give size 5 so all five
                // rows get data; the link is then hidden, so this runs once per display.
                size = bankInfoBeanList.size();
                commonAdapter.notifyDataChanged(bankInfoBeanList);
                see_my_bank_list.setVisibility(View.GONE);
                break;
            case R.id.my_bank_add:
                ActivityUtil.goForward(me, AddBankCardActivity.class, false);
                break;
            case R.id.my_wallet_desc:
                Bundle bundle = new Bundle();
                // The page address and title are passed to the web screen under the keys "url" and
                // "title".
                bundle.putString("url", "http://docs.example/home/Instructions");
                bundle.putString("title", "余额、充值说明");
                ActivityUtil.goForward(me, IndexDialogWebActivity.class, bundle, false);

                break;
        }
    }

    private void setData() {
        commonAdapter = new CommonAdapter<BankInfoBean>(me, bankInfoBeanList, R.layout.bank_list_item) {
            @Override
            public void convert(ViewHolder holder, BankInfoBean bankInfoBean, int position) {
                //只填充前size张卡
                if (position < size) {
                    // Rows at or past size are not filled by convert, so only the first size rows
                    // show card data.
                    ImageView bank_list_item_icon = holder.getView(R.id.bank_list_item_icon);
                    Picasso.with(me).load(ChooseBankUtil.chooseBankLogo(bankInfoBean.getBank())).into(bank_list_item_icon);
                    holder.setText(R.id.bank_list_item_bank, bankInfoBean.getBank());
                    // Same tail rule as the card list screen: the account needs at least four
                    // characters, e.g. "...8899" shows "尾号8899".
                    holder.setText(R.id.bank_list_item_weihao, "尾号" + bankInfoBean.getAccount().substring(bankInfoBean.getAccount().length() - 4, bankInfoBean.getAccount().length()));
                    //姓名首字用*遮挡
                    holder.setText(R.id.bank_list_item_name, "*" + bankInfoBean.getName().substring(1));
                }
            }
        };
        my_wallet_account_list.setAdapter(commonAdapter);
    }

    /**
     * One request returns both the balance and the coin count, which praseQueryMoney splits apart.
     */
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

    private void queryMyCouponNum() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OpenCode", new UserInfo(me).getOpenCode());

            LogUtil.i("queryMyCouponNum jsonObject = " + jsonObject.toString());
            // Returns the coupon count as a plain string, not JSON.
            HttpHelper.request(jsonObject.toString(), "api/Coupons/CouponsRecord/MyCouponsNum", this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void getBankList() {
        JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("OpenCode", new UserInfo(me).getOpenCode());
            jsonObject.put("pageIndex", "1");
            // Uses the same first page of 100 as the card list screen.
            jsonObject.put("pageSize", "100");

            LogUtil.i("wallet getBankList jsonObject = " + jsonObject.toString());
            HttpHelper.request(jsonObject.toString(), "api/Member/MemberBankCard/GetList", this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void praseQueryMoney(ResponseInfo<String> responseInfo) {
        LogUtil.i("QueryMoney result = " + PraseUtil.decryptResult(responseInfo.result));
        // Each parser dismisses the shared dialog, because any of the three replies may arrive
        // first.
        waitingDialog.disMiss();

        BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);

        if (basicRequestBean.code) {
            //返回格式: 余额∮§诚信币
            my_wallet_account.setText(basicRequestBean.ResultJson.split("\u222e§")[0]);
            // The reply must contain the separator: part 0 fills the balance and part 1 the coin
            // count, and a reply without the separator throws here.
            my_wallet_chengxinbi_num.setText(basicRequestBean.ResultJson.split("\u222e§")[1]);
        }
    }

    private void praseQueryMyCouponNum(ResponseInfo<String> responseInfo) {
        LogUtil.i("QueryMyCouponNum result = " + PraseUtil.decryptResult(responseInfo.result));
        waitingDialog.disMiss();

        BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);

        if (basicRequestBean.code) {
            // The count is shown exactly as the server returns it.
            my_wallet_coupon_num.setText(basicRequestBean.ResultJson);
        }
    }

    private void praseGetBankList(ResponseInfo<String> responseInfo) {
        LogUtil.i("wallet getBankList result = " + PraseUtil.decryptResult(responseInfo.result));
        waitingDialog.disMiss();
        waitingDialog.disMiss();
        BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
        if (basicRequestBean.code) {
            BasePageResultBean<List<BankInfoBean>> basePageResultBean = new Gson().fromJson(basicRequestBean.ResultJson, new TypeToken<BasePageResultBean<List<BankInfoBean>>>() {
            }.getType());

            // The add-card link is shown only when the server reports zero cards.
            if (basePageResultBean.total == 0) {
                my_bank_add.setVisibility(View.VISIBLE);
            } else {
                my_bank_add.setVisibility(View.GONE);
            }

            // With more than two cards, e.g. total 5, the preview list gets cards 0 and 1 and the
            // adapter shows those two, while the full list is kept for expanding.
            if (basePageResultBean.total > 2) {
                see_my_bank_list.setVisibility(View.VISIBLE);
                bankInfoBeanList1.add(basePageResultBean.data.get(0));
                bankInfoBeanList1.add(basePageResultBean.data.get(1));

                // The full list is kept but not shown until the expand link is tapped.
                bankInfoBeanList = basePageResultBean.data;
                commonAdapter.notifyDataChanged(bankInfoBeanList1);
            } else {
                see_my_bank_list.setVisibility(View.GONE);
                // Two or fewer cards are shown directly, and the default size of 2 already covers
                // them all.
                commonAdapter.notifyDataChanged(basePageResultBean.data);
            }
        }
    }

    @Override
    public void onConnectResult(ResponseInfo<String> responseInfo, String tag, Object... args) {
        super.onConnectResult(responseInfo, tag, args);

        // Routes each reply by the exact endpoint path used when the request was sent.
        switch (tag) {
            case "api/Capital/PwdManage/GetMoney":
                praseQueryMoney(responseInfo);
                break;
            case "api/Coupons/CouponsRecord/MyCouponsNum":
                praseQueryMyCouponNum(responseInfo);
                break;
            case "api/Member/MemberBankCard/GetList":
                praseGetBankList(responseInfo);
                break;
        }
    }

    @Override
    public void onConnectFailed(HttpException e, String tag, Object... args) {
        super.onConnectFailed(e, tag, args);
        // Any failure among the three requests dismisses the shared dialog and shows one toast.
        waitingDialog.disMiss();
        ToastUtil.showGenericToast(me, "网络访问失败");
    }
}
