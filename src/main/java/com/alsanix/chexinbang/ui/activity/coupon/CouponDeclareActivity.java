/*
 * Shows one coupon's rules, its validity dates, the companies it applies to and, when asked, a QR
 * code of its code, and lets the user share or give the coupon through the Umeng share panel.
 * onCreate reads a CouponBean and a "state" string from the intent extras and sets up the views.
 * It also starts two independent network requests: getSuitCompany fills the company list, and
 * giveCoupon (only for an unused, unexpired coupon) fills giveUrl. The share and give buttons pass
 * shareUrl or giveUrl to uMeng, and onActivityResult hands login results back to the Sina SSO
 * handler that uMeng registers.
 */
package com.alsanix.chexinbang.ui.activity.coupon;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.alsanix.chexinbang.data.activitybean.CouponBean;
import com.alsanix.chexinbang.data.activitybean.TicketsSuitCompanyBean;
import com.alsanix.chexinbang.data.basebean.BasePageResultBean;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.alsanix.chexinbang.ui.view.listview.MyListview;
import com.alsanix.chexinbang.util.ReplaceUtils;
import com.alsanix.chexinbang.util.umeng.UmengUtils;
import com.alsanix.chexinbang.util.zxing.ZXingUtils;
import com.oblerio.yugecse.ext.adapter.CommonAdapter;
import com.oblerio.yugecse.ext.adapter.ViewHolder;
import com.oblerio.yugecse.ext.listener.NetHttpInterface;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@ContentView(R.layout.coupon_declare_layout)
public class CouponDeclareActivity extends BasicActivity {

    @ViewInject(R.id.coupon_use_rules_image)
    private ImageView coupon_use_rules_image;
    @ViewInject(R.id.coupon_use_rules_give)
    private ImageView coupon_use_rules_give;
    @ViewInject(R.id.coupon_use_rules_share)
    private ImageView coupon_use_rules_share;
    @ViewInject(R.id.coupon_use_rules_time)
    private TextView coupon_use_rules_time;
    @ViewInject(R.id.coupon_use_rules_declare)
    private TextView coupon_use_rules_declare;
    @ViewInject(R.id.coupon_use_rules_list)
    private MyListview coupon_use_rules_list;

    /**
     * When there are no extras this stays null; shareUrl and giveUrl then stay empty, so the share
     * and give clicks only show a toast and never reach uMeng, which reads this bean.
     */
    private CouponBean couponBean;

    /**
     * Filled by the getSuitCompany callback and shown through the adapter set there; created in
     * onCreate before any request can answer.
     */
    private List<TicketsSuitCompanyBean> listCompany;

    /**
     * Any non-empty value marks the coupon as one the user already holds: the share button is
     * hidden and the QR code may be shown. DuihuanCouponActivity passes "1".
     */
    private String state;

    /**
     * 友盟分享开始
     **/
    private final UMSocialService mController = UMServiceFactory.getUMSocialService("com.umeng.share");
    /**
     * 友盟分享结束
     **/

    private String shareUrl = "";
    /**
     * Stays empty until the AddShareRecord request succeeds, so a give click made before then, or
     * after a failure, only shows the "not supported" toast.
     */
    private String giveUrl = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        listCompany = new ArrayList<>();

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            couponBean = (CouponBean)bundle.getSerializable("couponBean");
            state = bundle.getString("state");

            // The share button is hidden for any non-empty state and shown only when no state was
            // passed.
            if (!TextUtils.isEmpty(state)) {
                coupon_use_rules_share.setVisibility(View.GONE);
            } else {
                coupon_use_rules_share.setVisibility(View.VISIBLE);
            }

