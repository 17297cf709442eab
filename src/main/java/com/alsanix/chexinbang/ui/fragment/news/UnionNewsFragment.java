/*
 * Shows a paged list of news articles, loaded from the server the first time the fragment becomes
 * visible and then reset or extended by pulling the list. getListNews posts pageIndex and
 * pageSize. Its reply arrives in onConnectResult, which passes it to praseGetListNews to append
 * the rows and toggle the empty-state image. Pull-down sets pageIndex back to 1 and clears the
 * adapter before asking again, and pull-up moves to the next page. A failed request steps
 * pageIndex back so the same page is asked for next time. Tapping a row opens NewsDetailsActivity
 * with that row's bean.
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
 * 文章列表
 */
@FragmentInject(R.layout.news_fragment_layout)
public class UnionNewsFragment extends BasicFragment implements PullToRefreshBase.OnRefreshListener2 {
    @ViewInject(R.id.new_fragment_listview)
    private PullToRefreshListView new_fragment_listview;
    /**
     * Holds every page loaded so far. Pages are appended to it, and only a pull-down clears it.
     */
    private CommonAdapter<NewsListBean> commonAdapter;
    private int pageIndex = 1;
    private int pageSize = 10;
    /**
     * Stays true until the fragment first becomes visible, so the first page is fetched once on
     * display rather than when the view is built.
     */
    private boolean isFirst = true;
    @ViewInject(R.id.company_list_no_data)
    private ImageView company_list_no_data;

