/*
 * Shows a pageable news list with titles, summaries, authors, times, a badge and thumbnails, and
 * opens NewsDetailsActivity for a tapped row. Requests pass the fragment itself as the network
 * callback. Responses therefore come back through onConnectResult, which routes them by tag to
 * praseGetListNews, and failures come back through onConnectFailed. The first fetch waits until
 * the page is first shown. After that, pull down resets to page 1 and clears the list, and pull up
 * requests the next page.
 */
package com.alsanix.chexinbang.ui.fragment.news;

import android.os.Bundle;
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
import com.alsanix.chexinbang.data.basebean.BasePageResultBean;
import com.alsanix.chexinbang.data.basebean.BasicRequestBean;
import com.alsanix.chexinbang.data.news.NewsListBean;
import com.alsanix.chexinbang.helper.http.HttpHelper;
import com.alsanix.chexinbang.helper.http.PraseUtil;
import com.alsanix.chexinbang.ui.activity.news.NewsDetailsActivity;
import com.oblerio.yugecse.ext.adapter.CommonAdapter;
import com.oblerio.yugecse.ext.adapter.ViewHolder;
import com.oblerio.yugecse.ext.annotation.view.FragmentInject;
import com.oblerio.yugecse.ext.uibasic.BasicFragment;
import com.oblerio.yugecse.util.device.ToastUtil;
import com.oblerio.yugecse.util.generic.ActivityUtil;
import com.oblerio.yugecse.util.generic.LogUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 行业新闻
 */
@FragmentInject(R.layout.news_fragment_layout)
public class TradeNewFragment extends BasicFragment implements PullToRefreshBase.OnRefreshListener2 {

    @ViewInject(R.id.new_fragment_listview)
    private PullToRefreshListView new_fragment_listview;

    @ViewInject(R.id.company_list_no_data)
    private ImageView company_list_no_data;

    private CommonAdapter<NewsListBean> commonAdapter;

    /**
     * Pages are 1-based and sent as-is. Each request asks for 10 items.
     */
    private int pageIndex = 1;
    private int pageSize =  10;

    /**
     * Guards the lazy first load, so the page becoming visible again does not refetch and
     * duplicate rows.
     */
    private boolean isFirst = true;


