/*
 * Maintenance booking screen. On start it requests banner slides, and for a logged-in user the car
 * list, then routes each reply by its request path to the matching parser. The first car returned
 * becomes the selected car. The user can replace it by picking from the car list screen (request
 * code 0), and after a login (request code 1) the list is fetched again. Two option panels toggle
 * between type "1" and type "2" and recolor each other through setBackground. The go button needs
 * a selected car and forwards the type, companyId and car to the details screen.
 */
package com.alsanix.chexinbang.ui.activity.paeserve;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.lightsky.infiniteindicator.InfiniteIndicatorLayout;
import cn.lightsky.infiniteindicator.slideview.BaseSliderView;
import cn.lightsky.infiniteindicator.slideview.DefaultSliderView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.picasso.Picasso;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.bannerbean.BannerBean;
import com.alsanix.chexinbang.data.basebean.BasePageResultBean;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.data.carinfobean.CarInfoListBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.alsanix.chexinbang.helper.http.RequestConfigs;
import com.alsanix.chexinbang.ui.activity.index.IndexDialogWebActivity;
import com.alsanix.chexinbang.ui.activity.mycar.MyCarListActivity;
import com.alsanix.chexinbang.ui.activity.user.LoginActivity;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.ActivityUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import java.util.List;

/**
 * description：我要保养
 */


@ContentView(R.layout.preserve_layout)
public class PreserveActivity extends BasicActivity {
    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;

    @ViewInject(R.id.preserve_banner)
    private InfiniteIndicatorLayout preserve_banner;

    @ViewInject(R.id.preserve_my_car_info)
    private TextView preserve_my_car_info;
    @ViewInject(R.id.preserve_my_car_icon)
    private ImageView preserve_my_car_icon;

    @ViewInject(R.id.little_preserve_lin)
    private LinearLayout little_preserve_lin;
    @ViewInject(R.id.big_preserve_lin)
    private LinearLayout big_preserve_lin;

    @ViewInject(R.id.little_preserve_image)
    private ImageView little_preserve_image;
    @ViewInject(R.id.little_preserve_title)
    private TextView little_preserve_title;
    @ViewInject(R.id.little_preserve_devide)
    private View little_preserve_devide;
    @ViewInject(R.id.little_preserve_describe)
    private TextView little_preserve_describe;

    @ViewInject(R.id.big_preserve_image)
    private ImageView big_preserve_image;
    @ViewInject(R.id.big_preserve_title)
    private TextView big_preserve_title;
    @ViewInject(R.id.big_preserve_devide)
    private View big_preserve_devide;
    @ViewInject(R.id.big_preserve_describe)
    private TextView big_preserve_describe;

    /**
     * "1" matches the little panel and "2" the big one. It is passed on unchanged as a string
     * extra.
     */
    private String type = "1";

    /**
     * Stays null until a car list reply holds at least one car or a car is picked. While it is
     * null, the go button only shows a toast.
     */
    private CarInfoListBean carInfoListBean;

    @ViewInject(R.id.btn_look_preserve)
    private TextView btn_look_preserve;

