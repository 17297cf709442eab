/*
 * Shows the details of one store passed in the launching intent as a serialized CompanyListBean
 * under "companyListBean", and lets the user collect it, route to it and start its services.
 * onCreate sizes the header image, sets up the two-tab strip and pull-up loading, then starts the
 * details request and the first comment page. The details callback fills the header, ratings,
 * badge row, collect icon and a row of service options, and the comment callback appends pages to
 * a CommonAdapter. Separately, onResume asks for the logged-in user's car list and keeps its first
 * car, which the repair option needs before vaildMake is called. pageIndex, collection, listImages
 * and carInfoListBean are shared between these callbacks.
 */
package com.alsanix.chexinbang.ui.activity.company;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.picasso.Picasso;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.adapter.ImageGridViewAdapter;
import com.alsanix.chexinbang.data.basebean.BasePageResultBean;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.data.carinfobean.CarInfoListBean;
import com.alsanix.chexinbang.data.companybean.CommentsBean;
import com.alsanix.chexinbang.data.companybean.CompanyDetailsBean;
import com.alsanix.chexinbang.data.companybean.CompanyListBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.dialog.WaitingDialog;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.alsanix.chexinbang.helper.http.RequestConfigs;
import com.alsanix.chexinbang.ui.activity.mycar.MyCarListActivity;
import com.alsanix.chexinbang.ui.activity.navigation.RouteActivity;
import com.alsanix.chexinbang.ui.activity.paeserve.PreserveActivity;
import com.alsanix.chexinbang.ui.activity.repair.RepqirPointActivity;
import com.alsanix.chexinbang.ui.activity.shiying.ShowImageActivity;
import com.alsanix.chexinbang.ui.activity.user.LoginActivity;
import com.alsanix.chexinbang.ui.view.gridview.MyGridView;
import com.alsanix.chexinbang.ui.view.listview.MyListview;
import com.alsanix.chexinbang.ui.view.scrollview.SyncHorizontalScrollView;
import com.oblerio.yugecse.ext.adapter.CommonAdapter;
import com.oblerio.yugecse.ext.adapter.ViewHolder;
import com.oblerio.yugecse.ext.listener.NetHttpInterface;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.DensityUtil;
import com.oblerio.yugecse.util.device.DeviceUtil;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.format.NumberFormatUtil;
import com.oblerio.yugecse.util.generic.ActivityUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The ContentView annotation names the layout, and each ViewInject field below is the view with
 * that id in it; onCreate uses them right after super.onCreate.
 */
@ContentView(R.layout.company_details_layout)
public class CompanyDetailsActivity extends BasicActivity implements PullToRefreshBase.OnRefreshListener {

    @ViewInject(R.id.company_details_image)
    private ImageView company_details_image;//门店图片
    @ViewInject(R.id.company_details_image_num)
    private TextView company_details_image_num;//门店图片数量
    @ViewInject(R.id.company_details_name)
    private TextView company_details_name;//门店名称
    @ViewInject(R.id.company_details_lin)
    private LinearLayout company_details_lin;//门店资质图片
    @ViewInject(R.id.company_details_envir_score)
    private RatingBar company_details_envir_score;//环境分数
    @ViewInject(R.id.company_details_service_score)
    private RatingBar company_details_service_score;//服务分数
    @ViewInject(R.id.company_details_tech_score)
    private RatingBar company_details_tech_score;//技术分数
    @ViewInject(R.id.company_details_address)
    private TextView company_details_address;//门店地址
    @ViewInject(R.id.company_details_distance)
    private TextView company_details_distance;//门店距离
    @ViewInject(R.id.company_details_tab)
    private SyncHorizontalScrollView company_details_tab;//水平滚动菜单
    @ViewInject(R.id.company_details_desc_text)
    private TextView company_details_desc_text;//公司介绍
    @ViewInject(R.id.company_details_scroll)
    private PullToRefreshScrollView company_details_scroll;//整个界面的滚动控件
    @ViewInject(R.id.company_details_comments_list)
    private MyListview company_details_comments_list;//评价列表
    /**
     * Holds the comment list and its empty label; the tab listener shows it for tab 0 and hides it
     * for tab 1.
     */
    @ViewInject(R.id.company_details_comments_rel)
    private RelativeLayout company_details_comments_rel;
    @ViewInject(R.id.company_details_services_container)
    private LinearLayout company_details_services_container;//门店服务选项
    @ViewInject(R.id.company_details_comments_no)
    private TextView company_details_comments_no;//没有评论
    @ViewInject(R.id.company_details_collect)
    private ImageView company_details_collect;//是否收藏过

