/*
 * Shows one news item in a WebView. The activity reads a serialized NewsListBean from the
 * launching intent's extras, hides the scroll layout and shows the WebView in its place. It then
 * loads the bean's remark, passed through ReplaceUtils.replaceOpenCode, as a URL. A waiting dialog
 * is shown before loading and dismissed when a page finishes or when there is nothing to load; the
 * toolbar back button closes the activity.
 */
package com.alsanix.chexinbang.ui.activity.news;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.data.news.NewsListBean;
import com.alsanix.chexinbang.dialog.WaitingDialog;
import com.alsanix.chexinbang.util.ReplaceUtils;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;

@ContentView(R.layout.activity_details_layout)
public class NewsDetailsActivity extends BasicActivity {

	/**
	 * Each field is bound by xUtils to the view with the matching id in the ContentView layout.
	 */
	@ViewInject(R.id.activity_details_title)
	private TextView activity_details_title;
	@ViewInject(R.id.activity_details_company_and_time)
	private TextView activity_details_company_and_time;
	@ViewInject(R.id.activity_details_content)
	private TextView activity_details_content;
	@ViewInject(R.id.tool_bar_title)
	private TextView tool_bar_title;
	@ViewInject(R.id.activity_details_images)
	private ImageView activity_details_images;
	@ViewInject(R.id.activity_details_scroll)
	private ScrollView activity_details_scroll;
	@ViewInject(R.id.activity_details_webview)
	private WebView activity_details_webview;
	private NewsListBean newsListBean;
	private WaitingDialog waitingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		tool_bar_title.setText("新闻详情");
		waitingDialog = new WaitingDialog(me,"加载中...");
		Bundle extras = getIntent().getExtras();
		// With no extras or no bean, the screen keeps its default layout and no waiting dialog
		// appears.
		if (extras != null) {
			newsListBean = (NewsListBean) extras.getSerializable("newsListBean");
			if (newsListBean != null) {
				activity_details_scroll.setVisibility(View.GONE);
				activity_details_webview.setVisibility(View.VISIBLE);
				// Shown before any load starts; it is dismissed either in onPageFinished or
				// straight away when the remark is empty.
				waitingDialog.show();
				WebSettings webSettings = activity_details_webview.getSettings();
				webSettings.setJavaScriptEnabled(true);
				webSettings.setDomStorageEnabled(true);
				webSettings.setAppCacheEnabled(true);
				webSettings.setAppCacheMaxSize(256L);
				activity_details_webview.setWebChromeClient(new WebChromeClient());
				activity_details_webview.getSettings().setDomStorageEnabled(true);
				// A null or empty remark loads nothing, so the WebView stays blank and only the
				// dialog is closed.
				if (!TextUtils.isEmpty(newsListBean.getRemark())) {
					activity_details_webview.loadUrl(ReplaceUtils.replaceOpenCode(me, newsListBean.getRemark()));
				} else {
					waitingDialog.disMiss();
				}
				activity_details_webview.setWebViewClient(new WebViewClient(){
					// Loading the link here and returning true keeps every navigation inside this
					// WebView.
					public boolean shouldOverrideUrlLoading(WebView view, String url) {
						view.loadUrl(url);
						return true;
					};
					public void onPageStarted(WebView view, String url, Bitmap favicon) {
						super.onPageStarted(view, url, favicon);
					};
					public void onPageFinished(WebView view, String url) {
						super.onPageFinished(view, url);
						// Closes the dialog opened in onCreate; later link loads also pass through
						// here.
						waitingDialog.disMiss();
					};
				});
			}
		}
	}

	@OnClick(R.id.tool_bar_back)
	public void onViewClick(View view) {
		// Only the back button is wired to this handler.
		switch (view.getId()) {
			case R.id.tool_bar_back:
				finish();
				break;
		}
	}
}
