/*
 * Pull-to-refresh list of activities of one type, paged from the GetActivity endpoint. initView
 * reads "type" from the arguments, builds the adapter and wires the listeners. The first page is
 * requested once, the first time setUserVisibleHint reports the fragment visible. Pulling down or
 * up posts message 0 or 1 to the handler with a one-second delay; it either resets to page 1 or
 * advances pageIndex. Responses arrive in onConnectResult keyed by the URL tag and are appended to
 * activityBeanList. pageIndex, total and activityBeanList are shared by the handler and the
 * callbacks, and a failed request rolls pageIndex back.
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

/***
 * 企业活动
 */
@FragmentInject(R.layout.company_activity_fragment_layout)
public class CompanyActivityFragment extends BasicFragment implements PullToRefreshBase.OnRefreshListener {

    @ViewInject(R.id.company_activity_fragment_list)
    private PullToRefreshListView company_activity_fragment_list;

    @ViewInject(R.id.company_list_no_data)
    private ImageView company_list_no_data;

    /**
     * A 1-based page number, raised before each load-more request and lowered again if that
     * request fails.
     */
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Row count reported by the last response, 0 until one arrives; the handler uses it to decide
     * whether more pages exist.
     */
    private int total = 0;

    /**
     * Defaults to "0" and is sent with every request.
     */
    private String type = "0";

    private boolean isFirst = true;

    private List<ActivityBean> activityBeanList;
    private CommonAdapter<ActivityBean> commonAdapter;