    /**
     * Tab titles in index order: index 0 is the comments pane and index 1 the description pane,
     * matching the checkedId cases in setData.
     */
    private String[] titles = new String[]{"点评", "公司介绍"};//tab菜单

    /**
     * Shown in onCreate and dismissed by the details request on both success and failure.
     */
    private WaitingDialog waitingDialog;
    /**
     * The store from the intent; its ID and open code key every request here, and the same bean is
     * forwarded to RouteActivity and RepqirPointActivity.
     */
    private CompanyListBean companyListBean;//门店信息
    /**
     * Filled from the comma-separated image field in setData; its size is shown on the header and
     * the header click opens the viewer only when it is not empty.
     */
    private List<String> listImages;//门店图片列表

    /**
     * Comment paging starts at page 1. onRefresh advances it and a failed load steps it back.
     */
    private int pageIndex = 1;
    /**
     * Sent as pageSize with every comment request.
     */
    private int pageSize = 10;
    /**
     * Whether the user has collected this store: set from the details response, flipped after a
     * successful collect call, and used to choose IsAdd.
     */
    private boolean collection = false;

    /**
     * Created in setAdapter before getComments runs, because the comment callback appends each
     * page to it.
     */
    private CommonAdapter<CommentsBean> commonAdapter;

    /**
     * First car of the user's car list, or null until that list has loaded with at least one
     * entry; the repair option checks it.
     */
    private CarInfoListBean carInfoListBean;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The dialog is shown before any request starts and closed by the getCompanyDetails
        // callback.
        waitingDialog = new WaitingDialog(me, "加载中...");
        waitingDialog.show();
        listImages = new ArrayList<>();

        // Header is as wide as the screen and three quarters as tall, truncated to an int: a 1080
        // px wide screen gives 1080 by 810.
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(DeviceUtil.getScreenWidth(me), (int) (DeviceUtil.getScreenWidth(me) * 0.75));
        company_details_image.setLayoutParams(params);

        // Passes the two titles and the tab count of 2 to the tab strip.
        company_details_tab.setSomeParam(null, null, null, titles, 2, me);

        // Only pulling from the bottom is enabled, so a pull loads more comments instead of
        // reloading the page.
        company_details_scroll.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
        company_details_scroll.setOnRefreshListener(this);