            if (couponBean != null) {
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

                String end = couponBean.getEndTime();
                // The end time uses a 'T' between the date and the time, which is swapped for a
                // space to match the pattern above. parse reads from the start of the string and
                // ignores any text after the seconds.
                end = end.replace("T", " ");


                try {
                    Date endTime = simpleDateFormat.parse(end);

                    // Giving is offered only when isUse is 0 and the end time is later than now.
                    // On a ParseException neither branch runs, so the give button keeps its layout
                    // visibility and giveCoupon is not called.
                    if (couponBean.getIsUse() == 0 && endTime.getTime() > System.currentTimeMillis()) {
                        coupon_use_rules_give.setVisibility(View.VISIBLE);
                        giveCoupon();
                    } else {
                        coupon_use_rules_give.setVisibility(View.GONE);
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                shareUrl = couponBean.getShareUrl();
                coupon_use_rules_declare.setText(couponBean.getRuleDeclare());
                // Takes the first ten characters, the yyyy-MM-dd part, of each timestamp, so both
                // times must be at least ten characters long.
                coupon_use_rules_time.setText(couponBean.getStartTime().substring(0, 10) + " 至 " + couponBean.getEndTime().substring(0, 10));

                // The QR image needs both a non-empty state and a non-empty coupon code; in every
                // other case it is hidden.
                if (!TextUtils.isEmpty(bundle.getString("state")) && !TextUtils.isEmpty(couponBean.getCouponsCode())) {
                    coupon_use_rules_image.setVisibility(View.VISIBLE);
                    coupon_use_rules_image.setImageBitmap(ZXingUtils.zxingEncode(couponBean.getCouponsCode()));
                } else {
                    coupon_use_rules_image.setVisibility(View.GONE);
                }

                // Runs after giveCoupon may have started. Both requests are asynchronous, so their
                // answers can arrive in either order.
                getSuitCompany();
            }
        }
    }

