/*
 * Shows a paged, pull-to-refresh list of platform activities filtered by a "type" argument, and
 * opens a detail screen when a row is tapped. The first request goes out only the first time the
 * fragment becomes visible. A pull-down resets to page 1 and clears the list after one second; a
 * pull-up asks for the next page while pageIndex * pageSize is below the total. Every request is
 * built by RequestConfigs.getActivity from "pagelist", type, page and size. Each reply returns in
 * onConnectResult under the endpoint path and is appended into activityBeanList, which the adapter
 * was built on.
 */
package com.alsanix.chexinbang.ui.fragment.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.squareup.picasso.Picasso;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.activitybean.ActivityBean;
import com.alsanix.chexinbang.data.basebean.BasePageResultBean;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.alsanix.chexinbang.helper.http.RequestConfigs;
import com.alsanix.chexinbang.ui.activity.activities.ActivityDetailsActivity;
import com.alsanix.chexinbang.util.TimeUtil;
import com.oblerio.yugecse.ext.adapter.CommonAdapter;
import com.oblerio.yugecse.ext.adapter.ViewHolder;
import com.oblerio.yugecse.ext.annotation.view.FragmentInject;
import com.oblerio.yugecse.ext.uibasic.BasicFragment;
import com.oblerio.yugecse.util.device.DeviceUtil;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.ActivityUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 活动-平台活动
 */
@FragmentInject(R.layout.company_activity_fragment_layout)
public class PlatFormActivityFragment extends BasicFragment implements PullToRefreshBase.OnRefreshListener {
    @ViewInject(R.id.company_activity_fragment_list)
    private PullToRefreshListView company_activity_fragment_list;
    private CommonAdapter<ActivityBean> commonAdapter;
    @ViewInject(R.id.company_list_no_data)
    private ImageView company_list_no_data;

    /**
     * The adapter's source list; it is only cleared or appended to, followed by
     * notifyDataSetChanged.
     */
    private List<ActivityBean> activityBeanList;

    private int pageIndex = 1; // 页码
    private int pageSize = 10; // 每页大小
    private int total = 0; // 总条数
    /**
     * Filter sent with every request. It is "0" unless arguments exist; if they lack the "type"
     * key, getString yields null.
     */
    private String type = "0";
    /**
     * Makes the first load happen once, on the first time the fragment is shown.
     */
    private boolean isFirst = true;

