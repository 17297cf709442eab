/*
 * Shows a web page in an embedded WebView under a title, both taken from the launching intent's
 * "url" and "title" extras, and keeps all link navigation inside that view. A waiting dialog opens
 * at creation and is dismissed when a page finishes loading. The toolbar back button and the
 * hardware back key both step back through WebView history before leaving the screen.
 */
package com.alsanix.chexinbang.ui.activity.index;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.lidroid.xutils.view.annotation.ContentView;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.lidroid.xutils.view.annotation.event.OnClick;
import com.alsanix.chexinbang.R;
import com.alsanix.chexinbang.dialog.WaitingDialog;
import com.alsanix.chexinbang.util.ReplaceUtils;
import com.oblerio.yugecse.ext.uibasic.BasicActivity;

@ContentView(R.layout.index_dialog_web_layout)
public class IndexDialogWebActivity extends BasicActivity {
    @ViewInject(R.id.index_dialog_web) private WebView index_dialog_web;
    @ViewInject(R.id.tool_bar_title) private TextView tool_bar_title;
    private String url, title;
    private WaitingDialog waitingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        waitingDialog = new WaitingDialog(me, "加载中...");
        waitingDialog.show();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null){
            url = bundle.getString("url");
            title = bundle.getString("title");
            tool_bar_title.setText(title);
            //覆盖WebView 本应用不跳转相应软件
            WebSettings webSettings = index_dialog_web.getSettings();
            // JavaScript and DOM storage are switched on so that script-driven pages work, and the
            // app cache is enabled with a size cap.
            webSettings.setJavaScriptEnabled(true);
            webSettings.setDomStorageEnabled(true);
            webSettings.setAppCacheEnabled(true);
            webSettings.setAppCacheMaxSize(256);
            index_dialog_web.setWebChromeClient(new WebChromeClient());
            // The url is passed through ReplaceUtils.replaceOpenCode before it is loaded; a null
            // or empty url skips loading altogether.
            if (!TextUtils.isEmpty(url))
                index_dialog_web.loadUrl(ReplaceUtils.replaceOpenCode(me, url));

            index_dialog_web.setWebViewClient(new WebViewClient()
            {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url)
                {// 重写此方法表明点击网页里面的链接还是在当前的webView里跳转,不跳到浏览器那边
                    // Loading the clicked url in the same view and returning true keeps every link
                    // inside this WebView instead of handing it to an external browser.
                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon)
                {
                    super.onPageStarted(view, url, favicon);
                }

                @Override
                public void onPageFinished(WebView view, String url)
                {
                    super.onPageFinished(view, url);
                    // Runs for every finished page, including later link navigations when the
                    // dialog is already hidden.
                    waitingDialog.disMiss();
                }
            });

        }
    }

    @OnClick({R.id.tool_bar_back})
    public void onViewClick(View view){
        switch (view.getId()){
            case R.id.tool_bar_back:
                // Goes back one page while the WebView has history; only when history is empty
                // does the button close the activity.
                if (index_dialog_web.canGoBack())
                    index_dialog_web.goBack();
                else
                    finish();
                break;
        }
    }

    /**
     * 设置回退
     * 覆盖Activity类的onKeyDown(int keyCoder,KeyEvent event)方法
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        // Only the back key with history left is consumed here; every other key, and back with
        // empty history, goes to the default handling, which closes the activity on back.
        if (keyCode == KeyEvent.KEYCODE_BACK && index_dialog_web.canGoBack()) {
            index_dialog_web.goBack(); // goBack()表示返回WebView的上一页面
            ret = true;
        } else
            ret = super.onKeyDown(keyCode, event);
        return ret;
    }
}
