/*
 * Shows a paged list of the user's collected items, each holding a JSON string of company data
 * that is drawn like a company list row. onCreate shows the loading dialog, enables pulling in
 * both directions, builds the adapter, and requests the first page. getMyCollect posts the open
 * code, a use type, the page index and the page size to GetCollectList, then appends the returned
 * items. Pulling down resets to page 1 and clears the list; pulling up moves to the next page.
 * pageIndex is state shared between the refresh handlers and the request callbacks, and a failed
 * request steps it back.
 */
package com.alsanix.chexinbang.ui.activity.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.picasso.Picasso;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.basebean.BasePageResultBean;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.data.collect.CollectBean;
import com.alsanix.chexinbang.data.companybean.CompanyListBean;
import com.alsanix.chexinbang.data.user.UserInfo;
import com.alsanix.chexinbang.dialog.WaitingDialog;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.alsanix.chexinbang.ui.activity.company.CompanyDetailsActivity;
import com.alsanix.chexinbang.ui.activity.navigation.RouteActivity;
import com.alsanix.chexinbang.util.CalRange;
import com.alsanix.chexinbang.util.image.PicUtil;
import com.oblerio.yugecse.ext.adapter.CommonAdapter;
import com.oblerio.yugecse.ext.adapter.ViewHolder;
import com.oblerio.yugecse.ext.listener.NetHttpInterface;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;
import com.oblerio.yugecse.util.device.DensityUtil;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.format.NumberFormatUtil;
import com.oblerio.yugecse.util.generic.ActivityUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的收藏
 */