    @Override
    public void initView() {
        super.initView();
        activityBeanList = new ArrayList<>();
        company_list_no_data.setImageResource(R.mipmap.huodoong);
        // Read before any request is made, since each request carries type.
        Bundle bundle = getArguments();
        if (bundle != null) {
            type = bundle.getString("type");
        }
        company_activity_fragment_list.setMode(PullToRefreshBase.Mode.BOTH);
        company_activity_fragment_list.setOnRefreshListener(this);
        setData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isFirst) {
            isFirst = false;
            // First load, with pageIndex still 1.
            HttpHelper.request(RequestConfigs.getActivity(context, "pagelist", type, pageIndex, pageSize).toString(), "api/Activity/Activity/GetActivity", this);
        }
    }

    private void setData() {
        commonAdapter = new CommonAdapter<ActivityBean>(context,activityBeanList, R.layout.activity_list_item) {
            @Override
            public void convert(ViewHolder viewHolder, ActivityBean activityBean, int position) {
                // Rows may be reused, so each bind sets the title, the time, the image and the
                // badge again.
                viewHolder.setText(R.id.activity_list_item_title,activityBean.getTitle());
                // Only the date part is shown.
                viewHolder.setText(R.id.activity_list_item_time,TimeUtil.day(activityBean.getActivityStartTime())+" - "+TimeUtil.day(activityBean.getActivityEndTime()));
                ImageView activity_list_item_image = viewHolder.getView(R.id.activity_list_item_image);
                if (!TextUtils.isEmpty(activityBean.getImg())) {
                    // Every "pic" in the URL is replaced by a size of screen width by a third of
                    // it, e.g. 1080 wide gives "1080x360". An empty URL shows the loading icon.
                    Picasso.with(context)
                            .load(activityBean.getImg().replace("pic", DeviceUtil.getScreenWidth(context) + "x" + (DeviceUtil.getScreenWidth(context) / 3)))
                            .error(R.mipmap.loading_icon)
                            .placeholder(R.mipmap.loading_icon)
                            .into(activity_list_item_image);
                } else {
                    // Cancels any pending Picasso load for this reused view, so a late image from
                    // an earlier row cannot replace the placeholder.
                    Picasso.with(context).cancelRequest(activity_list_item_image);
                    activity_list_item_image.setImageResource(R.mipmap.loading_icon);
                }
                // Only the value 1 shows the badge; GONE removes its space otherwise.
                if(activityBean.getIsHot()==1){
                    viewHolder.getView(R.id.activity_list_item_hot).setVisibility(View.VISIBLE);
                } else {
                    viewHolder.getView(R.id.activity_list_item_hot).setVisibility(View.GONE);
                }
            }
        };
        company_activity_fragment_list.setAdapter(commonAdapter);

        // getItemAtPosition on the parent counts for any header views the pull-to-refresh list
        // adds.
        company_activity_fragment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ActivityBean activityBean = (ActivityBean) parent.getItemAtPosition(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("activityBean", activityBean);
                ActivityUtil.goForward(context, ActivityDetailsActivity.class, bundle, false);
            }
        });
    }


    private void praseGetActivity(ResponseInfo<String> responseInfo) {
        LogUtil.i("company GetActivity result = " + PraseUtil.decryptResult(responseInfo.result));
        // The indicator is stopped before parsing, so it ends even when the reply reports failure.
        company_activity_fragment_list.onRefreshComplete();
        BasicRequestBean requestBean = PraseUtil.parseResult(responseInfo.result);
        if (requestBean.code) {
            Gson gson = new Gson();
            BasePageResultBean<List<ActivityBean>> basePageResultBean = gson.fromJson(requestBean.ResultJson, new TypeToken<BasePageResultBean<List<ActivityBean>>>() {
            }.getType());
            total = basePageResultBean.total;
            if (total==0){
                // A ListView empty view is shown whenever the adapter is empty. It is never unset
                // here, so once a total of 0 is seen, the image shows on any later empty state.
                company_activity_fragment_list.getRefreshableView().setEmptyView(company_list_no_data);
            }
            if (basePageResultBean.data != null) {
                // For example, with 10 rows held and an empty page 2, "no more" is shown; an empty
                // first page gives no toast.
                if (basePageResultBean.data.size()==0 && commonAdapter.getCount()>0) {
                    ToastUtil.showGenericToast(context,"没有更多了");
                }
                // Appends; a pull-down has already emptied the list before asking for page 1.
                activityBeanList.addAll(basePageResultBean.data);
                commonAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onConnectResult(ResponseInfo<String> responseInfo, String tag, Object... params) {
        super.onConnectResult(responseInfo, tag, params);
        // Matched against the exact endpoint path given to HttpHelper.request; other tags are
        // ignored.
        switch (tag) {
            case "api/Activity/Activity/GetActivity":
                praseGetActivity(responseInfo);
                break;
        }
    }

    @Override
    public void onConnectFailed(HttpException e, String tag, Object... params) {
        super.onConnectFailed(e, tag, params);
        // Steps back so the next pull-up asks for the failed page again; for example, a failed
        // page 2 leaves pageIndex at 1.
        if ("api/Activity/Activity/GetActivity".equals(tag) && pageIndex > 1) {
            pageIndex--;
        }
        company_activity_fragment_list.onRefreshComplete();
        ToastUtil.showGenericToast(context,"网络访问失败");
    }



    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // A header pull posts 0 (reload) and a footer pull posts 1 (next page), each after 1000
        // ms.
        if (company_activity_fragment_list.isHeaderShown()) {
            handler.sendEmptyMessageDelayed(0, 1000);
        } else if (company_activity_fragment_list.isFooterShown()) {
            handler.sendEmptyMessageDelayed(1, 1000);
        }
    }

    /**
     * Created at construction with no looper argument, so messages run on the thread that built
     * the fragment.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    pageIndex = 1;
                    // Empties the list and notifies the adapter before reloading.
                    activityBeanList.removeAll(activityBeanList);
                    commonAdapter.notifyDataSetChanged();
                    // Page 1 is appended into the list that was just emptied.
                    HttpHelper.request(RequestConfigs.getActivity(context, "pagelist", type, pageIndex, pageSize).toString(), "api/Activity/Activity/GetActivity", PlatFormActivityFragment.this);
                    break;
                case 1:
                    // For example, with a total of 10, 10 < 10 fails, so a single page never
                    // pages; with a total of 15, page 1 leads to page 2, and then 20 stops it.
                    if ((pageSize < total) && (pageIndex * pageSize < total)) {
                        pageIndex++;
                        HttpHelper.request(RequestConfigs.getActivity(context, "pagelist", type, pageIndex, pageSize).toString(), "api/Activity/Activity/GetActivity", PlatFormActivityFragment.this);
                    } else {
                        if (total != 0) {
                            ToastUtil.showGenericToast(context,"没有更多了");
                        }
                        // No request is made here, so no callback would end the indicator.
                        company_activity_fragment_list.onRefreshComplete();
                    }
                    break;
            }
        }
    };

    @Override
    public void onDestroyView() {
        // Drops pending delayed refresh messages so none run against the list after the view is
        // destroyed.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
