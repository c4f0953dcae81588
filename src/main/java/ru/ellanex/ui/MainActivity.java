/*
 * Entry screen where the user picks an interface language and a city, then goes on to tickets or
 * to login. onCreate sends logged-in users straight to login, injects the two interactors and
 * handles an event deep link via handleIntent. Only on a plain launch does it build views and
 * listeners. mCitiesList is filled asynchronously: ticket cities arrive first, then the geolocated
 * city goes to its head, and the location popup reads this shared list on each tap. Choosing a
 * language restarts the app.
 */
package ru.ellanex.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import ru.ellanex.R;
import ru.ellanex.core.AppStorage;
import ru.ellanex.core.BaseActivity;
import ru.ellanex.core.EllaNexApplication;
import ru.ellanex.domain.EventTicketInteractor;
import ru.ellanex.domain.GeoLocationNetServiceInteractor;
import ru.ellanex.helper.LanguageUtils;
import ru.ellanex.helper.PopupMenuHelper;
import ru.ellanex.ui.event.EventDetailActivity;
import ru.ellanex.ui.login.LoginActivity;
import ru.ellanex.ui.ticket.TicketActivity;

public class MainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both codes are checked in onActivityResult, and a RESULT_OK under either one finishes this
     * screen.
     */
    public static final int REQUEST_CODE_TICKETS = 10001;
    private static final int REQUEST_CODE_LOGIN = 10002;

    private TextView mLanguageBtn;
    private TextView mLocationTextView;
    private Button mNoBtn;
    private Button mYesBtn;
    @Inject
    EventTicketInteractor mEventTicketInteractor;
    @Inject
    GeoLocationNetServiceInteractor mGeoLocationNetServiceInteractor;

    private LanguageUtils mLanguageUtils;
    private PopupMenuHelper mPopupMenuHelper;
    /**
     * Written by the ticket stream and the geolocation callback and read by the location popup,
     * all on the main thread, so a popup opened before loading ends shows a partial list.
     */
    private List<String> mCitiesList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        boolean isLoggedIn = AppStorage.getInstance().isLoggedIn();
        if (isLoggedIn) {
            // если залогинен, то сразу открываем логин активити
            startLoginActivity();
            finish();
            return;
        }

        setContentView(R.layout.activity_main);

        // Injection has to come before initViews, whose initUserLocation uses both injected
        // interactors.
        getAppComponent().inject(this);

        // A true result stops onCreate here, so mLanguageUtils, mPopupMenuHelper, the views and
        // the listeners stay unset.
        if (handleIntent()) {
            return;
        }

        mLanguageUtils = new LanguageUtils(this);
        mPopupMenuHelper = new PopupMenuHelper(this);

        initViews();
        initListeners();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent makes handleIntent read the new extras rather than the creation intent; its
        // result is ignored because the screen is already built.
        setIntent(intent);
        handleIntent();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if ((requestCode == REQUEST_CODE_TICKETS || requestCode == REQUEST_CODE_LOGIN)
                && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Returns true when onCreate must stop. A non-empty "event" extra opens that event's detail,
     * with the optional "chatID", after the saved cookie is applied; with no saved cookie it
     * returns true at once and opens nothing. Apart from that, a copy of this activity that is not
     * its task's root finishes itself.
     */
    private boolean handleIntent() {
        Intent extras = getIntent();
        if (extras != null && extras.getExtras() != null) {
            String eventId = extras.getExtras().getString("event");
            String chatId = extras.getExtras().getString("chatID");
            if (!TextUtils.isEmpty(eventId)) {
                if (TextUtils.isEmpty(AppStorage.getInstance().getCookiePrefs())) {
                    return true;
                }
                AppStorage.getInstance().applyCookieFromPrefs();
                startActivity(EventDetailActivity.newIntent(MainActivity.this, eventId, chatId));
            }
        }
        if (!isTaskRoot()) {
            finish();
            return true;
        }

        return false;
    }

    private void initViews() {
        mLanguageBtn = findViewById(R.id.tvLanguage);
        mLanguageBtn.setText(mLanguageUtils.loadLanguageLocale().toString());
        mLocationTextView = findViewById(R.id.tvCurrentLocation);
        mNoBtn = findViewById(R.id.noBtn);
        mYesBtn = findViewById(R.id.yesBtn);

        initUserLocation();
    }

    // собираем города из билетов, затем добавляем город, определённый по геолокации
    private void initUserLocation() {
        // Emits each distinct non-empty ticket city in sorted order and appends it on the main
        // thread; tickets Omsk, Kazan, Omsk give [Kazan, Omsk]. Tickets with no geo or an empty
        // city are filtered out.
        getCompositeDisposable().add(mEventTicketInteractor.getCurrentEventTickets()
                .flattenAsFlowable(eventModels -> eventModels)
                .filter(eventModel -> eventModel.getGeo() != null
                        && !TextUtils.isEmpty(eventModel.getGeo().getCity()))
                .map(eventModel -> eventModel.getGeo().getCity())
                .distinct()
                .sorted()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doAfterTerminate(() -> {
                    // doAfterTerminate runs after the ticket stream completes or fails, so the
                    // location request starts only once the ticket cities are in the list and the
                    // stored city is shown.
                    String city = AppStorage.getInstance().getCity();
                    if (city != null) {
                        mLocationTextView.setText(city);
                    }
                    getCompositeDisposable().add(mGeoLocationNetServiceInteractor.getLocation()
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(defineLocation -> {
                                if (defineLocation.getCity() != null) {
                                    String cityDef = defineLocation.getCity().getNameRu();
                                    if (!TextUtils.isEmpty(cityDef)) {
                                        // A stored city wins: the geolocated one is displayed and
                                        // saved only if nothing was stored when the ticket stream
                                        // ended.
                                        if (city == null) {
                                            mLocationTextView.setText(cityDef);
                                            AppStorage.getInstance().setCity(cityDef);
                                        }
                                        // The geolocated city goes to the head of the list unless
                                        // already present, so [Kazan, Omsk] plus a located Perm
                                        // gives [Perm, Kazan, Omsk], while a located Kazan changes
                                        // nothing.
                                        boolean isCityExist = false;
                                        for (String cityInList : mCitiesList) {
                                            if (cityInList.equals(cityDef)) {
                                                isCityExist = true;
                                                break;
                                            }
                                        }
                                        if (!isCityExist) {
                                            mCitiesList.add(0, cityDef);
                                        }
                                    }
                                }
                            }, throwable -> {
                                // Location errors are only logged and reported; the screen keeps
                                // its current city and list.
                                throwable.printStackTrace();
                                FirebaseCrashlytics.getInstance().recordException(throwable);
                            }));
                })
                .subscribe(s -> {
                    mCitiesList.add(s);
                }, throwable -> {
                    throwable.printStackTrace();
                    FirebaseCrashlytics.getInstance().recordException(throwable);
                }));
    }

    private void initListeners() {
        mLanguageBtn.setOnClickListener(this);
        mYesBtn.setOnClickListener(this);
        mNoBtn.setOnClickListener(this);
        mLocationTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvLanguage:
                mPopupMenuHelper.showPopupMenu(R.menu.language_menu, mLanguageBtn, getLanguageMenuItemClickListener());
                break;
            case R.id.tvCurrentLocation:
                mPopupMenuHelper.showPopupMenuWithList(mCitiesList, mLocationTextView, getLocationMenuItemClickListener());
                break;
            case R.id.yesBtn:
                // Started for a result so that a RESULT_OK from TicketActivity finishes this
                // screen in onActivityResult.
                startActivityForResult(new Intent(MainActivity.this, TicketActivity.class), REQUEST_CODE_TICKETS);
                break;
            case R.id.noBtn:
                startLoginActivity();
                break;
        }
    }

    private void startLoginActivity() {
        Intent intent = new Intent(MainActivity.this, LoginActivity.class);
        intent.setAction("action_request_auth");
        startActivityForResult(intent, REQUEST_CODE_LOGIN);
    }

    private PopupMenu.OnMenuItemClickListener getLanguageMenuItemClickListener() {
        return item -> {
            mLanguageBtn.setText(item.getTitle());
            setChangedLanguage(item.getTitle().toString());
            return true;
        };
    }

    private PopupMenu.OnMenuItemClickListener getLocationMenuItemClickListener() {
        return item -> {
            mLocationTextView.setText(item.getTitle());
            AppStorage.getInstance().setCity(item.getTitle().toString());
            return true;
        };
    }

    private void setChangedLanguage(String lang) {
        // The menu title must equal a LanguageShow constant name exactly, or valueOf throws
        // IllegalArgumentException.
        LanguageUtils.LanguageLocale locale = LanguageUtils.LanguageShow.valueOf(lang).getLanguageLocale();
        mLanguageUtils.storeLanguage(locale);
        EllaNexApplication.updateLanguage(MainActivity.this, locale);
        // After the locale is stored and applied, this screen closes and the app's launch intent
        // starts with CLEAR_TOP and NEW_TASK, so the interface is rebuilt in the new language.
        finish();
        Intent refresh = getBaseContext()
                .getPackageManager()
                .getLaunchIntentForPackage(getBaseContext().getPackageName());
        refresh.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(refresh);
    }
}
