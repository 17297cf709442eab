/*
 * Checks the news tab of IndexActivity: its three pages (union news, industry news and the car
 * encyclopedia) and the article screen they open. page() selects a page the way a user does, by
 * clicking its title, and then finds that page's fragment among InformationFragment's child
 * fragments. list() unwraps the pull-to-refresh list so its rows can be read, and loaded() waits
 * until exactly the expected number of rows is shown. Rows and their text come from the test
 * server's stored news.
 */
package com.alsanix.chexinbang.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.app.Fragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.news.NewsListBean;
import com.alsanix.chexinbang.ui.activity.index.IndexActivity;
import com.alsanix.chexinbang.ui.activity.news.NewsDetailsActivity;
import com.alsanix.chexinbang.ui.fragment.index.InformationFragment;
import com.alsanix.chexinbang.ui.fragment.news.CarEncyclopediaFragment;
import com.alsanix.chexinbang.ui.fragment.news.TradeNewFragment;
import com.alsanix.chexinbang.ui.fragment.news.UnionNewsFragment;
import com.alsanix.chexinbang.ui.view.scrollview.SyncHorizontalScrollView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** Tab 新闻资讯 (InformationFragment): union news, industry news, the car encyclopedia, an article. */
public class NewsTabTest extends TabsBase {

    /** Tab 新闻资讯 on page 0 联盟资讯, 1 行业新闻 or 2 汽车百科, as the user picks it. */
    static <F extends Fragment> F page(IndexActivity index, int page, Class<F> type) {
        InformationFragment news = fragment(index, InformationFragment.class);
        SyncHorizontalScrollView titles = view(news, R.id.infomation_fragment_scroll);
        // Clicking the title button runs the same path as a user's pick. The pages are nested
        // inside InformationFragment, so they are looked up in its child fragment manager and not
        // in the activity's.
        titles.rg_nav_content.getChildAt(page).performClick();
        return fragment(news.getChildFragmentManager(), type);
    }

    static ListView list(Fragment page, int id) {
        // PullToRefreshListView wraps an ordinary ListView. The rows live in that inner view,
        // which getRefreshableView() returns.
        return ((PullToRefreshListView) view(page, id)).getRefreshableView();
    }

    static List<View> loaded(ListView list, int count) {
        // The wait needs an exact count, so a list that loads too many rows times out just as one
        // that loads too few does.
        waitFor(count + " rows", () -> rows(list).size() == count);
        return rows(list);
    }

    @Test
    public void unionNewsAreListed() {
        IndexActivity index = tab(R.id.index_group_item_4);
        ListView list = list(page(index, 0, UnionNewsFragment.class), R.id.new_fragment_listview);
        List<View> rows = loaded(list, 2);
        assertEquals("联盟门店冬季服务升级", text(rows.get(0), R.id.news_fragment_list_item_title));
        assertEquals("全市联盟门店延长营业时间至晚九点", text(rows.get(0), R.id.news_fragment_list_item_content));
        assertEquals("车主联盟", text(rows.get(0), R.id.news_fragment_list_item_company));
        assertEquals("2026-12-12", text(rows.get(0), R.id.news_fragment_list_item_time));
        // Only the first union item is flagged hot: the mark shows on row 0 and is gone on row 1.
        assertEquals(View.VISIBLE, rows.get(0).findViewById(R.id.news_fragment_list_item_hot).getVisibility());
        assertEquals(View.GONE, rows.get(1).findViewById(R.id.news_fragment_list_item_hot).getVisibility());
        tapItem(list, 1);
        NewsDetailsActivity article = next(index, NewsDetailsActivity.class);
        assertEquals("新增三家认证维修门店", ((NewsListBean) article.getIntent().getSerializableExtra("newsListBean")).getTitle());
    }

    @Test
    public void industryNewsAreListedOnTheirPage() {
        IndexActivity index = tab(R.id.index_group_item_4);
        ListView list = list(page(index, 1, TradeNewFragment.class), R.id.new_fragment_listview);
        List<View> rows = loaded(list, 1);
        assertEquals("新能源车冬季续航怎么保", text(rows.get(0), R.id.news_fragment_list_item_title));
        assertEquals("汽车周刊", text(rows.get(0), R.id.news_fragment_list_item_company));
    }

    @Test
    public void encyclopediaIsSearchedByWordsAndCategory() {
        IndexActivity index = tab(R.id.index_group_item_4);
        CarEncyclopediaFragment baike = page(index, 2, CarEncyclopediaFragment.class);
        ListView list = list(baike, R.id.car_encyclopedia_fragment_list);
        // With no words and no category, the encyclopedia lists all four stored entries.
        assertEquals("every category", 4, loaded(list, 4).size());

        type(index, R.id.car_encyclopedia_fragment_edit, "机油");
        view(baike, R.id.car_encyclopedia_fragment_search).performClick();
        List<View> found = loaded(list, 1);
        assertEquals("机油多久换一次", text(found.get(0), R.id.car_encyclopedia_list_item_q));
        assertEquals("矿物油5000公里，全合成10000公里", text(found.get(0), R.id.car_encyclopedia_list_item_a));

        // The words are cleared before a category is picked, so the single result that follows
        // comes from the category alone. The category menu is read as the latest PopupWindow the
        // app has shown.
        type(index, R.id.car_encyclopedia_fragment_edit, "");
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ListView categories = menu.getContentView().findViewById(R.id.popu_listview);
        tapItem(categories, 2);
        assertEquals("雾天行车怎么开灯", text(loaded(list, 1).get(0), R.id.car_encyclopedia_list_item_q));
        tapItem(list, 0);
        assertEquals("雾天行车怎么开灯", ((NewsListBean) next(index, NewsDetailsActivity.class).getIntent()
                .getSerializableExtra("newsListBean")).getTitle());
    }

    @Test
    public void anArticleOpensItsPage() {
        // Logging in first gives the article link its code parameter, the user's OpenCode, which
        // is checked at the end.
        login();
        IndexActivity index = tab(R.id.index_group_item_4);
        ListView list = list(page(index, 0, UnionNewsFragment.class), R.id.new_fragment_listview);
        loaded(list, 2);
        tapItem(list, 0);
        NewsDetailsActivity article = next(index, NewsDetailsActivity.class);
        assertEquals("新闻详情", text(article, R.id.tool_bar_title));
        assertTrue(shown(article, R.id.activity_details_webview));
        assertEquals("http://news.carservice.example/union/1?code=OC-13800138000",
                shadowOf((WebView) article.findViewById(R.id.activity_details_webview)).getLastLoadedUrl());
    }
}
