// Stand-in for the VK Android SDK (not served by Maven Central in this shape): sign-in launcher and API command runner; VK sign-in itself is not rebuilt.
package com.vk.api.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContract;

import com.vk.api.sdk.auth.VKAuthenticationResult;
import com.vk.api.sdk.auth.VKScope;
import com.vk.api.sdk.internal.ApiCommand;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class VK {

    private static final String OAUTH_URL = "https://oauth.vk.com/authorize";
    private static final String REDIRECT_URL = "https://oauth.vk.com/blank.html";
    private static final String APP_ID_RESOURCE = "com_vk_sdk_AppId";

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(runnable -> {
        Thread thread = new Thread(runnable, "vk-api");
        thread.setDaemon(true);
        return thread;
    });
    private static final VKApiManager API_MANAGER = new VKApiManager();

    private static volatile VKAuthenticationResult.Success sSession;

    private VK() {
    }

    public static ActivityResultLauncher<Collection<VKScope>> login(
            ComponentActivity activity, Function1<? super VKAuthenticationResult, Unit> callback) {
        // The session lives only in the static field and is lost when the process ends, whereas
        // the VK SDK keeps its token in preferences.
        return activity.registerForActivityResult(new AuthContract(), result -> {
            if (result instanceof VKAuthenticationResult.Success) {
                sSession = (VKAuthenticationResult.Success) result;
            }
            callback.invoke(result);
        });
    }

    public static <T> void execute(ApiCommand<T> command, VKApiCallback<? super T> callback) {
        Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            try {
                T result = command.execute(API_MANAGER);
                mainHandler.post(() -> callback.success(result));
            } catch (Exception e) {
                mainHandler.post(() -> callback.fail(e));
            }
        });
    }

    static VKAuthenticationResult.Success getSession() {
        return sSession;
    }

    private static final class AuthContract
            extends ActivityResultContract<Collection<VKScope>, VKAuthenticationResult> {

        @Override
        public Intent createIntent(Context context, Collection<VKScope> scopes) {
            List<String> names = new ArrayList<>();
            for (VKScope scope : scopes) {
                names.add(scope.name().toLowerCase(Locale.US));
            }
            Uri.Builder uri = Uri.parse(OAUTH_URL).buildUpon()
                    .appendQueryParameter("scope", TextUtils.join(",", names))
                    .appendQueryParameter("redirect_uri", REDIRECT_URL)
                    .appendQueryParameter("display", "mobile")
                    .appendQueryParameter("response_type", "token");
            int appIdRes = context.getResources()
                    .getIdentifier(APP_ID_RESOURCE, "integer", context.getPackageName());
            // A missing app id resource just leaves client_id out, unlike the VK SDK, which fails
            // without it.
            if (appIdRes != 0) {
                uri.appendQueryParameter("client_id",
                        String.valueOf(context.getResources().getInteger(appIdRes)));
            }
            // Opens the OAuth page through ACTION_VIEW; the VK SDK signs in through the VK app or
            // its own web view activity.
            return new Intent(Intent.ACTION_VIEW, uri.build());
        }

        @Override
        public VKAuthenticationResult parseResult(int resultCode, Intent intent) {
            if (resultCode == Activity.RESULT_OK && intent != null && intent.getExtras() != null
                    && intent.hasExtra(VKAuthenticationResult.EXTRA_ACCESS_TOKEN)
                    && intent.hasExtra(VKAuthenticationResult.EXTRA_USER_ID)) {
                return new VKAuthenticationResult.Success(intent.getExtras());
            }
            return new VKAuthenticationResult.Failed(
                    new IllegalStateException("VK sign-in did not complete (result " + resultCode + ")"));
        }
    }
}
