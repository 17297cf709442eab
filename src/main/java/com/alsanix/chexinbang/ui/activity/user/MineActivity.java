/*
 * Shows the account page: a header with avatar, name and three order counters, and a fixed ten-row
 * menu of account features. onCreate builds the menu rows once. Each onResume re-renders the
 * header from the stored UserInfo and sends two requests, one for order counts and one for
 * per-feature counts, whose replies arrive in onConnectResult keyed by the request path. Row
 * positions are shared by three places: the list built in addData, the item-click switch and the
 * count update loop, so reordering rows means changing all three. Most taps check the stored login
 * flag first and send signed-out users to LoginActivity.
 */
package com.alsanix.chexinbang.ui.activity.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.picasso.Picasso;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.CountBean;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.data.orderbean.OrderNumBean;
import com.alsanix.chexinbang.data.user.MineBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.alsanix.chexinbang.ui.activity.AboutUsActivity;
import com.alsanix.chexinbang.ui.activity.carfriend.MyCarFriendActivity;
import com.alsanix.chexinbang.ui.activity.mycar.MyCarListActivity;
import com.alsanix.chexinbang.ui.activity.order.OrderListActivity;
import com.alsanix.chexinbang.ui.activity.preservecarrecord.PreserveCarRecordActivity;
import com.alsanix.chexinbang.ui.activity.recommand.RecommandActivity;
import com.alsanix.chexinbang.ui.activity.rights.RightsListActivity;
import com.alsanix.chexinbang.ui.activity.suggest.AddSuggestActivity;
import com.alsanix.chexinbang.ui.activity.wallet.MyWalletActivity;
import com.alsanix.chexinbang.ui.view.imageview.CircleImageView;
import com.alsanix.chexinbang.ui.view.listview.MyListview;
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

/**
 * 我的
 */
