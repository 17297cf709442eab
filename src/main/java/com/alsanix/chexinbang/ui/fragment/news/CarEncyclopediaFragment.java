/*
 * Shows a searchable, pageable list of articles fetched from the server and opens
 * NewsDetailsActivity for a tapped row. initView enables pulling in both directions, registers a
 * receiver for "sendtype" broadcasts and builds the adapter. The first fetch waits until the page
 * is first shown to the user. Every fetch goes through getCarEncylopedia, which posts the search
 * text, the current type and the page position, then appends the parsed page to the adapter. Pull
 * down, the search button and a received category all reset to page 1 and clear the list first,
 * while pull up asks for the next page.
 */
package com.alsanix.chexinbang.ui.fragment.news;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.basebean.BasePageResultBean;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.data.news.NewsListBean;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.alsanix.chexinbang.ui.activity.news.NewsDetailsActivity;
import com.oblerio.yugecse.ext.adapter.CommonAdapter;
import com.oblerio.yugecse.ext.adapter.ViewHolder;
import com.oblerio.yugecse.ext.annotation.view.FragmentInject;
import com.oblerio.yugecse.ext.listener.NetHttpInterface;
import com.oblerio.yugecse.ext.uibasic.BasicFragment;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.ActivityUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@FragmentInject(R.layout.car_encyclopedia_fragment_layout)
public class CarEncyclopediaFragment extends BasicFragment implements PullToRefreshBase.OnRefreshListener2 {

    @ViewInject(R.id.car_encyclopedia_fragment_list)
    private PullToRefreshListView car_encyclopedia_fragment_list;
    @ViewInject(R.id.car_encyclopedia_fragment_edit)
    private EditText car_encyclopedia_fragment_edit;

    @ViewInject(R.id.company_list_no_data)
    private ImageView company_list_no_data;

    private CommonAdapter<NewsListBean> commonAdapter;

    /**
     * Pages are 1-based and sent as-is. pageSize fixes each request at 10 items.
     */
    private int pageIndex = 1;
    private int pageSize = 10;

    /**
     * Sent as "type" in every request. It stays 0 until the receiver sets it to one of 3 to 6.
     */
    private int type = 0;

    /**
     * Guards the lazy first load, so the page becoming visible again does not refetch and
     * duplicate rows.
     */
    private boolean isFirst = true;

    private ReceiveBroadCast receiveBroadCast ;

    @Override
    public void initView() {
        super.initView();
        company_list_no_data.setImageResource(R.mipmap.news);
        car_encyclopedia_fragment_list.setMode(PullToRefreshBase.Mode.BOTH);
        car_encyclopedia_fragment_list.setOnRefreshListener(this);
        // Registered on context here and unregistered in onDestroy. The two calls must stay paired
        // so the receiver does not outlive the fragment.
        receiveBroadCast = new ReceiveBroadCast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("sendtype");
        context.registerReceiver(receiveBroadCast,intentFilter);
        setData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser&&isFirst){
            isFirst = false;
            getCarEncylopedia();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        context.unregisterReceiver(receiveBroadCast);
    }

    @OnClick(R.id.car_encyclopedia_fragment_search)
    public void onViewClick(View view){
        switch (view.getId()){
            case R.id.car_encyclopedia_fragment_search :
                // A search starts over: page 1, an empty adapter, then a fetch whose categories
                // field is the current edit box text.
                pageIndex = 1;
                commonAdapter.removeAll();
                getCarEncylopedia();
                break;
        }
    }