    /**
     * Stays 0 when there are no extras or the key is absent, because getLong returns 0 by default.
     */
    private long companyId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tool_bar_title.setText("我要保养");

        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            companyId = bundle.getLong("companyId");
        }

        // The banner request goes out for every visitor. The car list is fetched only when the
        // user is logged in.
        HttpHelper.request(RequestConfigs.getBannerListJson(new UserInfo(me).getOpenCode(), "2").toString(),
                "api/Base/SysBanner/GetBannerList", this);

        if ((new UserInfo(me).getIsLogin())) {
            RequestConfigs.getMyCarList(-1, new UserInfo(me).getOpenCode(), "one", this);
        }
    }


    /**
     * Adds one slider per banner, and each click listener captures its own item through the final
     * loop variable. The layout is then set to loop infinitely and to auto-scroll every 5000 ms.
     */
    public void initAdvertisementBanner(List<BannerBean> list) {

        for (final BannerBean item : list) {
            DefaultSliderView sliderView = new DefaultSliderView(me);

            sliderView.setScaleType(BaseSliderView.ScaleType.CenterCrop);
            sliderView.image(item.getImgUrl());

            sliderView.setOnSliderClickListener(new BaseSliderView.OnSliderClickListener() {

                @Override
                public void onSliderClick(BaseSliderView slider) {
                    // A non-empty link opens the web page with a fixed title. The return skips the
                    // function-type check below.
                    if (!TextUtils.isEmpty(item.getLinkUrl())) {
                        //如果是网址就直接跳转到网址页面
                        Bundle bundle = new Bundle();
                        bundle.putString("url", item.getLinkUrl());
                        bundle.putString("title", "车信帮");
                        ActivityUtil.goForward(me, IndexDialogWebActivity.class, bundle, false);
                        return;
                    }

                    //type为空说明这个是一条广告，没有跳转按钮的广告
                    if (!TextUtils.isEmpty(item.getFunType())) {
                        switch (item.getFunType()) {
                            case "":
                                break;
                        }
                    }
                }
            });
            preserve_banner.addSlider(sliderView);
        }

        preserve_banner.setDirection(1);
        preserve_banner.setIndicatorPosition(InfiniteIndicatorLayout.IndicatorPosition.Center_Bottom);
        preserve_banner.setInfinite(true);
        preserve_banner.setInterval(5000);
        preserve_banner.startAutoScroll();
    }


    @OnClick({
            R.id.tool_bar_back,
            R.id.preserve_my_car_info_lin,
            R.id.preserve_my_car_info,
            R.id.little_preserve_lin,
            R.id.big_preserve_lin,
            R.id.btn_go_preserve,
    })
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.preserve_my_car_info_lin:
            // The car row and its text take the same path: a logged-in user goes to car selection,
            // and anyone else goes to login.
            case R.id.preserve_my_car_info:
                if ((new UserInfo(me).getIsLogin())) {
                    Bundle bundle = new Bundle();
                    bundle.putString("state", "preserve");
                    // Request code 0 is handled by case 0 of onActivityResult, and the login's
                    // code 1 by case 1.
                    ActivityUtil.goForward(me, MyCarListActivity.class, 0, bundle);
                } else {
                    ActivityUtil.goForward(me, LoginActivity.class, 1);
                }
                break;
            case R.id.little_preserve_lin:
                // Choosing a panel paints it with the checked colors and resets the other panel,
                // so only one looks selected and type follows that choice.
                setBackground(little_preserve_lin, little_preserve_image, little_preserve_title, little_preserve_devide, little_preserve_describe,
                        R.color.preserve_checked, R.color.white, R.mipmap.checked_preserve_devide);
                setBackground(big_preserve_lin, big_preserve_image, big_preserve_title, big_preserve_devide, big_preserve_describe,
                        R.color.preserve_nt_checked, R.color.preserve_nt_checked_text_color, R.mipmap.not_checked_preserve_devide);
                type = "1";
                break;
            case R.id.big_preserve_lin:
                setBackground(big_preserve_lin, big_preserve_image, big_preserve_title, big_preserve_devide, big_preserve_describe,
                        R.color.preserve_checked, R.color.white, R.mipmap.checked_preserve_devide);
                setBackground(little_preserve_lin, little_preserve_image, little_preserve_title, little_preserve_devide, little_preserve_describe,
                        R.color.preserve_nt_checked, R.color.preserve_nt_checked_text_color, R.mipmap.not_checked_preserve_devide);
                type = "2";
                break;
            case R.id.btn_go_preserve:
                // Without a selected car, the details screen is not opened and the user is asked
                // to choose a car first.
                if (carInfoListBean != null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("type", type);
                    bundle.putLong("companyId", companyId);
                    bundle.putSerializable("carInfoListBean", carInfoListBean);
                    ActivityUtil.goForward(me, PreserveDetailsActivity.class, bundle, false);
                } else {
                    ToastUtil.showGenericToast(me, "请先选择车辆");
                }

                break;
            case R.id.tool_bar_back:
                finish();
                break;
        }
    }

    /**
     * Paints one option panel. linColor sets the panel background, textColor sets the title, the
     * description and also the divider's background, and image sets the picture.
     */
    private void setBackground(LinearLayout linearLayout, ImageView imageView, TextView title, View devide, TextView desc, int linColor, int textColor, int image) {
        linearLayout.setBackgroundColor(getResources().getColor(linColor));
        devide.setBackgroundColor(getResources().getColor(textColor));
        imageView.setImageResource(image);
        title.setTextColor(getResources().getColor(textColor));
        desc.setTextColor(getResources().getColor(textColor));
    }


    /**
     * 获取我的车辆列表 ----- 解析数据
     *
     * @param responseInfo
     */
    private void praseGetMyCarList(ResponseInfo<String> responseInfo) {
        LogUtil.i("GetMyCarList result = " + PraseUtil.decryptResult(responseInfo.result));

        BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
        // Only a true code leads to parsing; otherwise the shown car is left as it was.
        if (basicRequestBean.code) {//code:true,当网络请求据数据

            List<CarInfoListBean> carInfoListBeans = new Gson().fromJson(
                    basicRequestBean.ResultJson,
                    new TypeToken<List<CarInfoListBean>>() {
                    }.getType());

            // An empty or missing list leaves the previous car and text in place. Only the first
            // car is taken.
            if (carInfoListBeans != null && carInfoListBeans.size() > 0) {
                carInfoListBean = carInfoListBeans.get(0);
                preserve_my_car_info.setText(carInfoListBean.getMakeName() + "\n" + carInfoListBean.getModelName());

                // The logo is loaded only when a URL exists. car_icon serves as both the
                // placeholder and the error image.
                if (!TextUtils.isEmpty(carInfoListBean.getMakeLogo())) {
                    Picasso.with(me).load(carInfoListBean.getMakeLogo())
                            .error(R.mipmap.car_icon).placeholder(R.mipmap.car_icon).into(preserve_my_car_icon);
                }
            }

        }
    }


    /**
     * 获取Banner ----- 解析数据
     *
     * @param responseInfo
     */
    private void praseGetBannerList(ResponseInfo<String> responseInfo) {
        LogUtil.i("preserve GetBannerList result = " + PraseUtil.decryptResult(responseInfo.result));

        BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
        if (basicRequestBean.code) {//code:true,当网络请求据数据

            // The banner reply wraps the list in a page result, and only its data list is used to
            // build the sliders.
            BasePageResultBean<List<BannerBean>> basePageResultBean = new Gson().fromJson(
                    basicRequestBean.ResultJson,
                    new TypeToken<BasePageResultBean<List<BannerBean>>>() {
                    }.getType());
            if (basePageResultBean != null) {
                initAdvertisementBanner(basePageResultBean.data);
            }

        }
    }


    @Override
    public void onConnectResult(ResponseInfo<String> responseInfo, String requestUrl, Object... obj) {
        super.onConnectResult(responseInfo, requestUrl, obj);

        // Any reply path other than these two is ignored.
        switch (requestUrl) {

            case "api/Member/Address/GetCarInfoList":
                praseGetMyCarList(responseInfo);
                break;
            case "api/Base/SysBanner/GetBannerList":
                praseGetBannerList(responseInfo);
                break;

        }
    }

    @Override
    public void onConnectFailed(HttpException error, String msg, Object... obj) {
        super.onConnectFailed(error, msg, obj);
        // Shows the same toast for any failed request, whether it was the banner or the car list.
        ToastUtil.showGenericToast(me, "网络访问失败");
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 0://选择车辆回调
                if (resultCode == RESULT_OK) {
                    if (data != null) {
                        // The picked car replaces the current one. An empty logo loads car_icon
                        // explicitly, so the previous car's logo does not stay on screen.
                        carInfoListBean = (CarInfoListBean) data.getSerializableExtra("carInfoListBean");
                        if (!TextUtils.isEmpty(carInfoListBean.getMakeLogo())) {
                            Picasso.with(me).load(carInfoListBean.getMakeLogo())
                                    .error(R.mipmap.car_icon).placeholder(R.mipmap.car_icon).into(preserve_my_car_icon);
                        } else {
                            Picasso.with(me).load(R.mipmap.car_icon)
                                    .error(R.mipmap.car_icon).placeholder(R.mipmap.car_icon).into(preserve_my_car_icon);
                        }
                        preserve_my_car_info.setText(carInfoListBean.getMakeName() + "\n" + carInfoListBean.getModelName());
                    }
                }
                break;
            case 1://登录回调
                if (resultCode == RESULT_OK) {
                    // After a successful login the car list is fetched again. Its first car then
                    // replaces any current selection.
                    RequestConfigs.getMyCarList(-1, new UserInfo(me).getOpenCode(), "one", this);
                }
                break;

        }

    }
}
