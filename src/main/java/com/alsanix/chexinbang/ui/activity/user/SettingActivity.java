/*
 * Settings screen with three square tiles: one clears the local cache folders, one asks the server
 * about a newer build, and one fetches a URL for the user's account and opens it in the in-app web
 * screen. Each server call builds a JSON body carrying the stored OpenCode and sends it through
 * HttpHelper to a fixed API path. The reply arrives in an anonymous NetHttpInterface, which logs
 * it decrypted, parses it with PraseUtil and checks the code flag before acting.
 */
package com.alsanix.chexinbang.ui.activity.user;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.data.updatebean.UpdateApkBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.dialog.UpdateApkDialog;
import com.alsanix.chexinbang.helper.http.HttpConst;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.alsanix.chexinbang.ui.activity.index.IndexDialogWebActivity;
import com.oblerio.yugecse.ext.listener.NetHttpInterface;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.DeviceUtil;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.ActivityUtil;
import com.oblerio.yugecse.util.generic.ApkUtil;
import com.oblerio.yugecse.util.generic.LogUtil;
import com.oblerio.yugecse.util.io.FileUtil;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.setting_layout)
public class SettingActivity extends BasicActivity
{
	@ViewInject(R.id.tool_bar_title)
	private TextView tool_bar_title;
	@ViewInject(R.id.setting_lin1)
	private LinearLayout setting_lin1;
	@ViewInject(R.id.setting_lin2)
	private LinearLayout setting_lin2;
	@ViewInject(R.id.setting_lin3)
	private LinearLayout setting_lin3;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		tool_bar_title.setText("设置");
		// Width and height are both a third of the screen width, so each tile is square: on a
		// 1080-pixel-wide screen each is 360 by 360. One params object is shared by all three
		// tiles.
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DeviceUtil.getScreenWidth(me) / 3, DeviceUtil.getScreenWidth(me) / 3);
		setting_lin1.setLayoutParams(params);
		setting_lin2.setLayoutParams(params);
		setting_lin3.setLayoutParams(params);
	}

	@OnClick({ R.id.tool_bar_back, R.id.setting_lin1, R.id.setting_lin2, R.id.setting_lin3 })
	public void onViewClick(View v)
	{
		switch (v.getId())
		{
			case R.id.tool_bar_back:
				finish();
				break;
			case R.id.setting_lin1:
				/**
				 * 清除缓存
				 */
				FileUtil.deleteFolderFile(HttpConst.sy_cachepath, false);
				FileUtil.deleteFolderFile(HttpConst.cyq_cachepath, false);
				FileUtil.deleteFolderFile(HttpConst.cachepath, false);
				// The toast follows the three deletions directly; no result of a delete is read.
				ToastUtil.showGenericToast(me, "缓存已清理");
				break;
			case R.id.setting_lin2:
				/**
				 * 检查版本更新
				 */
				checkApkGrade();
				break;
			case R.id.setting_lin3:
				/**
				 * 跳转应用地址
				 */
				JSONObject jsonObject = new JSONObject();
				try
				{
					jsonObject.put("OpenCode", new UserInfo(me).getOpenCode());
					// The reply is logged in decrypted form before it is parsed. A failed request
					// is ignored, so the user sees no message in that case.
					HttpHelper.request(jsonObject.toString(), "api/Member/LoginAndRegist/RedirectApplicationUrl", new NetHttpInterface()
					{
						@Override
						public void onConnectResult(ResponseInfo<String> r, String path, Object... es)
						{
							LogUtil.i("APPLICATION_URL result = "+PraseUtil.decryptResult(r.result));
							BasicRequestBean basicRequestBean= PraseUtil.parseResult(r.result);
							// The URL is read from ResultJson, and only on a successful reply, and
							// opens on the app's web page screen.
							if(basicRequestBean.code)
							{
								Bundle bundle = new Bundle();
								bundle.putString("url", basicRequestBean.ResultJson);
								ActivityUtil.goForward(me, IndexDialogWebActivity.class, bundle, false);
							}

						}

						@Override
						public void onConnectFailed(HttpException e, String path, Object... es)
						{

						}
					});
				} catch (JSONException e)
				{
					e.printStackTrace();
				}
				break;
			default:
				break;
		}
	}

	/**
	 * check apk 版本更新
	 */
	private void checkApkGrade()
	{
		// VersionValue carries the installed version code from ApkUtil, and ApkType is sent as the
		// string "1", not as a number.
		JSONObject jsonObject = new JSONObject();
		try
		{
			jsonObject.put("ApkType", "1");
			jsonObject.put("VersionValue", ApkUtil.getVersionCode(me));
			jsonObject.put("OpenCode", new UserInfo(me).getOpenCode());
			HttpHelper.request(jsonObject.toString(), "api/Base/AppUpgrade/ChkUpgrade", new NetHttpInterface()
			{
				@Override
				public void onConnectResult(ResponseInfo<String> r, String path, Object... es)
				{
					LogUtil.i("update result = "+PraseUtil.decryptResult(r.result));
					BasicRequestBean basicRequestBean = PraseUtil.parseResult(r.result);
					if (basicRequestBean.code)
					{
						// On a success code, ResultJson is parsed as UpdateApkBean, and the update
						// dialog opens only if parsing yields an object. Any non-success code
						// produces the no-update toast.
						UpdateApkBean updateApkBean = new Gson().fromJson(basicRequestBean.ResultJson, UpdateApkBean.class);
						if (updateApkBean != null)
						{
							UpdateApkDialog dialog = new UpdateApkDialog(me, R.style.dialog, updateApkBean);
							dialog.show();
						}
					} else
					{
						ToastUtil.showGenericToast(me, "暂无更新");
					}
				}


				@Override
				public void onConnectFailed(HttpException e, String path, Object... es)
				{
					// A transport failure shows a network error toast instead.
					ToastUtil.showGenericToast(me, "网络访问失败");
				}
			});
		} catch (JSONException e)
		{
			// JSONException can only come from the put calls; it is printed and no request is
			// sent.
			e.printStackTrace();
		}
	}

}
