/*
 * Launch screen that decides where to go next: an intent carrying a chat id opens that chat's
 * event detail, and anything else opens MainActivity. It first logs the incoming string extras,
 * then routes after a 2000 ms delay when isRtkFlavor is true, or at once otherwise. On both paths
 * handleIntent runs first, and a true result finishes the splash without starting MainActivity.
 */
package ru.ellanex.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import androidx.appcompat.app.AppCompatActivity;

import ru.ellanex.R;
import ru.ellanex.core.AppStorage;
import ru.ellanex.core.utils.FlavorUtils;
import ru.ellanex.ui.event.EventDetailActivity;

public class SplashScreenActivity extends AppCompatActivity {

    private static final int SPLASH_SCREEN_LENGTH = 2000;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        checkIntentForNotification();

        if (FlavorUtils.isRtkFlavor()) {
            // The Handler is created on the main thread in onCreate, so the delayed routing runs
            // on the UI thread.
            new Handler().postDelayed(() -> {
                // Routing is skipped if the activity was destroyed during the delay, so a closed
                // splash starts nothing.
                if (!isDestroyed()) {
                    if (handleIntent()) {
                        finish();
                        return;
                    }

                    Intent i = new Intent(this, MainActivity.class);
                    startActivity(i);
                    finish();
                }
            }, SPLASH_SCREEN_LENGTH);
        } else {
            if (handleIntent()) {
                finish();
                return;
            }

            Intent i = new Intent(this, MainActivity.class);
            startActivity(i);
            finish();
        }
    }

    private boolean handleIntent() {
        Intent extras = getIntent();
        if (extras != null && extras.getExtras() != null) {
            String eventId = extras.getExtras().getString("event");
            String chatId = extras.getExtras().getString("chatID");
            // Here the chat id decides, not the event id as in MainActivity.handleIntent; the
            // event id is passed along even when empty.
            if (!TextUtils.isEmpty(chatId)) {
                // With no saved cookie it returns true, so the caller just finishes the splash and
                // neither the chat nor MainActivity opens.
                if (TextUtils.isEmpty(AppStorage.getInstance().getCookiePrefs())) {
                    return true;
                }
                AppStorage.getInstance().applyCookieFromPrefs();
                Intent intent = EventDetailActivity.newIntent(this, eventId, chatId);
                // The action marks the detail screen to show the chat, and returning true keeps
                // the caller from also opening MainActivity.
                intent.setAction("action_show_chat");
                startActivity(intent);
                return true;
            }
        }
        if (!isTaskRoot()) {
            finish();
            return true;
        }

        return false;
    }

    void checkIntentForNotification(){
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        if (bundle != null) {
            // Bundle.getString gives null for values that are not strings, so only non-empty
            // string extras are logged, one debug line per key.
            for (String key : bundle.keySet()) {
                String value = getIntent().getExtras().getString(key);
                if (value != null && !value.equals("")) {
                    Log.d("WWWWWWWWWWWWWWWWWWWWWW", key + " -> key / value -> " + value);
                }
            }
        }
    }
}