@ContentView(R.layout.collect_layout)
public class MyCollectActivity extends BasicActivity implements PullToRefreshBase.OnRefreshListener2 {

    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;
    private WaitingDialog waitingDialog;
    @ViewInject(R.id.collect_listview)
    private PullToRefreshListView collect_listview;
    /**
     * Shown only when the server reports a total of zero collected items.
     */
    @ViewInject(R.id.company_list_no_data)
    private ImageView company_list_no_data;
    /**
     * Starts empty and only grows through addItems; it is cleared by removeAll on pull-down.
     */
    private CommonAdapter<CollectBean> commonAdapter;
    /**
     * One-based page number sent with each request. It is changed by the refresh handlers and
     * rolled back on failure.
     */
    private int pageIndex = 1;
    /**
     * Number of items asked for per page.
     */
    private int pageSize = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tool_bar_title.setText("我的收藏");
        waitingDialog = new WaitingDialog(this.me, "加载中...");
        waitingDialog.show();
        // BOTH makes a pull down call onPullDownToRefresh and a pull up call onPullUpToRefresh.
        collect_listview.setMode(PullToRefreshBase.Mode.BOTH);
        collect_listview.setOnRefreshListener(this);
        // Must run before getMyCollect, because the response callback and the refresh handlers use
        // commonAdapter.
        setData();
        getMyCollect();
    }

    @OnClick({R.id.tool_bar_back})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tool_bar_back:
                finish();
                break;
        }
    }

    private void setData() {
        commonAdapter = new CommonAdapter<CollectBean>(me, new ArrayList<CollectBean>(), R.layout.company_list_item) {
            @Override
            public void convert(final ViewHolder helper, final CollectBean item, int position) {
                // Rows whose GoodsInfoJson is empty get no binding at all. Otherwise the JSON is
                // parsed again each time the row is bound.
                if (!TextUtils.isEmpty(item.getGoodsInfoJson())) {
                    final CompanyListBean companyListBean = new Gson().fromJson(item.getGoodsInfoJson(), CompanyListBean.class);
                    if (companyListBean != null) {
                        ImageView company_list_item_icon = helper.getView(R.id.company_list_item_icon);
                        if (!TextUtils.isEmpty(companyListBean.getImg())) {
                            // The image URL passes through PicUtil.replacePic with 90, 90, and the
                            // loading icon is used as the placeholder and on error. When there is
                            // no image, the icon itself is loaded, so a recycled row does not keep
                            // the previous company's picture.
                            Picasso.with(me).load(PicUtil.replacePic(companyListBean.getImg(), me, 90, 90)).error(R.mipmap.loading_icon).placeholder(R.mipmap.loading_icon).into(company_list_item_icon);
                        } else Picasso.with(me).load(R.mipmap.loading_icon).error(R.mipmap.loading_icon).placeholder(R.mipmap.loading_icon).into(company_list_item_icon);

                        ((RatingBar) helper.getView(R.id.company_list_item_score)).setRating(Float.parseFloat(companyListBean.getTotalScore()));
                        // Made visible first because a recycled row may have been hidden by the
                        // last branch. GradeId "1", "2" and "3" each pick a badge image; any other
                        // value hides the badge.
                        helper.getView(R.id.company_list_item_rank).setVisibility(View.VISIBLE);
                        if (companyListBean.getGradeId().equals("1"))
                            helper.setImageResource(R.id.company_list_item_rank, R.mipmap.company_tong);
                        else if (companyListBean.getGradeId().equals("2"))
                            helper.setImageResource(R.id.company_list_item_rank, R.mipmap.company_yin);
                        else if (companyListBean.getGradeId().equals("3"))
                            helper.setImageResource(R.id.company_list_item_rank, R.mipmap.company_jin);
                        else helper.getView(R.id.company_list_item_rank).setVisibility(View.GONE);


                        // An OrderNum of 12 gives the label "完成12单".
                        helper.setText(R.id.company_list_item_order_num, "完成" + companyListBean.getOrderNum() + "单");


                        helper.setText(R.id.company_list_item_name, companyListBean.getName());
                        helper.setText(R.id.company_list_item_address, companyListBean.getAddress());

                        UserInfo userInfo = new UserInfo(me);
                        // The company's lat and lng come first, then the user's stored latitude
                        // and longitude, which are parsed from strings. The result is treated as
                        // meters: 1234.5 becomes 1.2345 km and, with the "#0.00" pattern, shows as
                        // "1.23" over "KM".
                        double distance = CalRange.DistanceOfTwoPoints(companyListBean.getLat(), companyListBean.getLng(), Double.parseDouble(userInfo.getLat()), Double.parseDouble(userInfo.getLon()));
                        helper.setText(R.id.company_list_item_distance, NumberFormatUtil.format(distance / 1000, "#0.00") + "\nKM");

                        // The listener is set again on every bind, so the route screen always gets
                        // the company of the row being shown.
                        helper.getView(R.id.company_list_item_location).setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Bundle bundle = new Bundle();
                                bundle.putSerializable("companyListBean", companyListBean);
                                ActivityUtil.goForward(me, RouteActivity.class, bundle, false);
                            }
                        });

                        LinearLayout company_list_item_type_lin = helper.getView(R.id.company_list_item_type_lin);
                        // Clears the credit icons left over from an earlier binding of this
                        // recycled row before adding new ones.
                        company_list_item_type_lin.removeAllViews();
                        if (!TextUtils.isEmpty(companyListBean.getCreditName())) {
                            // CreditName is a comma-separated list of image URLs. Each entry
                            // becomes an 18dp square icon with a 5dp right margin, so "a,b" gives
                            // two icons.
                            for (int i = 0; i < companyListBean.getCreditName().split(",").length; i++) {
                                ImageView imageView = new ImageView(me);
                                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(me, 18), DensityUtil.dip2px(me, 18));
                                layoutParams.setMargins(0, 0, DensityUtil.dip2px(me, 5), 0);
                                Picasso.with(me).load(companyListBean.getCreditName().split(",")[i]).error(R.mipmap.loading_icon).placeholder(R.mipmap.loading_icon).into(imageView);
                                company_list_item_type_lin.addView(imageView, layoutParams);
                            }
                        }
                    }
                }
            }
        };
        collect_listview.setAdapter(commonAdapter);
        // The tapped row is resolved through the list's own getItemAtPosition. Only rows with
        // company JSON open the company details screen, which gets the parsed company under the
        // key "companyListBean".
        collect_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                CollectBean collectBean = ((CollectBean) parent.getItemAtPosition(position));
                if (!TextUtils.isEmpty(collectBean.getGoodsInfoJson())) {
                    CompanyListBean companyListBean = new Gson().fromJson(collectBean.getGoodsInfoJson(), CompanyListBean.class);
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("companyListBean", companyListBean);
                    ActivityUtil.goForward(me, CompanyDetailsActivity.class, bundle, false);
                }
            }
        });
    }

    /**
     * 获取列表数据
     */
    private void getMyCollect() {
        // The body carries the user's open code, the string "2" as UseType, and the current page
        // values, so pageIndex must be set before this is called.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("OpenCode", new UserInfo(me).getOpenCode());
            jsonObject.put("UseType", "2");
            jsonObject.put("PageIndex", pageIndex);
            jsonObject.put("PageSize", pageSize);
            // Uses its own anonymous callback, so this response does not go through the activity's
            // onConnectResult routing.
            HttpHelper.request(jsonObject.toString(), "api/Mall/Goods/GetCollectList", new NetHttpInterface() {
                @Override
                public void onConnectResult(ResponseInfo<String> result, String url, Object... params) {
                    LogUtil.i("getMyCollect result = " + PraseUtil.decryptResult(result.result));
                    // Both the dialog and the refresh indicator are ended on every response,
                    // whichever pull or the first load started the request.
                    waitingDialog.disMiss();
                    collect_listview.onRefreshComplete();
                    BasicRequestBean basicB = PraseUtil.parseResult(result.result);
                    if (basicB != null) {
                        // ResultJson is parsed into a page wrapper whose total and data fields
                        // drive what follows.
                        BasePageResultBean<List<CollectBean>> pageBean = new Gson().fromJson(basicB.ResultJson, new TypeToken<BasePageResultBean<List<CollectBean>>>() {
                        }.getType());
                        if (pageBean != null) {
                            // The empty-state image depends on the server's total, not on how many
                            // rows this page returned.
                            if (pageBean.total == 0)
                                company_list_no_data.setVisibility(View.VISIBLE);
                            else company_list_no_data.setVisibility(View.GONE);
                            if (pageBean.data != null) {
                                // With rows already shown, an empty page means the end of the
                                // list. For example, 10 rows are shown, a pull up asks for page 2,
                                // nothing comes back, and the "没有更多了" toast appears with nothing
                                // added.
                                if (commonAdapter.getCount() > 0 && pageBean.data.size() == 0)
                                    ToastUtil.showGenericToast(me, "没有更多了");
                                commonAdapter.addItems(pageBean.data);
                            }
                        }
                    }
                }

                @Override
                public void onConnectFailed(HttpException error, String url, Object... params) {
                    waitingDialog.disMiss();
                    collect_listview.onRefreshComplete();
                    // Undoes the increment from onPullUpToRefresh, so the next pull up asks for
                    // the same page again; page 1 is never lowered below 1.
                    if (pageIndex > 1) pageIndex--;
                    ToastUtil.showGenericToast(me, "网络访问失败");
                }
            });
        } catch (JSONException e) {
            // If building the body fails, the stack trace is printed and no request is sent.
            e.printStackTrace();
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // The index is reset and the rows are cleared before the request, so the reloaded first
        // page replaces the list instead of being appended to it.
        pageIndex = 1;
        commonAdapter.removeAll();
        getMyCollect();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // The next page is appended after the rows already shown.
        pageIndex++;
        getMyCollect();
    }
}
