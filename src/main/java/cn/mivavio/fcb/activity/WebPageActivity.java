/*
 * Shows one web page in a WebView under its own title bar. start puts the url into the "url"
 * extra. onCreateAfter enables JavaScript, keeps link navigation inside the WebView, copies each
 * received page title into the title text and loads the url if one was given. The WebView is
 * destroyed in onDestroy before the superclass call.
 */
package cn.mivavio.fcb.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;

import cn.mivavio.fcb.R;
import cn.mivavio.fcb.base.BaseActivity;

/**
 * 网页页面, 加载 extra "url"
 */
public class WebPageActivity extends BaseActivity {
    private WebView webView;

    public static void start(Context context, String url) {
        Intent intent = new Intent(context, WebPageActivity.class);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    @Override
    public int onLayoutView() {
        return R.layout.activity_web_page;
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreateAfter(@Nullable Bundle savedInstanceState) {
        initStatusBar(android.R.color.white);
        TextView titleText = findViewById(R.id.web_title);
        findViewById(R.id.web_back).setOnClickListener(v -> finish());
        webView = findViewById(R.id.web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        //页面内的链接仍在本页打开
        webView.setWebViewClient(new WebViewClient());
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                titleText.setText(title);
            }
        });
        String url = getIntent().getStringExtra("url");
        // Without a "url" extra, nothing is loaded and the WebView stays empty.
        if (url != null) webView.loadUrl(url);
    }

    @Override
    protected void onDestroy() {
        // Destroying the WebView releases its resources when the page closes.
        if (webView != null) webView.destroy();
        super.onDestroy();
    }
}