@ContentView(R.layout.mine_layout)
public class MineActivity extends BasicActivity {
	@ViewInject(R.id.mine_icon)
	private CircleImageView mine_icon; // 头像
	@ViewInject(R.id.mine_name)
	private TextView mine_name; // 姓名
	@ViewInject(R.id.mine_all_num)
	private TextView mine_all_num; // 全部订单数量
	@ViewInject(R.id.mine_wait_service_num)
	private TextView mine_wait_service_num; // 待服务订单数量
	@ViewInject(R.id.mine_wait_pay_num)
	private TextView mine_wait_pay_num; // 待支付订单数量
	@ViewInject(R.id.mine_list)
	private MyListview mine_list; // 列表
	/**
	 * Backing list for the adapter: rows are appended in addData, and their descriptions are
	 * rewritten in place when the count reply arrives, so the adapter must be notified after each
	 * change.
	 */
	private List<MineBean> mineBeanList; // 列表数据
	private CommonAdapter<MineBean> commonAdapter; // 列表适配器

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must be created before addData, which appends the ten rows and hands this same list to
		// the adapter.
		mineBeanList = new ArrayList<>();
		addData();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UserInfo userInfo = new UserInfo(me);
		// Sent on every resume, so the counters refresh each time the page returns to the front;
		// the reply is handled under the same path string in onConnectResult.
		HttpHelper.request(new UserInfo(me).getOpenCode(), "api/GetOrder/ManageOrder/GetOrderNum", this);
		getParamCount();
		// The header follows the stored login flag: when signed in it shows the saved avatar, or
		// the default image if the avatar URL is empty; when signed out it shows the default image
		// and a login prompt.
		if (userInfo.getIsLogin()) {
			if (!TextUtils.isEmpty(userInfo.getAvatar())) {
				// The same default image serves as both placeholder and error image, so a slow or
				// failed download still shows it.
				Picasso.with(me).load(userInfo.getAvatar()).error(R.mipmap.shiying_index_retest).placeholder(R
						.mipmap.shiying_index_retest).into(mine_icon);
			} else {
				Picasso.with(me).load(R.mipmap.shiying_index_retest).error(R.mipmap.shiying_index_retest).placeholder
						(R.mipmap.shiying_index_retest).into(mine_icon);
			}
			mine_name.setText(userInfo.getName());
		} else {
			mine_icon.setImageResource(R.mipmap.shiying_index_retest);
			mine_name.setText("点击登录");
		}
	}

	@OnClick(
			{R.id.index_message, R.id.mine_setting, R.id.mine_user_lin, R.id.mine_sign_in, R.id.mine_all_lin, R.id
					.mine_wait_pay_lin, R.id.mine_wait_service_lin, R.id.mine_exit})
	public void onViewClick(View view) {
		switch (view.getId()) {
			case R.id.index_message:
				ActivityUtil.goForward(me, SettingActivity.class, 0);
				break;
			case R.id.mine_setting:
				finish();
				break;
			case R.id.mine_user_lin:
				if (new UserInfo(me).getIsLogin()) {
					ActivityUtil.goForward(me, UserInfoActivity.class, 0);
				} else {
					ActivityUtil.goForward(me, LoginActivity.class, 0);
				}
				break;
			case R.id.mine_sign_in:
				if (new UserInfo(me).getIsLogin()) {
					ActivityUtil.goForward(me, SignInActivity.class, 0);
				} else {
					ActivityUtil.goForward(me, LoginActivity.class, 0);
				}
				break;
			case R.id.mine_all_lin:
				if (new UserInfo(me).getIsLogin()) {
					ActivityUtil.goForward(me, OrderListActivity.class, 0);
				} else {
					ActivityUtil.goForward(me, LoginActivity.class, 0);
				}
				break;
			case R.id.mine_wait_pay_lin:
				if (new UserInfo(me).getIsLogin()) {
					// The two filtered entries differ only in the paystatus extra: "0" here for
					// waiting-to-pay and "1" below for waiting-for-service. The all-orders entry
					// passes no extra.
					Bundle bundle = new Bundle();
					bundle.putString("paystatus", "0");
					ActivityUtil.goForward(me, OrderListActivity.class, bundle, false);
				} else {
					ActivityUtil.goForward(me, LoginActivity.class, 0);
				}
				break;
			case R.id.mine_wait_service_lin:
				if (new UserInfo(me).getIsLogin()) {
					Bundle bundle = new Bundle();
					bundle.putString("paystatus", "1");
					ActivityUtil.goForward(me, OrderListActivity.class, bundle, false);
				} else {
					ActivityUtil.goForward(me, LoginActivity.class, 0);
				}
				break;
			case R.id.mine_exit:
				if (new UserInfo(me).getIsLogin()) {
					AlertDialog.Builder builder = new AlertDialog.Builder(me);
					builder.setMessage("是否确认退出当前账号？");
					builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							// Signing out clears the login flag, OpenCode, avatar, name and car
							// fields, so the next onResume renders the signed-out header and zero
							// counters; the login screen is then opened.
							UserInfo userInfo = new UserInfo(me);
							userInfo.setIsLogin(false);
							userInfo.setOpenCode("");
							userInfo.setAvatar("");
							userInfo.setName("");

							userInfo.setMakeName("");
							userInfo.setMakeLogo("");
							userInfo.setModelName("");
							dialog.dismiss();
							ActivityUtil.goForward(me, LoginActivity.class, 0);
						}
					});
					builder.setNegativeButton("取消", null);
					builder.create().show();
				} else {
					ToastUtil.showGenericToast(me, "您已经处于未登陆状态");
				}
				break;
		}
	}

	/**
	 * 加载数据
	 */
	private void addData() {
		// Each row keeps a drawable id in id, a title in type and a subtitle in typeDesc, which
		// convert binds to the three item views.
		MineBean mineBean = new MineBean(); // 我的钱包
		mineBean.setId(R.mipmap.mine_wallet);
		mineBean.setType("我的钱包");
		mineBean.setTypeDesc("(余额、优惠劵、诚信币)");
		mineBeanList.add(mineBean);

		MineBean mineBean1 = new MineBean(); // 我的收藏
		mineBean1.setId(R.mipmap.mine_collection);
		mineBean1.setType("我的收藏");
		mineBean1.setTypeDesc("");
		mineBeanList.add(mineBean1);

		MineBean mineBean2 = new MineBean(); // 我的维权
		mineBean2.setId(R.mipmap.mine_rights);
		mineBean2.setType("我的维权");
		mineBean2.setTypeDesc("");
		mineBeanList.add(mineBean2);

		MineBean mineBean3 = new MineBean(); // 我的车友圈
		mineBean3.setId(R.mipmap.mine_car_friend);
		mineBean3.setType("我的车友圈");
		mineBean3.setTypeDesc("");
		mineBeanList.add(mineBean3);

		MineBean mineBean4 = new MineBean(); // 我的汽车
		mineBean4.setId(R.mipmap.mine_car);
		mineBean4.setType("我的汽车");
		mineBean4.setTypeDesc("");
		mineBeanList.add(mineBean4);

		MineBean mineBean5 = new MineBean(); // 密码管理
		mineBean5.setId(R.mipmap.mine_pwd);
		mineBean5.setType("密码管理");
		mineBean5.setTypeDesc("");
		mineBeanList.add(mineBean5);

		MineBean mineBean6 = new MineBean(); // 养车档案
		mineBean6.setId(R.mipmap.mine_car_dangan);
		mineBean6.setType("养车档案");
		mineBean6.setTypeDesc("");
		mineBeanList.add(mineBean6);

		MineBean mineBean7 = new MineBean(); // 推荐有奖
		mineBean7.setId(R.mipmap.mine_recommend);
		mineBean7.setType("推荐有奖");
		mineBean7.setTypeDesc("");
		mineBeanList.add(mineBean7);

		MineBean mineBean8 = new MineBean(); // 关于我们
		mineBean8.setId(R.mipmap.mine_about_us);
		mineBean8.setType("关于我们");
		mineBean8.setTypeDesc("");
		mineBeanList.add(mineBean8);

		MineBean mineBean9 = new MineBean(); // 意见反馈
		mineBean9.setId(R.mipmap.mine_suggest);
		mineBean9.setType("意见反馈");
		mineBean9.setTypeDesc("");
		mineBeanList.add(mineBean9);

		// convert runs for each row the list draws and binds the icon, title and description from
		// the MineBean at that position.
		commonAdapter = new CommonAdapter<MineBean>(me, mineBeanList, R.layout.mine_list_item) {
			@Override
			public void convert(ViewHolder helper, MineBean item, int position) {
				helper.setImageResource(R.id.mine_list_item_icon, item.getId());
				helper.setText(R.id.mine_list_item_name, item.getType());
				helper.setText(R.id.mine_list_item_desc, item.getTypeDesc());
				View mine_list_item_devide = helper.getView(R.id.mine_list_item_devide);
				// Only index 4 (我的汽车) shows its divider, which separates the first five rows from
				// the rest. Row views can be reused, so the else branch must hide the divider on
				// every other position.
				if (position == 4) {
					mine_list_item_devide.setVisibility(View.VISIBLE);
				} else {
					mine_list_item_devide.setVisibility(View.GONE);
				}
			}
		};
		mine_list.setAdapter(commonAdapter);
		mine_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A signed-out user's tap on any row goes to login instead. Positions 0 to 9
				// follow the order in which rows were added above; for example, index 5 is 密码管理
				// and opens ModifyUserPwdActivity.
				if (new UserInfo(me).getIsLogin()) {
					switch (position) {
						case 0:
							ActivityUtil.goForward(me, MyWalletActivity.class, false);
							break;
						case 1:
							ActivityUtil.goForward(me, MyCollectActivity.class, false);
							break;
						case 2:
							ActivityUtil.goForward(me, RightsListActivity.class, false);
							break;
						case 3:
							ActivityUtil.goForward(me, MyCarFriendActivity.class, false);
							break;
						case 4:
							ActivityUtil.goForward(me, MyCarListActivity.class, false);
							break;
						case 5:
							ActivityUtil.goForward(me, ModifyUserPwdActivity.class, false);
							break;
						case 6:
							ActivityUtil.goForward(me, PreserveCarRecordActivity.class, false);
							break;
						case 7:
							ActivityUtil.goForward(me, RecommandActivity.class, false);
							break;
						case 8:
							ActivityUtil.goForward(me, AboutUsActivity.class, false);
							break;
						case 9:
							ActivityUtil.goForward(me, AddSuggestActivity.class, false);
							break;
					}
				} else {
					ActivityUtil.goForward(me, LoginActivity.class, 0);
				}
			}
		});
	}

	/**
	 * 获取参数的统计个数
	 */
	private void getParamCount() {
		JSONObject jsonObject = new JSONObject();
		try {
			// The count request wraps the stored OpenCode in a one-field JSON object.
			// JSONObject.put with a non-null String key and a String value does not throw, so the
			// catch is not expected to run.
			jsonObject.put("OpenCode", new UserInfo(me).getOpenCode());
			LogUtil.i("getParamCount jsonObject = " + jsonObject.toString());
			HttpHelper.request(jsonObject.toString(), "api/Member/LoginAndRegist/GetMemberParamCount", this);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onConnectResult(ResponseInfo<String> responseInfo, String method, Object... params) {
		super.onConnectResult(responseInfo, method, params);
		switch (method) {
			case "api/GetOrder/ManageOrder/GetOrderNum":
				// The decrypted text is used only for logging; the fields read below come from
				// PraseUtil.parseResult.
				LogUtil.i("getOrderNum result = " + PraseUtil.decryptResult(responseInfo.result));
				BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
				// Signed-out users always see 0 whatever the reply says. When signed in, the
				// counters change only if the reply's code is true and Gson returns an object;
				// otherwise the previous numbers stay.
				if (new UserInfo(me).getIsLogin()) {
					if (basicRequestBean.code) {
						OrderNumBean orderNumBean = new Gson().fromJson(basicRequestBean.ResultJson, OrderNumBean
								.class);
						if (orderNumBean != null) {
							// Concatenating with "" turns each getter value into text for setText.
							mine_all_num.setText("" + orderNumBean.getSumNumber());
							mine_wait_service_num.setText("" + orderNumBean.getStayService());
							mine_wait_pay_num.setText("" + orderNumBean.getStayPayNumber());
						}
					}
				} else {
					mine_all_num.setText("0");
					mine_wait_service_num.setText("0");
					mine_wait_pay_num.setText("0");
				}
				break;
			case "api/Member/LoginAndRegist/GetMemberParamCount":
				LogUtil.i("getParamCount result = " + PraseUtil.decryptResult(responseInfo.result));
				BasicRequestBean basicRequestBean1 = PraseUtil.parseResult(responseInfo.result);
				if (basicRequestBean1.code) {
					CountBean countBean = new Gson().fromJson(basicRequestBean1.ResultJson, CountBean.class);
					// Gson yields null for empty JSON, so the descriptions are left untouched in
					// that case.
					if (countBean == null) {
						break;
					}
					// Only indices 1, 2 and 4 get counts, matching 收藏, 维权 and 汽车 in addData; for
					// example, a collection count of 3 gives row 1 the text "(3)". Row 0 keeps its
					// fixed description, and the other rows stay empty.
					for (int i = 0; i < mineBeanList.size(); i++) {
						switch (i) {
							case 1: // 我的收藏
								mineBeanList.get(i).setTypeDesc("(" + countBean.getCollectionCount() + ")");
								break;
							case 2: // 我的维权
								mineBeanList.get(i).setTypeDesc("(" + countBean.getRightsCount() + ")");
								break;
							case 4:  // 我的汽车
								mineBeanList.get(i).setTypeDesc("(" + countBean.getCarCont() + ")");
								break;
							default:
						}
					}
					// Rows were edited in place, so the adapter is told to rebind them.
					commonAdapter.notifyDataSetChanged();
				}
				break;
		}
	}

	@Override
	public void onConnectFailed(HttpException e, String method, Object... params) {
		// Failures are passed on to the base class only, so the header and counters keep their
		// previous values.
		super.onConnectFailed(e, method, params);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
			case 0:
				// On RESULT_OK for request code 0, the header takes the stored avatar and name,
				// and an empty avatar leaves the current image as it is. Android delivers this
				// before onResume, which then renders the header again.
				if (resultCode == RESULT_OK) {
					UserInfo userInfo = new UserInfo(me);
					if (!TextUtils.isEmpty(userInfo.getAvatar())) {
						Picasso.with(me).load(userInfo.getAvatar()).error(R.mipmap.shiying_index_retest).placeholder
								(R.mipmap.shiying_index_retest).into(mine_icon);
					}
					mine_name.setText(userInfo.getName());
				}
				break;
		}
	}
}