    @Override
    public void initView() {
        super.initView();
        activityBeanList = new ArrayList<>();
        company_list_no_data.setImageResource(R.mipmap.huodoong);
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A bundle without a "type" key makes this null, because Bundle.getString returns null
            // for a missing key.
            type = bundle.getString("type");
        }
        // BOTH enables pull-down refresh and pull-up load-more; onRefresh tells them apart.
        company_activity_fragment_list.setMode(PullToRefreshBase.Mode.BOTH);
        company_activity_fragment_list.setOnRefreshListener(this);
        setData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The load waits until the fragment is visible, so a tab that is never shown never
        // fetches. isFirst is cleared first, so later visibility changes do not load again.
        if (isVisibleToUser && isFirst) {
            isFirst = false;
            // Passing this as the listener routes the result to onConnectResult, with the URL as
            // the tag.
            HttpHelper.request(RequestConfigs.getActivity(context,"pagelist",type,pageIndex,pageSize).toString(),"api/Activity/Activity/GetActivity",this);
        }
    }

    private void setData() {
        commonAdapter = new CommonAdapter<ActivityBean>(context,activityBeanList,R.layout.activity_list_item) {
            @Override
            public void convert(ViewHolder helper, ActivityBean item,int position) {
                helper.setText(R.id.activity_list_item_title,item.getTitle());
                // Only the date part of each time is shown.
                helper.setText(R.id.activity_list_item_time,TimeUtil.day(item.getActivityStartTime())
                        +" - "+
                        TimeUtil.day(item.getActivityEndTime()));

                ImageView activity_list_item_image = helper.getView(R.id.activity_list_item_image);
                if (!TextUtils.isEmpty(item.getImg())) {
                    // Every "pic" in the image URL becomes a width x width/3 size; for example, a
                    // 1080-pixel screen gives "1080x360".
                    Picasso.with(context).load(item.getImg()
                            .replace("pic", DeviceUtil.getScreenWidth(context)
                                    +"x"+ DeviceUtil.getScreenWidth(context)/3))
                            .error(R.mipmap.loading_icon)
                            .placeholder(R.mipmap.loading_icon)
                            .into(activity_list_item_image);
                } else {
                    // A null path still runs the request, so a reused row shows the loading icon
                    // instead of a previous item's image.
                    Picasso.with(context).load((String) null)
                            .error(R.mipmap.loading_icon)
                            .placeholder(R.mipmap.loading_icon)
                            .into(activity_list_item_image);
                }

                // Only isHot 1 shows the badge. Setting both states keeps a reused row from
                // keeping another item's badge.
                if (item.getIsHot() == 1) {
                    helper.getView(R.id.activity_list_item_hot).setVisibility(View.VISIBLE);
                } else {
                    helper.getView(R.id.activity_list_item_hot).setVisibility(View.GONE);
                }
            }
        };
        company_activity_fragment_list.setAdapter(commonAdapter);
        company_activity_fragment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The item is read through the parent, so the position lines up even with the
                // list's header views counted in.
                ActivityBean activityBean = (ActivityBean) parent.getItemAtPosition(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("activityBean", activityBean);
                ActivityUtil.goForward(context, ActivityDetailsActivity.class, bundle, false);
            }
        });
    }

    // 活动列表返回数据处理
    private void praseGetActivity(ResponseInfo<String> responseInfo) {
        LogUtil.i("company GetActivity result = " + PraseUtil.decryptResult(responseInfo.result));
        // The refresh indicator is stopped before parsing, so it also stops when the server
        // returns a failure code.
        company_activity_fragment_list.onRefreshComplete();
        BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
        if (basicRequestBean.code) {
            BasePageResultBean<List<ActivityBean>> basePageResultBean =new Gson().fromJson(basicRequestBean.ResultJson,new TypeToken<BasePageResultBean<List<ActivityBean>>>(){}.getType());
            total = basePageResultBean.total;
            // With no rows at all, the no-data image becomes the list's empty view.
            if (total == 0) {
                company_activity_fragment_list.getRefreshableView().setEmptyView(company_list_no_data);
            }
            if (basePageResultBean.data != null) {
                // An empty page while rows are already shown means the end was reached; nothing is
                // appended in that case.
                if (basePageResultBean.data.size() == 0 && commonAdapter.getCount() > 0) {
                    ToastUtil.showGenericToast(context,"没有更多了");
                }
                // Rows are appended; a refresh empties the list in the handler first, so page 1
                // replaces the old rows.
                activityBeanList.addAll(basePageResultBean.data);
                commonAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public void onConnectResult(ResponseInfo<String> responseInfo, String tag, Object... params) {
        super.onConnectResult(responseInfo, tag, params);
        switch (tag) {
            case "api/Activity/Activity/GetActivity"://返回的活动列表
                praseGetActivity(responseInfo);
                break;
        }
    }

    @Override
    public void onConnectFailed(HttpException error, String tag, Object... params) {
        super.onConnectFailed(error, tag, params);
        if ("api/Activity/Activity/GetActivity".equals(tag)) {
            // Undoes the increment from the handler so the next pull asks for the same page again;
            // page 1 is never lowered.
            if (pageIndex > 1) {
                pageIndex--;
            }
            company_activity_fragment_list.onRefreshComplete();
        }
        // This toast shows for a failure on any tag, not only the activity list.
        ToastUtil.showGenericToast(context,"网络访问失败");
    }

    /**
     * Message 0 reloads from page 1, and message 1 loads the next page if there is one.
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0: // 刷新 获取 第一页
                    pageIndex = 1;
                    // Removing the list from itself empties it, and the adapter shows no rows
                    // while page 1 loads.
                    activityBeanList.removeAll(activityBeanList);
                    commonAdapter.notifyDataSetChanged();
                    HttpHelper.request(RequestConfigs.getActivity(context,"pagelist",type,pageIndex,pageSize).toString(),"api/Activity/Activity/GetActivity",CompanyActivityFragment.this);
                    break;
                case 1:
                    // With pageSize 10 and total 25, pages 2 and 3 are fetched; at pageIndex 3 the
                    // loaded 30 rows cover 25, so it stops. With total 20 it stops at pageIndex 2.
                    // With total ≤ 10, no page after 1 is ever requested.
                    if (pageSize<total && pageIndex*pageSize < total ) {
                        pageIndex++;
                        HttpHelper.request(RequestConfigs.getActivity(context,"pagelist",type,pageIndex,pageSize).toString(),"api/Activity/Activity/GetActivity",CompanyActivityFragment.this);
                    } else {
                        // When total is 0 the empty view already explains the list, so no toast is
                        // shown.
                        if (total!=0) {
                            ToastUtil.showGenericToast(context, "没有更多了");
                        }
                        company_activity_fragment_list.onRefreshComplete();
                    }
                    break;
            }
        }
    };

    @Override
    public void onRefresh(PullToRefreshBase refreshView) {
        // The visible header or footer tells which way the user pulled, and so which message to
        // post.
        if (company_activity_fragment_list.isHeaderShown()) {
            handler.sendEmptyMessageDelayed(0,1000);
        } else if (company_activity_fragment_list.isFooterShown()){
            handler.sendEmptyMessageDelayed(1,1000);
        }
    }

    @Override
    public void onDestroyView() {
        // Drops delayed refresh and load messages so none of them runs after the view is gone.
        handler.removeCallbacksAndMessages(null);
        super.onDestroyView();
    }
}