    @Override
    public void initView() {
        super.initView();
        company_list_no_data.setImageResource(R.mipmap.news);
        new_fragment_listview.setMode(PullToRefreshBase.Mode.BOTH);
        new_fragment_listview.setOnRefreshListener(this);
        setData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser&&isFirst){
            isFirst = false;
            getListNews();
        }
    }

    private void setData() {
        commonAdapter = new CommonAdapter<NewsListBean>(context, new ArrayList<NewsListBean>(), R.layout.news_fragment_list_item) {
            @Override
            public void convert(ViewHolder holder, NewsListBean newsListBean, int position) {
                holder.setText(R.id.news_fragment_list_item_title,newsListBean.getTitle());
                holder.setText(R.id.news_fragment_list_item_content,newsListBean.getSummery());
                holder.setText(R.id.news_fragment_list_item_company,newsListBean.getAuthor());
                // Only the first ten characters of the release time are shown. A null or empty
                // time writes an empty string, so a reused row does not keep an earlier item's
                // time.
                if (!TextUtils.isEmpty(newsListBean.getReleaseTime())){
                    holder.setText(R.id.news_fragment_list_item_time,newsListBean.getReleaseTime().substring(0,10));
                }else{
                    holder.setText(R.id.news_fragment_list_item_time,"");
                }
                // The badge shows only when likeNumber is exactly 1. Both branches set visibility
                // because row views are reused.
                if (newsListBean.getLikeNumber()==1){
                    holder.getView(R.id.news_fragment_list_item_hot).setVisibility(View.VISIBLE);
                }else{
                    holder.getView(R.id.news_fragment_list_item_hot).setVisibility(View.GONE);
                }
                ImageView news_fragment_list_item_image = holder.getView(R.id.news_fragment_list_item_image);
                // img may hold several comma-separated URLs, and only the first is loaded; for
                // example, "a.jpg,b.jpg" loads "a.jpg". With no image, the loading icon is loaded
                // explicitly so the reused ImageView drops the previous row's picture. Failed
                // loads also fall back to that icon.
                if (!TextUtils.isEmpty(newsListBean.getImg())){
                    Picasso.with(context).load(newsListBean.getImg().split(",")[0]).error(R.mipmap.loading_icon)
                            .placeholder(R.mipmap.loading_icon).into(news_fragment_list_item_image);
                }else{
                    Picasso.with(context).load(R.mipmap.loading_icon).error(R.mipmap.loading_icon)
                            .placeholder(R.mipmap.loading_icon).into(news_fragment_list_item_image);
                }
            }
        };
        new_fragment_listview.setAdapter(commonAdapter);
        new_fragment_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewsListBean newsListBean = (NewsListBean) parent.getItemAtPosition(position);
                Bundle bundle = new Bundle();
                bundle.putSerializable("newsListBean",newsListBean);
                ActivityUtil.goForward(context, NewsDetailsActivity.class,bundle,false);
            }
        });
    }

    private void getListNews() {
        JSONObject jsonObject = new JSONObject();
        try {
            // type and push are fixed strings "1". Only the page position changes between
            // requests.
            jsonObject.put("type", "1");
            jsonObject.put("push","1");
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("pageSize", pageSize);
            // Passing this means the result arrives in this fragment's onConnectResult and
            // onConnectFailed overrides rather than in an anonymous callback.
            HttpHelper.request(jsonObject.toString(), "api/Feedback/NewsCentent/GetListNews",this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void praseGetListNews(ResponseInfo<String> info){
        LogUtil.i("getListNews result = " + PraseUtil.decryptResult(info.result));
        // The refresh indicator is stopped before parsing, so it ends whatever the outcome.
        new_fragment_listview.onRefreshComplete();
        BasicRequestBean basicRequestBean = PraseUtil.parseResult(info.result);
        if (basicRequestBean.code){
            BasePageResultBean<List<NewsListBean>> baseResultBean = new Gson().fromJson(basicRequestBean.ResultJson, new TypeToken<BasePageResultBean<List<NewsListBean>>>() {
            }.getType());
            if (baseResultBean != null) {
                // The placeholder image follows the server's total count, not the number of rows
                // in this page.
                if (baseResultBean.total==0){
                    company_list_no_data.setVisibility(View.VISIBLE);
                }else{
                    company_list_no_data.setVisibility(View.GONE);
                }
                if (baseResultBean.data != null) {
                    // The "no more" toast appears only when a later page is empty while rows are
                    // already listed. An empty first page shows no toast.
                    if (baseResultBean.data.size()==0&&commonAdapter.getCount()>0){
                        ToastUtil.showGenericToast(context,"没有更多了");
                    }
                    commonAdapter.addItems(baseResultBean.data);
                }
            }
        }
    }


    @Override
    public void onConnectResult(ResponseInfo<String> info, String tag, Object... params) {
        super.onConnectResult(info, tag, params);
        // Routes by comparing the tag with the same path string getListNews requests. Any other
        // tag gets only the base class handling above.
        switch (tag){
            case "api/Feedback/NewsCentent/GetListNews":praseGetListNews(info);
                break;
        }
    }

    @Override
    public void onConnectFailed(HttpException e, String tag, Object... params) {
        super.onConnectFailed(e, tag, params);
        new_fragment_listview.onRefreshComplete();
        // Undoes the increment from onPullUpToRefresh so the next pull retries the same page. For
        // example, a failed page 2 request returns pageIndex to 1.
        if (pageIndex > 1) {
            pageIndex--;
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        // Resetting before clearing makes the refetch start from the first page into an empty
        // list.
        pageIndex = 1;
        commonAdapter.removeAll();
        getListNews();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        // Moves to the next page and appends its rows. If the request fails, onConnectFailed steps
        // back one page.
        pageIndex++;
        getListNews();
    }
}
