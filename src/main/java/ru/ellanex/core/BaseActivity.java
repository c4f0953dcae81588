/*
 * Subclasses add their Rx subscriptions to the shared CompositeDisposable and toggle one progress
 * dialog; onDestroy dismisses the dialog and clears the subscriptions before the activity is torn
 * down.
 */
package ru.ellanex.core;

import android.app.ProgressDialog;

import androidx.appcompat.app.AppCompatActivity;

import io.reactivex.disposables.CompositeDisposable;

import ru.ellanex.R;
import ru.ellanex.di.AppComponent;
import ru.ellanex.helper.DialogHelper;

/**
 * Base of the app's screens: the Dagger component, the Rx subscriptions of the screen (disposed
 * with it), a progress dialog and the network error message.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();
    private final DialogHelper mDialogHelper = new DialogHelper();
    private ProgressDialog mProgressDialog;

    public AppComponent getAppComponent() {
        return ((EllaNexApplication) getApplication()).getAppComponent();
    }

    public CompositeDisposable getCompositeDisposable() {
        return mCompositeDisposable;
    }

    public void showProgress() {
        mProgressDialog = mDialogHelper.showProgressDialog(this);
    }

    public void hideProgress() {
        if (mProgressDialog != null) {
            // Nulling the reference makes a second call a no-op.
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
    }

    public void showNetworkError(Throwable throwable) {
        // Skips the dialog once the activity is finishing, as the screen is going away; the
        // throwable itself is not shown.
        if (!isFinishing()) {
            mDialogHelper.showDialog(this, R.string.check_network_connection, null);
        }
    }

    @Override
    protected void onDestroy() {
        hideProgress();
        // clear() disposes every subscription but, unlike dispose(), leaves the composite usable
        // for later additions.
        mCompositeDisposable.clear();
        super.onDestroy();
    }
}
