package com.alsanix.chexinbang.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import com.alsanix.chexinbang.AppTest;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.ui.activity.index.IndexActivity;
import com.alsanix.chexinbang.ui.activity.user.MineActivity;
import com.google.gson.JsonObject;

import org.robolectric.shadows.ShadowToast;

/** Helpers of the account tests: the "我的" hub as the app opens it, list rows, results, toasts. */
public abstract class AccountBase extends AppTest {

    /** "我的", opened from the home screen's index_mine. */
    static MineActivity mine() {
        IndexActivity index = start(IndexActivity.class);
        click(index, R.id.index_mine);
        return next(index, MineActivity.class);
    }

    /** Taps the list row that shows the given item (header views may come first). */
    static void tapRow(ListView list, Object item) {
        for (int i = 0; i < list.getCount(); i++) {
            if (list.getItemAtPosition(i) == item) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, list.getItemIdAtPosition(i));
                return;
            }
        }
        throw new AssertionError("no row for " + item);
    }

    /** Taps row i of the "我的" list. */
    static void mineRow(MineActivity mine, int i) {
        ListView list = mine.findViewById(R.id.mine_list);
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
    }

    /** Hands a finished screen's result back to the screen that started it for one. */
    static void returnResult(Activity caller, Intent started, Activity finished) {
        shadowOf(caller).receiveResult(started, shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
    }

    /** Waits until the given text has been toasted. */
    static void toasted(String text) {
        waitFor("toast " + text, () -> ShadowToast.showedToast(text));
    }

    static void assertStarted(Activity from, Class<?> screen) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), intent == null ? null : intent.getComponent().getClassName());
    }

    JsonObject member(int id) {
        return server.store.find("members", "ID", id);
    }
}