    @Override
    public void initView() {
        super.initView();
        company_list_no_data.setImageResource(R.mipmap.news);
        // BOTH enables pull-down refresh and pull-up load-more, which reach the two
        // OnRefreshListener2 callbacks below.
        new_fragment_listview.setMode(PullToRefreshBase.Mode.BOTH);
        new_fragment_listview.setOnRefreshListener(this);
        // The adapter must exist before any reply or pull arrives, because praseGetListNews and
        // the pull handlers use commonAdapter without a null check.
        setData();
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && isFirst) {
            isFirst = false;
            getListNews();
        }

    }

    private void setData() {
        commonAdapter = new CommonAdapter<NewsListBean>(context, new ArrayList<NewsListBean>(), R.layout.news_fragment_list_item) {
            @Override
            public void convert(ViewHolder holder, NewsListBean newsListBean, int position) {
                holder.setText(R.id.news_fragment_list_item_title, newsListBean.getTitle());
                holder.setText(R.id.news_fragment_list_item_content, newsListBean.getSummery());
                holder.setText(R.id.news_fragment_list_item_company, newsListBean.getAuthor());

                // Shows the first 10 characters of the release time, which is the date part when
                // the time begins with yyyy-MM-dd. An empty or null time gives a blank label.
                if (!TextUtils.isEmpty(newsListBean.getReleaseTime())) {
                    holder.setText(R.id.news_fragment_list_item_time, newsListBean.getReleaseTime().substring(0, 10));
                } else {
                    holder.setText(R.id.news_fragment_list_item_time, "");
                }

                // The hot badge shows only when likeNumber is exactly 1. Any other value hides it,
                // which matters because rows are reused.
                if (newsListBean.getLikeNumber() == 1) {
                    holder.getView(R.id.news_fragment_list_item_hot).setVisibility(View.VISIBLE);
                } else {
                    holder.getView(R.id.news_fragment_list_item_hot).setVisibility(View.GONE);
                }

                ImageView news_fragment_list_item_image = holder.getView(R.id.news_fragment_list_item_image);

                // img may hold several comma-separated URLs and only the first is loaded, so
                // "a.jpg,b.jpg" shows a.jpg.
                if (!TextUtils.isEmpty(newsListBean.getImg())) {
                    Picasso.with(UnionNewsFragment.this.context).load(newsListBean.getImg().split(",")[0])
                            .error(R.mipmap.loading_icon)
                            .placeholder(R.mipmap.loading_icon)
                            .into(news_fragment_list_item_image);
                } else {
                    // Loading the icon even when there is no image makes a reused row replace the
                    // picture of the bean it showed before.
                    Picasso.with(UnionNewsFragment.this.context).load(R.mipmap.loading_icon)
                            .error(R.mipmap.loading_icon)
                            .placeholder(R.mipmap.loading_icon)
                            .into(news_fragment_list_item_image);
                }

            }
        };
        new_fragment_listview.setAdapter(commonAdapter);
        new_fragment_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NewsListBean newsListBean = (NewsListBean) parent.getItemAtPosition(position);
                Bundle bundle = new Bundle();
                // The bean travels whole as a Serializable extra under newsListBean, so
                // NewsListBean has to stay serializable.
                bundle.putSerializable("newsListBean", newsListBean);
                ActivityUtil.goForward(UnionNewsFragment.this.context, NewsDetailsActivity.class, bundle, false);
            }
        });
    }

    /**
     * Posts one page request, sending type and push as strings and the paging values as numbers.
     * The API path also serves as the tag that onConnectResult and onConnectFailed compare
     * against, so the three copies of that string must stay identical.
     */
    private void getListNews() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "2"); // 消息分类ID
            jsonObject.put("push", "1");  // 是否推广
            jsonObject.put("pageIndex", pageIndex);
            jsonObject.put("pageSize", pageSize);
            HttpHelper.request(jsonObject.toString(), "api/Feedback/NewsCentent/GetListNews", this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void praseGetListNews(ResponseInfo<String> responseInfo) {
        LogUtil.i("getListNews result = " + PraseUtil.decryptResult(responseInfo.result));
        // The pull indicator is stopped before anything else, so it stops even when the reply
        // reports failure or holds no page.
        new_fragment_listview.onRefreshComplete();
        BasicRequestBean basicRequestBean = PraseUtil.parseResult(responseInfo.result);
        // When code is false the list and the empty-state image are left as they were.
        if (basicRequestBean.code) {
            BasePageResultBean<List<NewsListBean>> basePageResultBean = new Gson().fromJson(basicRequestBean.ResultJson, new TypeToken<BasePageResultBean<List<NewsListBean>>>() {
            }.getType());
            if (basePageResultBean != null) {
                // The empty-state image follows the server's total, not the adapter. An empty
                // later page therefore does not show it while earlier rows remain.
                if (basePageResultBean.total == 0) {
                    company_list_no_data.setVisibility(View.VISIBLE);
                } else {
                    company_list_no_data.setVisibility(View.GONE);
                }
                if (basePageResultBean.data != null) {
                    // An empty page while rows are already shown means the end was reached. For
                    // example, with total 20 and two full pages of 10 loaded, a pull-up asks for
                    // page 3, gets no rows and shows the toast.
                    if (basePageResultBean.data.size() == 0 && commonAdapter.getCount() > 0) {
                        ToastUtil.showGenericToast(context, "没有更多了");
                    }
                    commonAdapter.addItems(basePageResultBean.data);
                }
            }
        }
    }

    @Override
    public void onConnectResult(ResponseInfo<String> responseInfo, String tag, Object... obj) {
        super.onConnectResult(responseInfo, tag, obj);
        switch (tag) {
            case "api/Feedback/NewsCentent/GetListNews":
                praseGetListNews(responseInfo);
                break;
        }
    }

    /**
     * Stops the pull indicator and undoes a pull-up's increment. For example, a failed request for
     * page 3 leaves pageIndex at 2, so the next pull-up asks for page 3 again. Page 1 is never
     * decremented.
     */
    @Override
    public void onConnectFailed(HttpException e, String tag, Object... obj) {
        super.onConnectFailed(e, tag, obj);
        if ("api/Feedback/NewsCentent/GetListNews".equals(tag)) {
            new_fragment_listview.onRefreshComplete();
            if (pageIndex > 1) {
                pageIndex--;
            }
        }
    }

    @Override
    public void onPullDownToRefresh(PullToRefreshBase refreshView) {
        pageIndex = 1;
        // Rows are cleared before the request, so the list is empty while page 1 loads and stays
        // empty if that request fails.
        commonAdapter.removeAll();
        getListNews();
    }

    @Override
    public void onPullUpToRefresh(PullToRefreshBase refreshView) {
        pageIndex++;
        getListNews();
    }


}
