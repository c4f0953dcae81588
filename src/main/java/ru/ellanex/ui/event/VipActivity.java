/*
 * Opens the event's admin page in an AdvancedWebView in desktop mode, titled with the event's view
 * name from AppStorage. The page address is built from the event name. A custom WebViewClient
 * keeps the cookie attached in two ways: it puts the cookie into the web view's cookie store for
 * intercepted requests to the app host, and it reloads followed app-host links itself with a
 * Cookie header. An SSL error brings up a dialog whose only button cancels the load.
 */
package ru.ellanex.ui.event;

import android.app.AlertDialog;
import android.net.http.SslError;
import android.os.Bundle;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import im.delight.android.webview.AdvancedWebView;

import java.util.HashMap;
import java.util.Map;

import ru.ellanex.R;
import ru.ellanex.core.AppStorage;
import ru.ellanex.ui.event.fragment.VipFragment;

/**
 * Shows the current event's admin page in a web view and sends the stored session cookie with the
 * first load and with every followed link to the admin page's host.
 */
public class VipActivity extends AppCompatActivity {

    /**
     * Pattern for the admin page address. The %s is filled with the event name in initWebView, and
     * the same pattern is passed to VipFragment.isAppHost to decide which URLs get the cookie.
     */
    private static final String ADMIN_URL_FORMAT = "https://events.example/%s/admin";

    /**
     * Headers for the first page load only; its Cookie value is read once in initWebView.
     */
    private Map<String, String> mHeaders = new HashMap<>();

    private AdvancedWebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_vip);
        mWebView = findViewById(R.id.webViewVip);
        initWebView();
    }

    private void initWebView() {

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(AppStorage.getInstance().getEventDetailsModel().getEventInnerModel().getViewName());
        mHeaders.put("Cookie", AppStorage.getInstance().getCookie());
        mWebView.setDesktopMode(true);

        WebViewClient webViewClient = new WebViewClient() {
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                // The cookie is read from AppStorage on every request rather than cached, so a
                // cookie changed after onCreate is used. The web view takes it from its cookie store.
                if (VipFragment.isAppHost(request.getUrl(), ADMIN_URL_FORMAT)) {
                    CookieManager.getInstance().setCookie(request.getUrl().toString(), AppStorage.getInstance().getCookie());
                }
                return super.shouldInterceptRequest(view, request);
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Links outside the app host return false, so the web view loads them itself
                // without the added Cookie header.
                if (!VipFragment.isAppHost(request.getUrl(), ADMIN_URL_FORMAT)) {
                    return false;
                }
                Map<String, String> headers = request.getRequestHeaders();
                if (headers == null) {
                    headers = new HashMap<>();
                }

                headers.put("Cookie", AppStorage.getInstance().getCookie());
                // Returning true after this call cancels the web view's own navigation. The page
                // is then loaded once, by this loadUrl, with the current cookie in its headers.
                mWebView.loadUrl(request.getUrl().toString(), headers);
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);

                AlertDialog.Builder builder = new AlertDialog.Builder(VipActivity.this);
                builder.setMessage(R.string.notification_error_ssl_cert_invalid);
                // The only button cancels the request through the handler; no choice to proceed is
                // offered.
                builder.setNegativeButton("cancel", (dialog, which) -> handler.cancel());

                AlertDialog dialog = builder.create();
                dialog.show();
            }
        };

        mWebView.setWebViewClient(webViewClient);
        mWebView.loadUrl(String.format(ADMIN_URL_FORMAT, AppStorage.getInstance().getEventDetailsModel().getEventInnerModel().getName()), mHeaders);


    }

    @Override
    public boolean onSupportNavigateUp() {
        // Treats the toolbar's up arrow as the back button; returning true marks the navigation as
        // handled.
        onBackPressed();
        return true;
    }
}
