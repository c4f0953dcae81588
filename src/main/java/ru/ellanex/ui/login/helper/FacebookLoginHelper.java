/*
 * Runs a Facebook login and turns the result into a UserLoginModel for a listener.
 * startLoginProcess registers a callback with the shared LoginManager. It then either opens the
 * login flow or, when a token already exists, goes straight to a Graph "me" request. Every path
 * that reaches a token ends in getFBProfile, which builds the model from the returned id and name.
 * The hosting activity must pass its activity results to the manager returned by
 * getFacebookCallbackManager, or the login callback never fires.
 */
package ru.ellanex.ui.login.helper;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.GraphRequest;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.Arrays;

import org.json.JSONException;

import ru.ellanex.api.model.UserLoginModel;
import ru.ellanex.ui.login.LoginFragment;

public class FacebookLoginHelper {

    private static final String TAG = "Facebook";

    private LoginManager mLoginManager;

    private CallbackManager mFacebookCallbackManager;

    private Activity mActivity;

    private FacebookLoginListener mFacebookLoginListener;

    public FacebookLoginHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * Each call makes a new CallbackManager, so activity results must go to the manager from the
     * latest call.
     */
    public void startLoginProcess(FacebookLoginListener facebookLoginListener) {
        mFacebookLoginListener = facebookLoginListener;

        mLoginManager = LoginManager.getInstance();
        mFacebookCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mFacebookCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        Log.d(TAG, "onSuccess() called with: loginResult = [" + loginResult + "]");
                        getFBProfile(loginResult.getAccessToken());
                    }

                    @Override
                    public void onCancel() {
                        Log.d(TAG, "onCancel() called");
                        // A cancelled dialog still goes ahead when a token already exists. Only a
                        // cancel with no token ends without calling either listener method.
                        if (AccessToken.getCurrentAccessToken() != null) {
                            getFBProfile(AccessToken.getCurrentAccessToken());
                        }
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        Log.d(TAG, "onError() called with: error = [" + exception + "]");
                        mFacebookLoginListener.onLoginFailed();
                    }
                });

        // A saved token skips the dialog, so the requested read permissions apply only to a new
        // login.
        if (AccessToken.getCurrentAccessToken() == null) {
            mLoginManager.logInWithReadPermissions(
                    mActivity,
                    Arrays.asList("email", "public_profile", "user_friends"));
        } else {
            getFBProfile(AccessToken.getCurrentAccessToken());
        }
    }

    /**
     * Runs asynchronously: the listener is called from the request callback, not before this
     * method returns.
     */
    private void getFBProfile(AccessToken currentAccessToken) {
        GraphRequest request;
        request = GraphRequest.newMeRequest(
                currentAccessToken,
                (object, response) -> {
                    Log.d(TAG, "onCompleted() called with: object = [" + object + "], response = [" + response + "]");
                    // A failed request (a refused token, no network) gives no object.
                    if (object == null) {
                        mFacebookLoginListener.onLoginFailed();
                        return;
                    }

                    try {
                        String id = object.getString("id");
                        String name = object.getString("name");

                        // Both URLs are formatted from the id alone, so id and name are the only
                        // values taken from the response.
                        String profileUrl = String.format("https://www.facebook.com/profile.php?id=%s", id);
                        String profilePicture = String.format("https://graph.facebook.com/%s/picture?type=large", id);

                        UserLoginModel userLoginModel = new UserLoginModel(UserLoginModel.SOCIAL.getSocialByNetworkID(LoginFragment.FACEBOOK), id, name,
                                profilePicture,
                                profileUrl, "");
                        mFacebookLoginListener.onLoginSucces(userLoginModel);

                    } catch (JSONException e) {
                        e.printStackTrace();
                        FirebaseCrashlytics.getInstance().recordException(e);
                    }
                });

        Bundle parameters = new Bundle();
        parameters.putString("fields", "id,name,link");
        request.setParameters(parameters);
        request.executeAsync();
    }

    /**
     * Null until startLoginProcess has run.
     */
    public CallbackManager getFacebookCallbackManager() {
        return mFacebookCallbackManager;
    }

    public interface FacebookLoginListener {
        void onLoginSucces(UserLoginModel userLoginModel);

        void onLoginFailed();
    }
}
