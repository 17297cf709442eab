/*
 * Lists the user's bank cards so one can be chosen as the withdrawal target. getBankList runs on
 * every onResume, so the list reloads after returning from AddBankCardActivity or
 * WalletDepositActivity. Tapping a row passes that card's BankInfoBean under the key
 * "bankInfoBean", which WalletDepositActivity reads in its onCreate. The add-card link is visible
 * only when the server reports zero cards.
 */
package com.alsanix.chexinbang.ui.activity.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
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
import com.alsanix.chexinbang.util.ChooseBankUtil;
import com.oblerio.yugecse.ext.adapter.CommonAdapter;
import com.oblerio.yugecse.ext.adapter.ViewHolder;
import com.oblerio.yugecse.ext.listener.NetHttpInterface;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.ActivityUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.wallet_deposit_bank_layout)
public class WalletDepositBankActivity extends BasicActivity {

    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;

    @ViewInject(R.id.wallet_deposit_list)
    private ListView wallet_deposit_list;

    @ViewInject(R.id.wallet_deposit_add)
    private TextView wallet_deposit_add;

    private WaitingDialog waitingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        tool_bar_title.setText("选择转出账户");

        // The dialog is shown only here, while getBankList dismisses it in both callbacks on every
        // resume, so later reloads run without a visible dialog.
        waitingDialog = new WaitingDialog(me, "加载中...");
        waitingDialog.show();

        wallet_deposit_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The cast assumes the adapter's items are the BankInfoBean objects it was built
                // from in getBankList.
                BankInfoBean bankInfoBean = (BankInfoBean) parent.getItemAtPosition(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("bankInfoBean", bankInfoBean);
                ActivityUtil.goForward(me, WalletDepositActivity.class, bundle, false);
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Called here rather than in onCreate so that a card added in AddBankCardActivity appears
        // once this screen is back in front.
        getBankList();
    }

    @OnClick({R.id.tool_bar_back, R.id.wallet_deposit_add})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tool_bar_back:
                finish();
                break;
            case R.id.wallet_deposit_add:
                ActivityUtil.goForward(me, AddBankCardActivity.class, false);
                break;
        }
    }

    /**
     * 获取添加银行卡列表
     */
    private void getBankList() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OpenCode", new UserInfo(me).getOpenCode());
            // Only page 1 with page size 100 is requested and no further page is fetched, so the
            // list shows at most what that single page returns.
            jsonObject.put("pageIndex", "1");
            jsonObject.put("pageSize", "100");
            LogUtil.i("wallet getBankList jsonObject = " + jsonObject.toString());
            HttpHelper.request(jsonObject.toString(), "api/Member/MemberBankCard/GetList", new NetHttpInterface() {
                @Override
                public void onConnectResult(ResponseInfo<String> responseInfo, String s, Object... objects) {
                    LogUtil.i("wallet getBankList result = " + PraseUtil.decryptResult(responseInfo.result));
                    waitingDialog.disMiss();
                    BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
                    // On a non-success reply nothing is updated: the previous list and link
                    // visibility remain.
                    if (basicRequestBean.code) {
                        Gson gson = new Gson();
                        BasePageResultBean<List<BankInfoBean>> bodybean = gson.fromJson(basicRequestBean.ResultJson,
                                new TypeToken<BasePageResultBean<List<BankInfoBean>>>() {
                                }.getType());
                        // The reported total, not the size of data, decides the add link: with
                        // total 0 the link is shown, otherwise it is hidden.
                        if (bodybean.total == 0) {
                            wallet_deposit_add.setVisibility(View.VISIBLE);
                        } else {
                            wallet_deposit_add.setVisibility(View.GONE);
                        }
                        // A new adapter replaces the old one on each reload, so the rows always
                        // reflect the latest reply.
                        wallet_deposit_list.setAdapter(new CommonAdapter<BankInfoBean>(me,
                                bodybean.data, R.layout.bank_list_item) {
                            @Override
                            public void convert(ViewHolder helper, final BankInfoBean item, int position) {

                                ImageView bank_list_item_icon = helper.getView(R.id.bank_list_item_icon);
                                Picasso.with(me).load(ChooseBankUtil.chooseBankLogo(item.getBank()))
                                        .into(bank_list_item_icon);
                                helper.setText(R.id.bank_list_item_bank, item.getBank());
                                // Accounts shorter than four characters would make substring
                                // throw; an account ending "...4321" shows 4321 after the prefix.
                                helper.setText(R.id.bank_list_item_weihao, "尾号" + item.getAccount()
                                        .substring(item.getAccount().length() - 4, item.getAccount().length()));
                                // The name's first character becomes "*". The name must not be
                                // empty.
                                helper.setText(R.id.bank_list_item_name, "*" + item.getName().substring(1));
                            }
                        });
                    }
                }

                @Override
                public void onConnectFailed(HttpException e, String s, Object... objects) {
                    // A failed load leaves any adapter set by an earlier reload in place and shows
                    // a network-failure toast.
                    waitingDialog.disMiss();
                    ToastUtil.showGenericToast(me, "网络访问失败");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