        // All three loads need companyListBean; setAdapter runs first so the adapter exists when
        // the comment reply arrives.
        Bundle bundle = getIntent().getExtras();
        if (null != bundle) {
            companyListBean = (CompanyListBean) bundle.getSerializable("companyListBean");
            if (companyListBean != null) {
                setAdapter();
                getCompanyDetails();
                getComments();
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so a login or a car added in another screen is seen on return;
        // this activity is the listener, and its onConnectResult passes the car-list reply to
        // praseGetMyCarList.
        if (new UserInfo(me).getIsLogin()) {
            RequestConfigs.getMyCarList(-1, new UserInfo(me).getOpenCode(), "one", this);
        }
    }

    /**
     * 点击事件处理
     */
    @OnClick({R.id.company_details_image, R.id.company_details_back, R.id.company_details_collect, R.id.company_details_location})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.company_details_image:
                // Opening the viewer needs at least one image, so nothing happens before details
                // arrive or when the store has none.
                if (listImages.size() > 0) {
                    Intent intent = new Intent(me, ShowImageActivity.class);
                    intent.putExtra("state", "1");
                    intent.putExtra("list", (Serializable) listImages);
                    startActivity(intent);
                }
                break;
            case R.id.company_details_back:
                finish();
                break;
            case R.id.company_details_collect:
                collectCompany();
                break;
            case R.id.company_details_location:
                // The route screen gets the same store bean under the same key this screen was
                // started with.
                Bundle bundle=new Bundle();
                bundle.putSerializable("companyListBean",companyListBean);
                ActivityUtil.goForward(me,RouteActivity.class,bundle,false);
                break;
        }
    }

    private void setAdapter() {
        // Starts with an empty list; getComments appends each page's items through addItems.
        commonAdapter = new CommonAdapter<CommentsBean>(me, new ArrayList<CommentsBean>(), R.layout.comment_item) {
            @Override
            public void convert(ViewHolder holder, CommentsBean commentsBean, int position) {
                ImageView comment_item_icon = holder.getView(R.id.comment_item_icon);
                // With no head image the row's view may be recycled, so a pending load is
                // cancelled before the default image is set, or an earlier row's picture could
                // land on it.
                if (!TextUtils.isEmpty(commentsBean.getHeadImg()))
                    Picasso.with(me).load(commentsBean.getHeadImg()).error(R.mipmap.shiying_index_retest).placeholder(R.mipmap.shiying_index_retest).into(comment_item_icon);
                else {
                    Picasso.with(me).cancelRequest(comment_item_icon);
                    comment_item_icon.setImageResource(R.mipmap.shiying_index_retest);
                }

                holder.setText(R.id.comment_item_name, commentsBean.getShowName());

                // Only the first ten characters of the creation time are shown; an empty time
                // shows an empty string.
                if (!TextUtils.isEmpty(commentsBean.getCreationTime()))
                    holder.setText(R.id.comment_item_time, commentsBean.getCreationTime().substring(0, 10));
                else
                    holder.setText(R.id.comment_item_time, "");

                holder.setText(R.id.comment_item_envi_score, "环境：" + commentsBean.getEnvironment() + "分");
                holder.setText(R.id.comment_item_service_score, "服务：" + commentsBean.getAttitude() + "分");
                holder.setText(R.id.comment_item_tech_score, "技术：" + commentsBean.getTechnology() + "分");
                // Content is trimmed, and an empty evaluation shows a fixed placeholder text
                // instead.
                holder.setText(R.id.comment_item_content, !TextUtils.isEmpty(commentsBean.getEvaluateContent()) ? commentsBean.getEvaluateContent().trim() : "该用户无任何评论");

                // Splits the comma-separated evaluation images, e.g. "a.jpg,b.jpg" gives two
                // entries; the list is final so the click listener can hand the same list to the
                // viewer.
                final List<String> images = new ArrayList<>();
                if (!TextUtils.isEmpty(commentsBean.getEvaluateImg())) {
                    for (int i = 0; i < commentsBean.getEvaluateImg().split(",").length; i++) {
                        images.add(commentsBean.getEvaluateImg().split(",")[i]);
                    }
                }

                MyGridView comment_item_grid = holder.getView(R.id.comment_item_grid);
                comment_item_grid.setAdapter(new ImageGridViewAdapter(me, images));
                // Set on every bind so a recycled grid opens this row's images, starting at the
                // tapped position.
                comment_item_grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = new Intent(me, ShowImageActivity.class);
                        intent.putExtra("state", "1");
                        intent.putExtra("position", position);
                        intent.putExtra("list", (Serializable) images);
                        startActivity(intent);
                    }
                });

                // The reply line is shown with a prefix only when there is a reply and hidden
                // otherwise, so a recycled row does not keep an earlier row's reply.
                if (!TextUtils.isEmpty(commentsBean.getReplyContent())) {
                    holder.getView(R.id.company_reply_content).setVisibility(View.VISIBLE);
                    holder.setText(R.id.company_reply_content, "[店家回复]：" + commentsBean.getReplyContent());
                } else {
                    holder.getView(R.id.company_reply_content).setVisibility(View.GONE);
                }
            }
        };

        company_details_comments_list.setAdapter(commonAdapter);
    }

    /**
     * 设置详情信息
     */
    private void setData(CompanyListBean companyListBean) {
        // Fills the header and description from the company info of the details response; an empty
        // description shows a placeholder.
        if (!TextUtils.isEmpty(companyListBean.getContent()))
            company_details_desc_text.setText(companyListBean.getContent());
        else
            company_details_desc_text.setText("暂无介绍");
        company_details_name.setText(companyListBean.getName());
        // The three scores come as strings and are parsed to floats for the rating bars.
        company_details_envir_score.setRating(Float.parseFloat(companyListBean.getEnvironment()));
        company_details_service_score.setRating(Float.parseFloat(companyListBean.getAttitude()));
        company_details_tech_score.setRating(Float.parseFloat(companyListBean.getTechnology()));
        company_details_address.setText(companyListBean.getAddress());
        // Range is divided by 1000 and formatted with two decimals plus "KM": a range of 1500
        // shows "1.50KM".
        company_details_distance.setText(NumberFormatUtil.format(companyListBean.getRange() / 1000.0, "#0.00") + "KM");


        // Without a main image URL the layout's own image stays.
        if (!TextUtils.isEmpty(companyListBean.getImg())) {
            Picasso.with(me).load(companyListBean.getImg()).error(R.mipmap.loading_icon).placeholder(R.mipmap.loading_icon).into(company_details_image);
        }
        // Each comma-separated entry is appended to listImages, so "a,b,c" gives a count text of 3
        // followed by the unit.
        if (!TextUtils.isEmpty(companyListBean.getImgs())) {
            for (int i = 0; i < companyListBean.getImgs().split(",").length; i++) {
                listImages.add(companyListBean.getImgs().split(",")[i]);
            }
        }
        company_details_image_num.setText(listImages.size() + "张");

        // Adds one 18dp square image per comma-separated credit URL, with 5dp right spacing, to
        // the badge row.
        if (!TextUtils.isEmpty(companyListBean.getCreditName())) {
            for (int i = 0; i < companyListBean.getCreditName().split(",").length; i++) {
                ImageView imageView = new ImageView(me);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(me, 18), DensityUtil.dip2px(me, 18));
                params.setMargins(0, 0, DensityUtil.dip2px(me, 5), 0);
                Picasso.with(me).load(companyListBean.getCreditName().split(",")[i]).error(R.mipmap.loading_icon).placeholder(R.mipmap.loading_icon).into(imageView);
                company_details_lin.addView(imageView, params);
            }
        }

        // Grade badges are built the same way and land after the credit badges in the same row.
        if (!TextUtils.isEmpty(companyListBean.getGradeImg())) {
            for (int i = 0; i < companyListBean.getGradeImg().split(",").length; i++) {
                ImageView imageView = new ImageView(me);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DensityUtil.dip2px(me, 18), DensityUtil.dip2px(me, 18));
                params.setMargins(0, 0, DensityUtil.dip2px(me, 5), 0);
                Picasso.with(me).load(companyListBean.getGradeImg().split(",")[i]).error(R.mipmap.loading_icon).placeholder(R.mipmap.loading_icon).into(imageView);
                company_details_lin.addView(imageView, params);
            }
        }

        // Tab 0 shows comments and turns pull-from-end back on; tab 1 shows the description and
        // disables pulling, so no comment page loads while it is shown.
        company_details_tab.setCheckedChangeListener(new SyncHorizontalScrollView.CheckedChangeListener() {
            @Override
            public void CheckedChangeListener(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case 0:
                        company_details_comments_rel.setVisibility(View.VISIBLE);
                        company_details_desc_text.setVisibility(View.GONE);
                        company_details_scroll.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
                        break;
                    case 1:
                        company_details_comments_rel.setVisibility(View.GONE);
                        company_details_desc_text.setVisibility(View.VISIBLE);
                        company_details_scroll.setMode(PullToRefreshBase.Mode.DISABLED);
                        break;
                }
            }
        });
    }

    /**
     * 获取公司详情
     */
    private void getCompanyDetails() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The body carries the store's open code and the current user's open code.
            jsonObject.put("CompanyOpenCode", companyListBean.getOpenCode());
            jsonObject.put("UserOpenCode", new UserInfo(me).getOpenCode());
            LogUtil.i("getCompanyDetails jsonObject = " + jsonObject.toString());
            HttpHelper.request(jsonObject.toString(), "api/Company/Manage/GetByOpenCode", new NetHttpInterface() {
                @Override
                public void onConnectResult(ResponseInfo<String> info, String tag, Object... params) {
                    LogUtil.i("getCompanyDetails result = " + PraseUtil.decryptResult(info.result));
                    // Dismissed before parsing, so the dialog closes whether or not the result
                    // code is true.
                    waitingDialog.disMiss();
                    final BasicRequestBean basicRequestBean = PraseUtil.parseResult(info.result);
                    // With a false code nothing on the screen is filled in.
                    if (basicRequestBean.code) {
                        final CompanyDetailsBean companyDetailsBean = new Gson().fromJson(basicRequestBean.ResultJson, CompanyDetailsBean.class);
                        if (companyDetailsBean != null) {
                            if (companyDetailsBean.getCompanyInfo() != null)
                                setData(companyDetailsBean.getCompanyInfo());

                            // A Collection value of 1 means collected, and the icon is set to
                            // match.
                            collection = companyDetailsBean.getCollection() == 1;
                            if (collection)
                                company_details_collect.setImageResource(R.mipmap.collect_y);
                            else
                                company_details_collect.setImageResource(R.mipmap.collect_icon);

                            // Adds one inflated item per service option, each a third of the
                            // screen width, in response order.
                            if (companyDetailsBean.getOptionInfo() != null && companyDetailsBean.getOptionInfo().size() > 0) {
                                /**
                                 * 设置服务选项
                                 */
                                for (int i = 0; i < companyDetailsBean.getOptionInfo().size(); i++) {
                                    View view = LayoutInflater.from(me).inflate(R.layout.company_details_option_item, null);
                                    LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(DeviceUtil.getScreenWidth(me) / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    view.setLayoutParams(params1);
                                    ImageView company_details_option_item_image = (ImageView) view.findViewById(R.id.company_details_option_item_image);
                                    Picasso.with(me).load(companyDetailsBean.getOptionInfo().get(i).getImg()).into(company_details_option_item_image);
                                    TextView company_details_option_item_type = (TextView) view.findViewById(R.id.company_details_option_item_type);
                                    company_details_option_item_type.setText(companyDetailsBean.getOptionInfo().get(i).getName());
                                    company_details_services_container.addView(view);

                                    // A final copy of the index, so each click listener looks up
                                    // its own option.
                                    final int finalI = i;
                                    view.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            // Code "3" opens PreserveActivity with the store ID,
                                            // "4" starts the repair path, "5" dials the store's
                                            // PrePhone; any other code does nothing.
                                            switch (companyDetailsBean.getOptionInfo().get(finalI).getCode()) {
                                                case "3"://养护保养
                                                    Bundle bundle=new Bundle();
                                                    bundle.putLong("companyId",companyListBean.getID());
                                                    ActivityUtil.goForward(me, PreserveActivity.class,bundle,false);
                                                    break;
                                                case "4"://发起报修
                                                    // Repair needs a login and then a loaded car:
                                                    // without login it opens LoginActivity, without a
                                                    // car it opens MyCarListActivity, and a car whose ID
                                                    // is 0 leads to no action.
                                                    if (new UserInfo(me).getIsLogin()) {
                                                        if (carInfoListBean != null) {
                                                            if (carInfoListBean.getID() != 0&&companyListBean!=null&&carInfoListBean!=null)
                                                                vaildMake();
                                                        } else {
                                                            ActivityUtil.goForward(me, MyCarListActivity.class, false);
                                                        }
                                                    } else {
                                                        ActivityUtil.goForward(me, LoginActivity.class, false);
                                                    }
                                                    break;
                                                case "5"://电话预约
                                                    DeviceUtil.callPhoneNumber(me, companyListBean.getPrePhone(), true);
                                                    break;

                                            }

                                        }
                                    });
                                }
                            }
                        }
                    }
                }

                @Override
                public void onConnectFailed(HttpException error, String msg, Object... params) {
                    // On a failed connection the dialog closes and the header stays as it was.
                    waitingDialog.disMiss();
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 解析我的车辆列表
     */
    private void praseGetMyCarList(ResponseInfo<String> info) {
        // Keeps the first car of the returned list; a false code or an empty list leaves
        // carInfoListBean unchanged.
        LogUtil.i("GetMyCarList result = " + PraseUtil.decryptResult(info.result));
        final BasicRequestBean basicRequestBean = PraseUtil.parseResult(info.result);
        if (basicRequestBean.code) {
            // A TypeToken is needed so Gson can build a List of CarInfoListBean instead of a raw
            // list.
            List<CarInfoListBean> carInfoListBeanList = new Gson().fromJson(basicRequestBean.ResultJson, new TypeToken<List<CarInfoListBean>>() {
            }.getType());
            if (carInfoListBeanList != null && carInfoListBeanList.size() > 0)
                carInfoListBean = carInfoListBeanList.get(0);
        }
    }

    /**
     * Sends the user's open code, the store ID and the chosen car's make ID to the ValidMake
     * endpoint; on success it opens RepqirPointActivity with the store and car, otherwise it shows
     * the server's message.
     */
    private void vaildMake() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("opencode", new UserInfo(me).getOpenCode());
            jsonObject.put("companyid", companyListBean.getID());
            jsonObject.put("makeid", carInfoListBean.getMakeId());
            LogUtil.i("vaildMake jsonObject = "+jsonObject.toString());
            HttpHelper.request(jsonObject.toString(), "api/Repair/RepairManage/ValidMake", new NetHttpInterface() {
                @Override
                public void onConnectResult(ResponseInfo<String> info, String tag, Object... params) {
                    LogUtil.i("vaildMake result = "+PraseUtil.decryptResult(info.result));
                    final BasicRequestBean basicRequestBean = PraseUtil.parseResult(info.result);
                    if (basicRequestBean.code) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("companyListBean", companyListBean);
                        bundle.putSerializable("carInfoListBean", carInfoListBean);
                        ActivityUtil.goForward(me, RepqirPointActivity.class, bundle, false);
                    }else{
                        ToastUtil.showGenericToast(me,basicRequestBean.Message);
                    }
                }

                @Override
                public void onConnectFailed(HttpException error, String msg, Object... params) {
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 获取评论列表
     */
    private void getComments() {
        // Requests the current pageIndex with pageSize rows; after two pulls from page 1 the
        // request asks for page 3.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OpenCode", new UserInfo(me).getOpenCode());
            jsonObject.put("CompanyID", companyListBean.getID());
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("pageSize", pageSize);
            LogUtil.i("getComments jsonObject = "+jsonObject.toString());
            HttpHelper.request(jsonObject.toString(), "api/Company/Manage/GetOrderEvaluate", new NetHttpInterface() {
                @Override
                public void onConnectResult(ResponseInfo<String> info, String tag, Object... params) {
                    LogUtil.i("getComments result = "+PraseUtil.decryptResult(info.result));
                    // Stopped before parsing so the pull indicator ends on every reply.
                    company_details_scroll.onRefreshComplete();
                    final BasicRequestBean basicRequestBean = PraseUtil.parseResult(info.result);
                    if (basicRequestBean.code) {
                        BasePageResultBean<List<CommentsBean>> basePageResultBean = new Gson().fromJson(basicRequestBean.ResultJson, new TypeToken<BasePageResultBean<List<CommentsBean>>>() {
                        }.getType());
                        // The empty label follows the server's total, not the size of this page.
                        if(basePageResultBean.total==0){
                            company_details_comments_no.setVisibility(View.VISIBLE);
                        }else{
                            company_details_comments_no.setVisibility(View.GONE);
                        }
                        if (basePageResultBean.data != null) {
                            // When rows are already shown and a page comes back empty, a no-more
                            // toast is shown; adding an empty page leaves the list as it is.
                            if (commonAdapter.getCount() > 0 && basePageResultBean.data.size() == 0)
                                ToastUtil.showGenericToast(me, "没有更多了");
                            commonAdapter.addItems(basePageResultBean.data);
                        }
                    }else{
                        // Steps pageIndex back so the next pull asks for the same page again: a
                        // failed pull for page 2 resets it to 1, and the next pull requests 2.
                        pageIndex--;
                        ToastUtil.showGenericToast(me,"加载失败");
                    }
                }

                @Override
                public void onConnectFailed(HttpException error, String msg, Object... params) {
                    company_details_scroll.onRefreshComplete();
                    // Same rollback as a false result code, so the page that failed is asked for
                    // again on the next pull.
                    pageIndex--;
                    ToastUtil.showGenericToast(me,"加载失败");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 公司收藏
     */
    private void collectCompany() {
        // IsAdd is 1 to add the store when it is not yet collected and 0 to remove it; GoodsId,
        // UseType and TypeId are fixed values.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("GoodsId", "0");
            jsonObject.put("OpenCode", new UserInfo(me).getOpenCode());
            jsonObject.put("CompanyId", companyListBean.getID());
            jsonObject.put("UseType", 2);
            jsonObject.put("IsAdd", collection ? 0 : 1);
            jsonObject.put("TypeId", "0");
            LogUtil.i("collectCompany jsonObject = "+jsonObject.toString());
            HttpHelper.request(jsonObject.toString(), "api/Mall/Goods/EditMemberCollect", new NetHttpInterface() {
                @Override
                public void onConnectResult(ResponseInfo<String> info, String tag, Object... params) {
                    LogUtil.i("collectCompany result = "+PraseUtil.decryptResult(info.result));
                    final BasicRequestBean basicRequestBean = PraseUtil.parseResult(info.result);
                    if (basicRequestBean.code) {
                        // The flag flips only after the server reports success, so the icon and
                        // the next IsAdd follow the server's state.
                        collection = !collection;
                        if (collection) {
                            ToastUtil.showGenericToast(me, "已收藏");
                            company_details_collect.setImageResource(R.mipmap.collect_y);
                        }
                        else {
                            ToastUtil.showGenericToast(me, "已取消收藏");
                            company_details_collect.setImageResource(R.mipmap.collect_icon);
                        }
                    } else {
                        // A false result code leaves the flag and the icon as they were.
                        ToastUtil.showGenericToast(me, "操作失败");
                    }
                }

                @Override
                public void onConnectFailed(HttpException error, String msg, Object... params) {
                    // A failed connection also leaves the flag and the icon unchanged.
                    ToastUtil.showGenericToast(me, "操作失败");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // The page is advanced before the request; the failure paths in getComments step it back.
        pageIndex++;
        getComments();
    }

    @Override
    public void onConnectResult(ResponseInfo<String> info, String tag, Object... params) {
        // The base handler runs first; only the car-list tag is handled here, and other tags are
        // ignored.
        super.onConnectResult(info, tag, params);
        switch (tag) {
            case "api/Member/Address/GetCarInfoList":
                praseGetMyCarList(info);
                break;
        }
    }
}