    private void setData() {
        // The adapter starts empty. Rows arrive only through addItems after responses and are
        // cleared only through removeAll.
        commonAdapter = new CommonAdapter<NewsListBean>(context, new ArrayList<NewsListBean>(), R.layout.car_encyclopedia_list_item) {
            @Override
            public void convert(ViewHolder holder, NewsListBean carEncyclopediaBean, int position) {
                holder.setText(R.id.car_encyclopedia_list_item_q, carEncyclopediaBean.getTitle());
                holder.setText(R.id.car_encyclopedia_list_item_a, carEncyclopediaBean.getSummery());
            }
        };
        car_encyclopedia_fragment_list.setAdapter(commonAdapter);
        car_encyclopedia_fragment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The bean is read through the parent view rather than by indexing commonAdapter.
                // It is passed whole, as a Serializable under "newsListBean", to the detail
                // screen.
                NewsListBean newsListBean = (NewsListBean) parent.getItemAtPosition(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("newsListBean",newsListBean);
                ActivityUtil.goForward(context, NewsDetailsActivity.class,bundle,false);
            }
        });
    }


    private void getCarEncylopedia() {
        JSONObject jsonObject = new JSONObject();
        try {
            // An empty edit box sends an empty categories string, not a missing field.
            jsonObject.put("categories",car_encyclopedia_fragment_edit.getText().toString());
            jsonObject.put("type", type);
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("pageSize", pageSize);
            HttpHelper.request(jsonObject.toString(), "api/Feedback/NewsCarEncyclopedia/GetListType", new NetHttpInterface() {
                @Override
                public void onConnectResult(ResponseInfo<String> info, String tag, Object... params) {
                    LogUtil.i("getCarEncylopedia result = " + PraseUtil.decryptResult(info.result));
                    // The refresh indicator is stopped before parsing, so it ends even when the
                    // result code is false or no page comes back.
                    car_encyclopedia_fragment_list.onRefreshComplete();
                    BasicRequestBean basicRequestBean = PraseUtil.parseResult(info.result);
                    if (basicRequestBean.code) {
                        BasePageResultBean<List<NewsListBean>> baseResultBean = new Gson().fromJson(basicRequestBean.ResultJson, new TypeToken<BasePageResultBean<List<NewsListBean>>>() {
                        }.getType());
                        if (baseResultBean != null) {
                            // The placeholder image follows the server's total count, not the
                            // number of rows in this page.
                            if (baseResultBean.total==0){
                                company_list_no_data.setVisibility(View.VISIBLE);
                            }else{
                                company_list_no_data.setVisibility(View.GONE);
                            }
                            if (baseResultBean.data != null) {
                                // The "no more" toast appears only when a later page comes back
                                // empty while rows are already listed. An empty first page shows
                                // no toast, only the placeholder when total is 0.
                                if (commonAdapter.getCount()>0&&baseResultBean.data.size()==0){
                                    ToastUtil.showGenericToast(context,"没有更多了");
                                }
                                commonAdapter.addItems(baseResultBean.data);
                            }
                        }
                    }
                }

                @Override
                public void onConnectFailed(HttpException e, String tag, Object... params) {
                    car_encyclopedia_fragment_list.onRefreshComplete();
                    // Undoes the increment from onPullUpToRefresh so the next pull retries the
                    // same page. For example, a failed request for page 2 returns pageIndex to 1,
                    // and the next pull asks for 2 again.
                    if (pageIndex > 1) {
                        pageIndex--;
                    }
                    ToastUtil.showGenericToast(context, "网络连接失败");
                }
            });
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting before clearing makes the refetch start from the first page into an empty
        // list.
        pageIndex = 1;
        commonAdapter.removeAll();
        getCarEncylopedia();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        pageIndex++;
        getCarEncylopedia();
    }

    /**
     * An inner, non-static receiver, so it can change this fragment's type, pageIndex and adapter
     * directly.
     */
    public class ReceiveBroadCast extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String data = intent.getStringExtra("data");
            // Null or empty payloads are ignored. A label that matches no case leaves type
            // unchanged but still reloads from page 1.
            if (!TextUtils.isEmpty(data)) {
                // The four labels are the popup entries built in InformationFragment. In that
                // order they map to types 3, 4, 5 and 6.
                switch (data) {
                    case "新手必备":
                        type = 3;
                        break;
                    case "维修保养":
                        type = 4;
                        break;
                    case "行车知识":
                        type = 5;
                        break;
                    case "技术学堂":
                        type = 6;
                        break;
                }
                pageIndex = 1;
                commonAdapter.removeAll();
                getCarEncylopedia();
            }
        }
    }
}
