package com.alsanix.chexinbang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alsanix.chexinbang.ui.activity.MainActivity;
import com.alsanix.chexinbang.ui.activity.index.IndexActivity;
import com.alsanix.chexinbang.ui.activity.user.LoginActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The start: `mvn -B test -Dtest=AppStart -Dmaven.test.redirectTestOutputToFile=false`.
 * Launches MainActivity (the launcher) against the stand-in server and follows the app as a user would, printing
 * each screen reached and the texts it shows: a first run, a later run without a login, a later run with a stored
 * login (auto-login), and one whose stored login the server no longer knows.
 */
public class AppStart extends AppTest {

    @Test
    public void start() {
        System.out.println("\n===== 1. first run =====");
        MainActivity main = start(MainActivity.class);
        ViewPager guide = main.findViewById(R.id.main_pager);
        for (int page = 0; page < guide.getAdapter().getCount(); page++) {
            guide.setCurrentItem(page, false);
            waitFor("the page", () -> true);
            System.out.println("guide page " + (page + 1) + "/" + guide.getAdapter().getCount()
                    + (main.findViewById(R.id.main_go).isShown() ? ": the enter button shows" : ": the dots show"));
        }
        main.findViewById(R.id.main_go).performClick();
        home(main);

        System.out.println("\n===== 2. later run, not logged in =====");
        home(start(MainActivity.class));

        System.out.println("\n===== the user logs in =====");
        LoginActivity login = start(LoginActivity.class);
        show(login);
        type(login, R.id.et_login_name, "13800138000");
        type(login, R.id.et_login_pwd, "123456");
        System.out.println("tap 登录 as 13800138000");
        click(login, R.id.btn_login_commit);
        waitFor("the login", login::isFinishing);

        System.out.println("\n===== 3. later run with the stored login: auto-login =====");
        home(start(MainActivity.class));
        System.out.println("logged in as " + user().getName() + " (" + user().getPhone() + ")");

        System.out.println("\n===== 4. later run with a login the server no longer knows =====");
        user().setOpenCode("OC-expired");
        home(start(MainActivity.class));
        System.out.println("logged in: " + user().getIsLogin());
    }

    /** Follows MainActivity to the home screen and shows it once its first tab has loaded. */
    private void home(MainActivity main) {
        show(main);
        waitFor("the home screen", main::isFinishing);
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        Intent intent = shadowOf(main).getNextStartedActivity();
        IndexActivity index = start(IndexActivity.class, intent);
        long end = System.currentTimeMillis() + 1500;
        waitFor("the home tab to load", () -> System.currentTimeMillis() > end);
        show(index);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                System.out.println("dialog " + dialog.getClass().getSimpleName() + ": " + texts(dialog.getWindow().getDecorView()));
                dialog.dismiss();
            }
        }
        ShadowDialog.reset();
        ShadowToast.reset();
    }

    private static void show(Activity screen) {
        System.out.println("[" + screen.getClass().getSimpleName() + "] " + texts(screen.getWindow().getDecorView()));
    }

    private static Set<String> texts(View root) {
        Set<String> texts = new LinkedHashSet<>();
        collect(root, texts);
        return texts;
    }

    private static void collect(View view, Set<String> texts) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString().replace('\n', ' '));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = ((ViewGroup) view).getChildAt(i);
                // of a pager, only the page on screen (the user scrolls through the rest of it)
                if (!(view instanceof ViewPager) || child.getLeft() == view.getScrollX()) {
                    collect(child, texts);
                }
            }
        }
    }
}
