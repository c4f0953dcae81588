/*
 * Turns server image and video paths into full HTTPS URLs and holds one lazily created client
 * whose Retrofit builder is configured once for the base API URL. Services built from that shared
 * builder share one OkHttpClient with Gson conversion, TLS 1.2 only, 60 second timeouts and two
 * interceptors. HeaderInterceptor reads the cookie from AppStorage on every request, so a cookie
 * saved later applies without rebuilding anything. The two-argument createService builds a
 * separate builder so that its redirect policy can differ.
 */
package ru.ellanex.api;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

import okhttp3.CipherSuite;
import okhttp3.ConnectionSpec;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.TlsVersion;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import ru.ellanex.BuildConfig;
import ru.ellanex.api.typeadapter.BooleanAsIntAdapter;
import ru.ellanex.core.AppStorage;

public class ApiClient {

    private static final String HTTPS = "https:";

    public static final String WS_BASE_API_URL = BuildConfig.WS_BASE_API_URL;
    public static final String APP_BASE_API_URL = BuildConfig.APP_BASE_URL;
    public static final String APP_VENDING_API_URL = BuildConfig.APP_VENDING_URL;
    public static final String ADMIN_URL = BuildConfig.APP_ADMIN_URL;

    private static final String APP_IMAGE_AVATAR = BuildConfig.APP_IMAGE_AVATAR;
    private static final String APP_IMAGE_VCARD = BuildConfig.APP_IMAGE_VCARD;
    /**
     * The input goes directly after "https:", so video paths are expected to be protocol-relative,
     * starting with "//".
     */
    private static final String APP_VIDEO_URL = "https:%s";

    public static String getLogoUrl(String url) {
        if (!TextUtils.isEmpty(url)) {
            if (url.startsWith("//")) {
                return HTTPS + url;
            }
            if (!url.contains("http")) {
                url = BuildConfig.APP_BASE_URL + "/img" + url;
            }
        }
        return url;
    }

    public static String getAvatarUrl(String ownerId, String imageId) {
        return String.format(APP_IMAGE_AVATAR, ownerId, imageId);
    }

    public static String getVideoUrl(String url) {
        url = String.format(APP_VIDEO_URL, url);
        url = url.replace("_300x10", "");
        return url;
    }

    public static String getPresentationImageUrl(String entityId, int pageId) {
        return getLogoUrl(entityId).replace("*", String.valueOf(pageId));
    }

    public static String getCardUrl(String entityId, String cardId) {
        return String.format(APP_IMAGE_VCARD, entityId, cardId);
    }

    /**
     * Created once in the constructor. Each build() from it yields a new Retrofit instance, but
     * they all share the same OkHttpClient.
     */
    private Retrofit.Builder mAdapterBuilder;

    private static ApiClient sInstance;

    private ApiClient() {
        mAdapterBuilder = createDefaultAdapter(true, APP_BASE_API_URL);
    }

    public static ApiClient getInstance() {
        if (sInstance == null) {
            sInstance = new ApiClient();
        }
        return sInstance;
    }

    public <S> S createService(Class<S> serviceClass) {
        return mAdapterBuilder.build().create(serviceClass);
    }

    /**
     * Adds the RxJava2 adapter factory to the shared builder itself, so it stays registered for
     * every service built from that builder afterwards.
     */
    public <S> S createRxService(Class<S> serviceClass) {
        return mAdapterBuilder.addCallAdapterFactory(RxJava2CallAdapterFactory.create()).build().create(serviceClass);
    }

    /**
     * Builds a separate client and builder on each call, so the redirect setting does not affect
     * the shared builder.
     */
    public <S> S createService(Class<S> serviceClass, boolean followRedirect) {
        return createDefaultAdapter(followRedirect, APP_BASE_API_URL).build().create(serviceClass);
    }

    /**
     * Both boxed and primitive booleans go through BooleanAsIntAdapter. Dates are parsed as local
     * date-times with no zone part.
     */
    public static Gson createGson() {
        return new GsonBuilder()
                .registerTypeAdapter(Boolean.class, BooleanAsIntAdapter.BOOLEAN_TYPE_ADAPTER)
                .registerTypeAdapter(boolean.class, BooleanAsIntAdapter.BOOLEAN_TYPE_ADAPTER)
                .setLenient()
                .setDateFormat("yyyy-MM-dd'T'HH:mm:ss")
                .create();
    }

    private Retrofit.Builder createDefaultAdapter(boolean followRedirect, String baseUrl) {
        Gson gson = createGson();


        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();

        // Only this spec is passed to the client, so connections are limited to TLS 1.2 and these
        // three AES-128-GCM suites, and plain http URLs are not allowed.
        ConnectionSpec spec = new ConnectionSpec.Builder(ConnectionSpec.MODERN_TLS).tlsVersions(TlsVersion.TLS_1_2)
                .cipherSuites(CipherSuite.TLS_ECDHE_ECDSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_ECDHE_RSA_WITH_AES_128_GCM_SHA256,
                        CipherSuite.TLS_DHE_RSA_WITH_AES_128_GCM_SHA256)
                .build();

        // Application interceptors run in the order they are added, so the logging interceptor
        // sees the request after the cookie header has been added.
        OkHttpClient client = new OkHttpClient.Builder()
                .followRedirects(followRedirect)
                .connectionSpecs(Collections.singletonList(spec))
                .readTimeout(60, TimeUnit.SECONDS)
                .connectTimeout(60, TimeUnit.SECONDS)
                .addInterceptor(new HeaderInterceptor())
                .addInterceptor(interceptor)
                .build();

        // Returned unbuilt so that callers can still add call adapter factories before building.
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create(gson));
    }

    public static class HeaderInterceptor implements Interceptor {


        @Override
        public Response intercept(Chain chain) throws IOException {
            Request original = chain.request();

            // Request customization: add request headers
            Request.Builder requestBuilder = original.newBuilder();
            String cookies = AppStorage.getInstance().getCookie();
            // Copies the same method and body, so the only change to the request is the added
            // header.
            requestBuilder.method(original.method(), original.body());

            // With no stored cookie, the original request goes through unchanged.
            if (!TextUtils.isEmpty(cookies)) {
                requestBuilder.addHeader("Cookie", cookies);
                original = requestBuilder.build();
            }
            return chain.proceed(original);
        }
    }

}
