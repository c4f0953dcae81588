package ru.ellanex.core;

import androidx.fragment.app.Fragment;

import io.reactivex.disposables.CompositeDisposable;

import ru.ellanex.di.AppComponent;

/**
 * Base of the app's fragments: the Dagger component and the Rx subscriptions of the fragment,
 * disposed with it.
 */
public abstract class BaseFragment extends Fragment {

    private final CompositeDisposable mCompositeDisposable = new CompositeDisposable();

    public AppComponent getAppComponent() {
        return ((EllaNexApplication) requireContext().getApplicationContext()).getAppComponent();
    }

    public CompositeDisposable getCompositeDisposable() {
        return mCompositeDisposable;
    }

    @Override
    public void onDestroy() {
        mCompositeDisposable.clear();
        super.onDestroy();
    }
}
