/*
 * Shows the invite-reward screen. On creation it posts the user's OpenCode to the invite-activity
 * endpoint. When the reply's code is true, it shows the invite count and stores the share link,
 * title, image and description in fields. The state and message fields keep that reply, so the
 * commit button either opens the Umeng share panel or repeats the server or network message. uMeng
 * reads the stored fields and runs only while state is true, and onActivityResult hands login
 * results back to the SSO handler that uMeng registers.
 */
package com.alsanix.chexinbang.ui.activity.recommand;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.media.QQShareContent;
import com.umeng.socialize.media.QZoneShareContent;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMSsoHandler;
import com.umeng.socialize.weixin.media.CircleShareContent;
import com.umeng.socialize.weixin.media.WeiXinShareContent;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.data.user.SignInActivityBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.alsanix.chexinbang.util.umeng.UmengUtils;
import com.oblerio.yugecse.ext.listener.NetHttpInterface;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.recommand_layout)
public class RecommandActivity extends BasicActivity {
	@ViewInject(R.id.recommand_num)
	private TextView recommand_num;
	/**
	 * Share link template, filled from a successful reply; it may contain the {OpenCode}
	 * placeholder, which uMeng swaps for the user's code.
	 */
	private String shareUrl = "";

	@ViewInject(R.id.tool_bar_title)
	private TextView tool_bar_title;
	private String shareContent = "";
	private String shareTitle = "";
	private String imgUrl = "";
	/**
	 * Becomes true only when an invite-activity reply carries code true; onViewClick checks it
	 * before sharing.
	 */
	private boolean state = false;
	/**
	 * Holds the last server message or the network-failure text, shown as a toast when commit is
	 * pressed while state is false.
	 */
	private String message = "";

	/**
	 * A single social service whose config holds the removed platforms, the SSO handler and the
	 * share media set in uMeng, and which onActivityResult reads again.
	 */
	private final UMSocialService mController = UMServiceFactory
			.getUMSocialService("com.umeng.share");

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tool_bar_title.setText("推荐有奖");
		JSONObject jsonObject = new JSONObject();
		try {
			// The request body is only {"OpenCode": ...}, taken from the stored user info.
			jsonObject.put("OpenCode", (new UserInfo(me)).getOpenCode());
			HttpHelper.request(jsonObject.toString(),
					"api/Activity/Invite/GetInviteActivity",
					new NetHttpInterface() {
						@Override
						public void onConnectResult(
								ResponseInfo<String> responseInfo, String msg,
								Object... objs) {
							LogUtil.i("SHARE_ACTIVITY result = "
									+ PraseUtil.decryptResult(responseInfo.result));

							BasicRequestBean basicRequestBean = PraseUtil
									.parseResult(responseInfo.result);
							// Storing code and Message here lets a later commit click choose
							// between sharing and showing this message.
							state = basicRequestBean.code;
							message = basicRequestBean.Message;
							if (basicRequestBean.code) {
								// ResultJson is a JSON string mapped onto SignInActivityBean; its
								// total is shown as the invite count and its other fields become
								// the share content.
								SignInActivityBean signInActivityBean = new Gson()
										.fromJson(
												basicRequestBean.ResultJson,
												SignInActivityBean.class);
								recommand_num.setText(""
										+ signInActivityBean.getTotalNum());
								shareUrl = signInActivityBean.getShareAddress();

								shareTitle = signInActivityBean.getTitle();
								imgUrl = signInActivityBean.getImg();

								shareContent = signInActivityBean
										.getActivityDesc();

							} else {
								ToastUtil.showGenericToast(me,
										basicRequestBean.Message);
							}

						}

						@Override
						public void onConnectFailed(HttpException e,
								String msg, Object... objs) {
							// A network failure leaves state as it was, so a commit click after a
							// failure shows this same text.
							message = "网络连接失败，请稍后重试";
							ToastUtil.showGenericToast(me, message);
						}
					});
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Both views are routed here; the commit case shares only after a successful reply and
	 * otherwise toasts the stored message.
	 */
	@OnClick({ R.id.tool_bar_back, R.id.recommand_commit })
	public void onViewClick(View v) {
		switch (v.getId()) {
		case R.id.tool_bar_back:
			finish();
			break;
		case R.id.recommand_commit:
			if (state) {
				uMeng();
			} else {
				ToastUtil.showGenericToast(me, message);
			}
			break;
		}
	}

	private void uMeng() {
		String url = "";
		// Example: a template ending in "?c={OpenCode}" with code A1 becomes "?c=A1"; without the
		// placeholder the link is used unchanged.
		if (shareUrl.contains("{OpenCode}")) {
			url = shareUrl.replace("{OpenCode}", (new UserInfo(me)).getOpenCode());
		}else{
			url = shareUrl;
		}
		LogUtil.i("url = " + url);
		LogUtil.i("shareTitle = " + shareTitle);
		LogUtil.i("shareContent = " + shareContent);

		// 移除人人、豆瓣
		mController.getConfig().removePlatform(SHARE_MEDIA.RENREN,
				SHARE_MEDIA.DOUBAN);

		// 添加新浪SSO授权
		mController.getConfig().setSsoHandler(new SinaSsoHandler());

		// 添加分享平台
		UmengUtils.shareIntegration(me);

		// 微信分享内容
		WeiXinShareContent weixinContent = new WeiXinShareContent();
		// Each of the four platform contents gets the same image, title, text and target URL, so a
		// change to what is shared must be made in all four blocks.
		weixinContent.setShareImage(new UMImage(me, imgUrl));
		weixinContent.setTitle(shareTitle);
		weixinContent.setShareContent(shareContent);
		// 设置分享内容跳转URL
		weixinContent.setTargetUrl(url);
		// Every content type is registered on the controller before the panel opens, so each
		// platform picks up its own content.
		mController.setShareMedia(weixinContent);

		// 设置朋友圈分享的内容
		CircleShareContent circleMedia = new CircleShareContent();
		circleMedia.setShareImage(new UMImage(me, imgUrl));
		circleMedia.setTitle(shareTitle);
		circleMedia.setShareContent(shareContent);
		circleMedia.setTargetUrl(url);
		mController.setShareMedia(circleMedia);

		QQShareContent qqShareContent = new QQShareContent();
		qqShareContent.setShareImage(new UMImage(me, imgUrl));
		qqShareContent.setTitle(shareTitle);
		qqShareContent.setShareContent(shareContent);
		qqShareContent.setTargetUrl(url);
		mController.setShareMedia(qqShareContent);

		// 设置QQ空间分享内容
		QZoneShareContent qzone = new QZoneShareContent();
		qzone.setShareImage(new UMImage(me, imgUrl));
		qzone.setTitle(shareTitle);
		qzone.setShareContent(shareContent);
		qzone.setTargetUrl(url);
		mController.setShareMedia(qzone);

		// Opens the share panel only after all content is set, so this call must stay last.
		mController.openShare(me, false);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Looks up a handler by request code, which finds the Sina handler set in uMeng; results
		// with no matching handler are ignored.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);

		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
