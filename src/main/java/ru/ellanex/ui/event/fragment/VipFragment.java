package ru.ellanex.ui.event.fragment;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import java.util.HashMap;
import java.util.Map;

import ru.ellanex.R;
import ru.ellanex.core.AppStorage;

public class VipFragment extends Fragment {

    private static final String ADMIN_URL_FORMAT = "https://ellanex.example/%s/admin";

    private WebView mWebView;
    private Map<String, String> mHeaders = new HashMap<>();

    private static boolean isAppHost(Uri uri) {
        return isAppHost(uri, ADMIN_URL_FORMAT);
    }

    /**
     * Whether the address is https on the host of the given admin page address format.
     */
    public static boolean isAppHost(Uri uri, String adminUrlFormat) {
        String appHost = Uri.parse(adminUrlFormat).getHost();
        return uri != null && appHost != null
                && "https".equalsIgnoreCase(uri.getScheme())
                && appHost.equalsIgnoreCase(uri.getHost());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vip, container, false);

        mWebView = view.findViewById(R.id.webViewVip);
        initWebView();
        return view;
    }

    private void initWebView(){
        mHeaders.put("Cookie", AppStorage.getInstance().getCookie());

        mWebView.getSettings().setAllowFileAccess(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setJavaScriptEnabled(true);

        WebViewClient webViewClient = new WebViewClient(){
            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (isAppHost(request.getUrl())) {
                    CookieManager.getInstance().setCookie(request.getUrl().toString(), AppStorage.getInstance().getCookie());
                }
                return super.shouldInterceptRequest(view, request);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                if (!isAppHost(request.getUrl())) {
                    return false;
                }
                request.getRequestHeaders().put("Cookie", AppStorage.getInstance().getCookie());
                mWebView.loadUrl(request.getUrl().toString(), request.getRequestHeaders());
                return true;
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                super.onReceivedSslError(view, handler, error);

                AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                builder.setMessage(R.string.notification_error_ssl_cert_invalid);
                builder.setPositiveButton("continue", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                    }
                });

                builder.setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                    }
                });
                final AlertDialog dialog = builder.create();
                dialog.show();
            }
        };

        mWebView.setWebViewClient(webViewClient);
        mWebView.loadUrl(String.format(ADMIN_URL_FORMAT,
                AppStorage.getInstance().getEventDetailsModel().getEventInnerModel().getName()),
                mHeaders);
    }
}
