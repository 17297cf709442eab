/*
 * Shows one activity record passed in the launching Intent's extras under "activityBean". When the
 * record has a non-empty activity URL, the text area is hidden and the page loads in the WebView,
 * with a waiting dialog shown until a page finishes. Otherwise the scroll area is filled natively
 * with the title, date range, image and HTML description. The toolbar back button and the hardware
 * back key both step back through WebView history first and leave the screen only when there is
 * none. If the extras or the bean are missing, only the toolbar title is set.
 */
package com.alsanix.chexinbang.ui.activity.activities;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.squareup.picasso.Picasso;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.activitybean.ActivityBean;
import com.alsanix.chexinbang.dialog.WaitingDialog;
import com.alsanix.chexinbang.util.ReplaceUtils;
import com.alsanix.chexinbang.util.TimeUtil;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;

@ContentView(R.layout.activity_details_layout)
public class ActivityDetailsActivity extends BasicActivity {

    @ViewInject(R.id.tool_bar_title)
    private TextView tool_bar_title;
    @ViewInject(R.id.activity_details_title)
    private TextView activity_details_title;
    @ViewInject(R.id.activity_details_content)
    private TextView activity_details_content;
    @ViewInject(R.id.activity_details_company_and_time)
    private TextView activity_details_company_and_time;
    @ViewInject(R.id.activity_details_images)
    private ImageView activity_details_images;
    @ViewInject(R.id.activity_details_scroll)
    private ScrollView activity_details_scroll;
    @ViewInject(R.id.activity_details_webview)
    private WebView activity_details_webview;

    private ActivityBean activityBean;
    private WaitingDialog waitingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first because the annotated view fields are used right after it and
        // must already be bound.
        super.onCreate(savedInstanceState);
        tool_bar_title.setText("活动详情");
        // The dialog is created on every path but is shown only on the web branch.
        waitingDialog = new WaitingDialog(me, "加载中...");
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // The key must match the one the launching screen used, or activityBean stays null and
            // nothing is shown.
            activityBean = (ActivityBean) bundle.getSerializable("activityBean");
            if (activityBean != null) {
                // A null or empty URL selects the native layout branch below.
                if (!TextUtils.isEmpty(activityBean.getActivityUrl())) {
                    activity_details_scroll.setVisibility(View.GONE);
                    activity_details_webview.setVisibility(View.VISIBLE);
                    waitingDialog.show();
                    WebSettings webSettings = activity_details_webview.getSettings();
                    webSettings.setJavaScriptEnabled(true);
                    webSettings.setDomStorageEnabled(true);
                    webSettings.setAppCacheEnabled(true);
                    // The size argument is in bytes.
                    webSettings.setAppCacheMaxSize(256);
                    activity_details_webview.setWebChromeClient(new WebChromeClient());
                    if (!TextUtils.isEmpty(activityBean.getActivityUrl())) {
                        // The URL is passed through ReplaceUtils.replaceOpenCode with this context
                        // before it is loaded.
                        activity_details_webview.loadUrl(ReplaceUtils.replaceOpenCode(me, activityBean.getActivityUrl()));
                    }

                    activity_details_webview.setWebViewClient(new WebViewClient() {
                        @Override
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            // Followed links load in this same WebView, so each one adds a history
                            // entry that the back handlers below can step through.
                            view.loadUrl(url);
                            return true;
                        }

                        @Override
                        public void onPageStarted(WebView view, String url, Bitmap favicon) {
                            super.onPageStarted(view, url, favicon);
                        }

                        @Override
                        public void onPageFinished(WebView view, String url) {
                            super.onPageFinished(view, url);
                            // This runs for each finished page, including pages reached by links,
                            // and dismisses the dialog shown before the first load.
                            waitingDialog.disMiss();
                        }
                    });
                } else {
                    activity_details_scroll.setVisibility(View.VISIBLE);
                    activity_details_webview.setVisibility(View.GONE);
                    activity_details_title.setText(activityBean.getTitle());
                    // Keeps the date part of each time, e.g. "yyyy-MM-dd HH:mm:ss" becomes
                    // "yyyy-MM-dd".
                    activity_details_company_and_time.setText("活动时间：" + TimeUtil.day(activityBean.getActivityStartTime()) + " 至 " + TimeUtil.day(activityBean.getActivityEndTime()));
                    // The loading icon shows while the image loads and stays if the load fails.
                    Picasso.with(me).load(activityBean.getImg()).error(R.mipmap.loading_icon).placeholder(R.mipmap.loading_icon).into(activity_details_images);
                    // The description is treated as HTML and rendered as styled text.
                    activity_details_content.setText(Html.fromHtml(activityBean.getActivityDesc()));
                }
            }
        }
    }

    @OnClick({R.id.tool_bar_back})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.tool_bar_back:// 返回
                // On the native branch the WebView stays GONE with no history, so canGoBack is
                // false and the screen finishes.
                if (activity_details_webview.canGoBack()) {
                    activity_details_webview.goBack();
                } else {
                    finish();
                }
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the key; other keys, and back with no web history, go to the
        // default handling.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && activity_details_webview.canGoBack()) {
            activity_details_webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