    @OnClick({R.id.coupon_use_rules_back, R.id.coupon_use_rules_share, R.id.coupon_use_rules_give})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.coupon_use_rules_back:
                finish();
                break;
            case R.id.coupon_use_rules_share:
                LogUtil.i("shareUrl = " + shareUrl);
                // A null or empty shareUrl means the coupon cannot be shared, so only a toast is
                // shown.
                if (!TextUtils.isEmpty(shareUrl)) {
                    uMeng(shareUrl, "优惠劵分享");
                } else {
                    ToastUtil.showGenericToast(me, "该优惠劵不支持分享");
                }
                break;
            case R.id.coupon_use_rules_give:
                LogUtil.i("giveUrl = " + giveUrl);
                if (!TextUtils.isEmpty(giveUrl)) {
                    uMeng(giveUrl, "优惠劵赠送");
                } else {
                    ToastUtil.showGenericToast(me, "该优惠劵不支持赠送");
                }
                break;
        }
    }

    /**
     * 获取适用公司
     */
    private void getSuitCompany() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OpenCode", new UserInfo(me).getOpenCode());
            // A CouponsID of 0 falls back to the bean's ID; for example CouponsID 0 and ID 42
            // sends 42.
            jsonObject.put("CouponsID", couponBean.getCouponsID() == 0 ? couponBean.getID() : couponBean.getCouponsID());
            jsonObject.put("PageIndex", 1);
            // Asks for one page of up to 500 companies; no further pages are requested.
            jsonObject.put("PageSize", 500);

            LogUtil.i("tickets use rules jsonObject = " + jsonObject.toString());

            HttpHelper.request(jsonObject.toString(), "api/Coupons/CouponsRecord/CouponsCompany", new NetHttpInterface() {
                @Override
                public void onConnectResult(ResponseInfo<String> responseInfo, String requestIntent, Object... objects) {
                    LogUtil.i("getSuitCompany result = " + PraseUtil.decryptResult(responseInfo.result));

                    // The raw result is parsed here, while the log line above only prints a
                    // decrypted copy.
                    BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
                    // On success the page's data is appended to the list. Otherwise a single
                    // placeholder row saying the coupon applies to all alliance companies is added
                    // instead.
                    if (basicRequestBean.code) {
                        BasePageResultBean<List<TicketsSuitCompanyBean>> basePageResultBean = new Gson().fromJson(basicRequestBean.ResultJson,
                                new TypeToken<BasePageResultBean<List<TicketsSuitCompanyBean>>>() {
                                }.getType());

                        listCompany.addAll(basePageResultBean.data);
                    } else {
                        TicketsSuitCompanyBean ticketsSuitCompanyBean = new TicketsSuitCompanyBean();
                        ticketsSuitCompanyBean.setCompanyName("适用于所有联盟企业");

                        listCompany.add(ticketsSuitCompanyBean);
                    }

                    // The adapter is rebuilt after each response and shows only the company name
                    // of each entry in the left_text view.
                    coupon_use_rules_list.setAdapter(new CommonAdapter<TicketsSuitCompanyBean>(me, listCompany, R.layout.left_text) {
                        @Override
                        public void convert(ViewHolder holder, TicketsSuitCompanyBean ticketsSuitCompanyBean, int position) {
                            holder.setText(R.id.left_text, ticketsSuitCompanyBean.getCompanyName());
                        }
                    });
                }

                // A network failure is ignored, so the company list stays empty.
                @Override
                public void onConnectFailed(HttpException e, String requestIntent, Object... objects) {

                }
            });

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 赠送优惠卷
     */
    private void giveCoupon() {
        JSONObject jsonObject = new JSONObject();

        try {
            // Unlike getSuitCompany, this sends CouponsID with no fallback to ID, and the bean's
            // ID goes into CreatorId.
            jsonObject.put("CouponsId", couponBean.getCouponsID());
            jsonObject.put("SysCode", couponBean.getCouponsCode());
            jsonObject.put("CreatorId", couponBean.getID());
            jsonObject.put("CType", 0);
            jsonObject.put("OpenCode", new UserInfo(me).getOpenCode());

            LogUtil.i("giveCoupon jsonObject = " + jsonObject.toString());

            HttpHelper.request(jsonObject.toString(), "api/Coupons/CouponsShareRecord/AddShareRecord", new NetHttpInterface() {
                @Override
                public void onConnectResult(ResponseInfo<String> responseInfo, String requestIntent, Object... objects) {
                    LogUtil.i("giveCoupon result = " + PraseUtil.decryptResult(responseInfo.result));

                    BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
                    if (basicRequestBean.code) {
                        // ResultJson is taken as the give URL string itself, not parsed. If the
                        // code is false, giveUrl stays empty.
                        giveUrl = basicRequestBean.ResultJson;
                    }
                }

                // A failure leaves giveUrl empty, so the give button only shows its toast.
                @Override
                public void onConnectFailed(HttpException e, String requestIntent, Object... objects) {

                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 友盟分享
     *
     * @param urls
     * @param shareTitle
     */
    private void uMeng(String urls, String shareTitle) {
        // The coupon's rule text is the body of every share; urls is run through
        // ReplaceUtils.replaceOpenCode before use.
        String shareContent = couponBean.getRuleDeclare();
        String url = ReplaceUtils.replaceOpenCode(me, urls);

        LogUtil.i("url = " + url);

         /* 移除自带的分享 */
        mController.getConfig().removePlatform(SHARE_MEDIA.RENREN, SHARE_MEDIA.DOUBAN);

		        /* 配置SSO */
        mController.getConfig().setSsoHandler(new SinaSsoHandler());

        UmengUtils.shareIntegration(me);

        // The same title, text and URL go to WeChat, Moments, QQ and QZone; only the WeChat
        // content also carries the logo image. The shared mController is reconfigured on every
        // call, so the last call's content is what the panel uses.
        WeiXinShareContent weixinContent = new WeiXinShareContent();
        weixinContent.setShareImage(new UMImage(me, R.mipmap.logo_rect));
        weixinContent.setTitle(shareTitle);
        weixinContent.setShareContent(shareContent);
        weixinContent.setTargetUrl(url);
        mController.setShareMedia(weixinContent);

        CircleShareContent circleMedia = new CircleShareContent();
        circleMedia.setTitle(shareTitle);
        circleMedia.setShareContent(shareContent);
        circleMedia.setTargetUrl(url);
        mController.setShareMedia(circleMedia);

        QQShareContent qqShareContent = new QQShareContent();
        qqShareContent.setTitle(shareTitle);
        qqShareContent.setShareContent(shareContent);
        qqShareContent.setTargetUrl(url);
        mController.setShareMedia(qqShareContent);

        QZoneShareContent qzone = new QZoneShareContent();
        qzone.setTitle(shareTitle);
        qzone.setShareContent(shareContent);
        qzone.setTargetUrl(url);
        mController.setShareMedia(qzone);

        // Opens the share panel with the content set above.
        mController.openShare(me, false);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Looks up the SSO handler registered for this request code, such as the Sina handler set
        // in uMeng. Results with no matching handler are ignored.
        UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(requestCode);
        if(ssoHandler != null){
            ssoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
