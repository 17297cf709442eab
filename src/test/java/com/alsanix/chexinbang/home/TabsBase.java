package com.alsanix.chexinbang.home;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.ListView;

import com.alsanix.chexinbang.AppTest;
import com.alsanix.chexinbang.ui.activity.index.IndexActivity;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** What the home-tab tests share: the tabs' fragments, list rows, pulls and the stand-in's tables. */
public abstract class TabsBase extends AppTest {

    /** IndexActivity with the given tab (index_group_item_N) selected. */
    static IndexActivity tab(int radio) {
        IndexActivity index = start(IndexActivity.class);
        index.findViewById(radio).performClick();
        return index;
    }

    static <F extends Fragment> F fragment(FragmentManager fm, Class<F> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static <F extends Fragment> F fragment(IndexActivity index, Class<F> type) {
        return fragment(index.getSupportFragmentManager(), type);
    }

    /** A view of a fragment (ids repeat between the tabs' pages). */
    @SuppressWarnings("unchecked")
    static <V extends View> V view(Fragment f, int id) {
        V v = (V) f.getView().findViewById(id);
        assertNotNull(v);
        return v;
    }

    /** The row views the adapter makes for its items (headers left out). */
    static List<View> rows(AdapterView<?> list) {
        Adapter adapter = list.getAdapter();
        int headers = list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0;
        List<View> rows = new ArrayList<>();
        for (int i = headers; i < adapter.getCount() - (list instanceof ListView ? ((ListView) list).getFooterViewsCount() : 0); i++) {
            rows.add(adapter.getView(i, null, list));
        }
        return rows;
    }

    /** Taps item i of the list (headers left out). */
    static void tapItem(AdapterView<?> list, int i) {
        int position = i + (list instanceof ListView ? ((ListView) list).getHeaderViewsCount() : 0);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getItemIdAtPosition(position));
    }

    /**
     * A pull released past the threshold, as PullToRefreshBase's ACTION_UP handles it: the direction, state
     * REFRESHING, then the listener the app set; then the app's delay passes.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static void pull(PullToRefreshBase list, boolean up) {
        try {
            Field mode = PullToRefreshBase.class.getDeclaredField("mCurrentMode");
            mode.setAccessible(true);
            mode.set(list, up ? PullToRefreshBase.Mode.PULL_FROM_END : PullToRefreshBase.Mode.PULL_FROM_START);
            Method state = PullToRefreshBase.class.getDeclaredMethod("setState", PullToRefreshBase.State.class, boolean[].class);
            state.setAccessible(true);
            state.invoke(list, PullToRefreshBase.State.REFRESHING, new boolean[]{true});
            Field one = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
            Field two = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
            one.setAccessible(true);
            two.setAccessible(true);
            if (one.get(list) != null) {
                ((PullToRefreshBase.OnRefreshListener) one.get(list)).onRefresh(list);
            } else if (up) {
                ((PullToRefreshBase.OnRefreshListener2) two.get(list)).onPullUpToRefresh(list);
            } else {
                ((PullToRefreshBase.OnRefreshListener2) two.get(list)).onPullDownToRefresh(list);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Runs the main looper for a while (replies that change nothing visible). */
    static void settle() {
        long end = System.currentTimeMillis() + 500;
        waitFor("a while", () -> System.currentTimeMillis() > end);
    }

    JsonObject row(String table, String key, Object value) {
        JsonObject row = server.store.find(table, key, value);
        assertNotNull(table + " " + key + "=" + value, row);
        return row;
    }
}
