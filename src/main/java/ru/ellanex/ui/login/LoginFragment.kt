/*
 * Drives the sign-in screen. Each button starts one provider's flow or opens the QR reader:
 * Facebook through FacebookLoginHelper, Twitter, VK, Odnoklassniki, Google, Yandex, or LinkedIn
 * through a shared SocialNetworkManager. Each provider's profile data becomes a UserLoginModel,
 * and the model also needs a string from the profile service's randStr endpoint, held in
 * mRandomStr. When that field is empty, obtainRandomString fetches it first and the login
 * continues in its callback. startLogin posts the model, stores the returned cookie and logged-in
 * flag, opens an event or start screen and finishes the host activity. Results of activity-based
 * flows arrive in onActivityResult, which routes them by mNetworkId and request code.
 */
package ru.ellanex.ui.login

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.AsyncTask
import android.os.Bundle
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment

import com.github.gorbin.asne.core.SocialNetworkManager
import com.github.gorbin.asne.core.listener.OnLoginCompleteListener
import com.github.gorbin.asne.core.listener.OnRequestDetailedSocialPersonCompleteListener
import com.github.gorbin.asne.core.listener.OnRequestSocialPersonCompleteListener
import com.github.gorbin.asne.core.persons.SocialPerson
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInClient
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.common.api.ApiException
import com.google.android.gms.tasks.Task
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.google.firebase.iid.FirebaseInstanceId
import com.google.gson.Gson
import com.karumi.dexter.Dexter
import com.karumi.dexter.MultiplePermissionsReport
import com.karumi.dexter.PermissionToken
import com.karumi.dexter.listener.PermissionRequest
import com.karumi.dexter.listener.multi.MultiplePermissionsListener
import com.twitter.sdk.android.core.Callback
import com.twitter.sdk.android.core.Result
import com.twitter.sdk.android.core.TwitterCore
import com.twitter.sdk.android.core.TwitterException
import com.twitter.sdk.android.core.TwitterSession
import com.twitter.sdk.android.core.identity.TwitterAuthClient
import com.twitter.sdk.android.core.models.User
import com.vk.api.sdk.VK
import com.vk.api.sdk.VKApiCallback
import com.vk.api.sdk.auth.VKAuthenticationResult
import com.vk.api.sdk.auth.VKScope
import com.vk.api.sdk.utils.VKUtils
import com.yandex.authsdk.YandexAuthException
import com.yandex.authsdk.YandexAuthOptions
import com.yandex.authsdk.YandexAuthSdk

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers

import java.util.HashMap

import okhttp3.ResponseBody

import org.json.JSONObject

import retrofit2.Call
import retrofit2.Response

import ru.ellanex.R
import ru.ellanex.api.ApiClient
import ru.ellanex.api.model.FacebookCounterModel
import ru.ellanex.api.model.OKModel
import ru.ellanex.api.model.UserLoginModel
import ru.ellanex.api.services.ProfileApiService
import ru.ellanex.api.services.RxApiService
import ru.ellanex.core.AppStorage
import ru.ellanex.core.utils.FlavorUtils
import ru.ellanex.helper.DialogHelper
import ru.ellanex.ui.event.EventDetailActivity
import ru.ellanex.ui.login.helper.FacebookLoginHelper
import ru.ellanex.ui.login.helper.VKUsersCommand
import ru.ellanex.ui.login.models.VKUser
import ru.ellanex.ui.qrreader.QRCodeReaderActivity
import ru.ellanex.ui.startevent.StartEventActivity
import ru.ok.android.sdk.Odnoklassniki
import ru.ok.android.sdk.OkListener
import ru.ok.android.sdk.OkRequestMode
import ru.ok.android.sdk.util.OkAuthType

import timber.log.Timber

class LoginFragment : Fragment(), View.OnClickListener,
    SocialNetworkManager.OnInitializationCompleteListener,
    OnLoginCompleteListener,
    OnRequestSocialPersonCompleteListener,
    OnRequestDetailedSocialPersonCompleteListener<SocialPerson?>,
    FacebookLoginHelper.FacebookLoginListener {

    /**
     * Within this class it is written only by obtainRandomString's response handler. Every login
     * path checks it for empty to decide whether to fetch it before calling startLogin, so once it
     * is set, later logins reuse it without another request.
     */
    internal var mRandomStr: String? = null
    private val mDialogHelper = DialogHelper()

    /**
     * Assigned in initViews. updateFacebookCounter writes to it when the counter request started
     * in onCreate returns on the main thread.
     */
    private lateinit var mFacebookCounterTextView: TextView
    /**
     * onClick sets this to TWITTER, FACEBOOK, VK_CODE or OK before starting those flows. The QR,
     * Google, Yandex and LinkedIn buttons leave it unchanged. onActivityResult reads it to decide
     * whether a result goes to the Twitter client or the Facebook callback manager. It is 0 until
     * the first such click.
     */
    private var mNetworkId: Int = 0

    /**
     * Empty unless setLoginEventKey supplied a value. When it is non-empty, startLogin opens that
     * event directly and ignores the response body.
     */
    private var mLoginEventKey: String = ""
    /**
     * Built in onCreate. signInGooglePlus reads it to create the sign-in intent.
     */
    private lateinit var mGoogleSignInClient: GoogleSignInClient

    private lateinit var mFacebookLoginHelper: FacebookLoginHelper
    /**
     * Created on each OK click and kept here, so onActivityResult can ask the same instance
     * whether a result belongs to its OAuth request.
     */
    private var mOdnoklassniki: Odnoklassniki? = null
    /**
     * Set by signInYandex. The Yandex branch of onActivityResult needs the same instance to
     * extract the token.
     */
    private var mYandexSdk: YandexAuthSdk? = null

    /**
     * Holds the Rx subscriptions for the Facebook counter and the Yandex profile lookup, so
     * onDestroyView can dispose them together.
     */
    private val compositeDisposable = CompositeDisposable()

    /**
     * Registered in onCreate through VK.login. vkLogin launches it with the scopes in vkScope.
     */
    private var authLauncher: ActivityResultLauncher<Collection<VKScope>>? = null

    /**
     * Each read casts the host, so it throws if the fragment is detached or hosted by anything
     * other than LoginActivity.
     */
    private val mActivity: LoginActivity
        get() {
            return requireActivity() as LoginActivity
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Stores the Firebase instance token in AppStorage before any login flow can run.
        AppStorage.getInstance().setFCMToken(FirebaseInstanceId.getInstance().token)

        // The counter request starts here, before onCreateView has inflated the view that shows
        // the result.
        loadFacebookCounter()

        // DEFAULT_SIGN_IN plus requestEmail and requestProfile controls which account fields
        // GoogleSignIn returns. sendAccountDetails reads the id, display name and photo URL from
        // that account.
        val gso = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
            .requestEmail()
            .requestProfile()
            .build()

        mGoogleSignInClient = GoogleSignIn.getClient(requireActivity(), gso)
        // Shares the same client through AppStorage, besides keeping it in the field.
        AppStorage.getInstance().setGoogleSignInClient(mGoogleSignInClient)

        // Activity-result launchers must be registered before the host reaches STARTED, so this
        // happens in onCreate rather than on click. Only a Success result continues to
        // getUserVkDetails; every other result falls through the when and nothing further happens.
        authLauncher = VK.login(mActivity) {
            when (it) {
                is VKAuthenticationResult.Success -> {
                    Timber.v("vkLoginInfo_info: logged in")
                    getUserVkDetails()
                }
            }
        }
    }

    /**
     * Fetches the user and event counts on an IO thread and delivers them on the main thread.
     * Errors are only logged, and the counter view keeps whatever state initViews left it in.
     */
    private fun loadFacebookCounter() {
        compositeDisposable.add(
            ApiClient.getInstance().createRxService(ProfileApiService::class.java)
                .facebookCounter
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    { facebookCounterModel ->
                        updateFacebookCounter(facebookCounterModel)
                    },
                    { throwable ->
                        Log.d(TAG, "onFailure() called with: call = $throwable")
                    }
                )
        )
    }

    /**
     * On the RTK flavor the counter is always hidden. Otherwise users and events fill the two
     * placeholders of the facebook_counter format string.
     */
    private fun updateFacebookCounter(facebookCounterModel: FacebookCounterModel) {
        if (FlavorUtils.isRtkFlavor()) {
            mFacebookCounterTextView.visibility = View.GONE
        } else {
            mFacebookCounterTextView.visibility = View.VISIBLE
            mFacebookCounterTextView.text = String.format(
                getString(R.string.facebook_counter),
                facebookCounterModel.users, facebookCounterModel.events
            )
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The layout is inflated with attachToRoot false, because the fragment manager adds the
        // returned view itself.
        val view = inflater.inflate(R.layout.fragment_login, container, false)

        // The manager and its listeners are set up before initViews wires the buttons, so the
        // LinkedIn branch of onClick finds mSocialNetworkManager assigned.
        initSosialNetworkManager()
        initViews(view)

        return view
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // clear() disposes pending requests, so their callbacks do not touch the old view, and
        // leaves the container usable for subscriptions added later.
        compositeDisposable.clear()
    }

    /**
     * Must be called before a login completes to have any effect, since startLogin reads the key
     * only when the server responds.
     */
    fun setLoginEventKey(loginEventKey: String) {
        mLoginEventKey = loginEventKey
    }

    /**
     * Reuses the SocialNetworkManager fragment if the fragment manager already holds one under
     * SOCIAL_NETWORK_TAG, otherwise adds a new one. A new manager reports readiness through
     * onSocialNetworkManagerInitialized. A found manager may already have initialized networks, so
     * their listeners are attached here directly.
     */
    private fun initSosialNetworkManager() {
        // Logs the VK certificate fingerprint of this package's signature under the tag "dd".
        Log.d(
            "dd", "" + VKUtils.getCertificateFingerprint(
                activity,
                requireActivity().packageName
            ).contentToString()
        )
        // A new helper is created each time the view is built. onActivityResult forwards Facebook
        // results to its callback manager.
        mFacebookLoginHelper = FacebookLoginHelper(activity)

        //Check if Manager exist
        val fragmentManager = fragmentManager
        // mSocialNetworkManager is a companion field, so it outlives this fragment instance. It is
        // overwritten here with the lookup result, which is null when no manager fragment is
        // registered yet.
        mSocialNetworkManager =
            fragmentManager!!.findFragmentByTag(SOCIAL_NETWORK_TAG) as SocialNetworkManager?
        if (mSocialNetworkManager == null) {
            // commit() is asynchronous, so the manager is not attached yet when the listener is
            // set on the next lines. Readiness comes later through the callback.
            mSocialNetworkManager = SocialNetworkManager()

            //Add Manager to Fragment
            fragmentManager.beginTransaction()
                .add(mSocialNetworkManager!!, SOCIAL_NETWORK_TAG).commit()
            //Listen for the social networks to finish initializing
            mSocialNetworkManager!!.setOnInitializationCompleteListener(this)

        } else {
            //if manager exist - get and setup login only for initialized SocialNetworks
            if (!mSocialNetworkManager!!.initializedSocialNetworks.isEmpty()) {
                // Each initialized network reports login, current-person and detailed-person
                // results back to this fragment. This matches what
                // onSocialNetworkManagerInitialized does for a fresh manager.
                for (socialNetwork in mSocialNetworkManager!!
                    .initializedSocialNetworks) {
                    socialNetwork.setOnLoginCompleteListener(this)
                    socialNetwork.setOnRequestCurrentPersonCompleteListener(this)
                    socialNetwork.setOnRequestDetailedSocialPersonCompleteListener(this)
                }
            }
        }
    }

    private fun initViews(rootView: View) {
        // All eight buttons share onClick, which dispatches on the view id.
        rootView.findViewById<View>(R.id.facebook_login_button).setOnClickListener(this)
        rootView.findViewById<View>(R.id.twitter_login_button).setOnClickListener(this)
        rootView.findViewById<View>(R.id.vk_login_button).setOnClickListener(this)
        rootView.findViewById<View>(R.id.ok_login_button).setOnClickListener(this)
        rootView.findViewById<View>(R.id.ivLinkedIn).setOnClickListener(this)
        rootView.findViewById<View>(R.id.google_login_button).setOnClickListener(this)
        rootView.findViewById<View>(R.id.yandex_login_button).setOnClickListener(this)
        rootView.findViewById<View>(R.id.qr_code_login_button).setOnClickListener(this)

        val privacyPolicyTextView = rootView.findViewById<TextView>(R.id.privacy_link_text_view)
        // LinkMovementMethod makes links inside the privacy text clickable instead of plain text.
        privacyPolicyTextView.movementMethod = LinkMovementMethod.getInstance()

        mFacebookCounterTextView =
            rootView.findViewById<TextView>(R.id.facebook_counter_text_view)

        // On the RTK flavor the logo_rtk view is hidden, the same flavor check that
        // updateFacebookCounter uses.
        if (FlavorUtils.isRtkFlavor()) {
            rootView.findViewById<View>(R.id.logo_rtk).visibility = View.GONE
        }
    }

    /**
     * The Facebook, Twitter, VK and OK branches record mNetworkId before starting, because
     * onActivityResult needs it to route their results.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.facebook_login_button -> {
                mNetworkId = FACEBOOK
                mFacebookLoginHelper.startLoginProcess(this)
            }
            R.id.twitter_login_button -> {
                mNetworkId = TWITTER
                twitterLogin()
            }
            R.id.vk_login_button -> {
                mNetworkId = VK_CODE
                vkLogin()
            }
            R.id.ok_login_button -> {
                mNetworkId = OK
                // A fresh Odnoklassniki instance is created with the flavor-specific app id and
                // key chosen in the companion init block. The result returns through
                // onActivityResult, where isActivityRequestOAuth recognises it.
                mOdnoklassniki =
                    Odnoklassniki.createInstance(requireContext(), OK_APP_ID, OK_PUBLIC_KEY)
                // Requests authorization with the flavor's redirect URI, auth type ANY and the
                // literal scope "VALUABLE_ACCESS".
                mOdnoklassniki!!.requestAuthorization(
                    requireActivity(),
                    OK_REDIRECT_URI,
                    OkAuthType.ANY,
                    "VALUABLE_ACCESS"
                )
            }
            R.id.qr_code_login_button -> {
                signInWithQrCode()
            }
            R.id.google_login_button -> {
                signInGooglePlus()
            }
            R.id.yandex_login_button -> {
                signInYandex()
            }
            else -> {
                // Any id not matched above lands here, and among the views wired in initViews that
                // is only ivLinkedIn. A disconnected network starts its login, which later arrives
                // in onLoginSuccess. A connected one goes straight to startProfile.
                val socialNetwork = mSocialNetworkManager!!.getSocialNetwork(LINKEDIN)
                if (!socialNetwork.isConnected) {
                    socialNetwork.requestLogin()
                } else {
                    startProfile(socialNetwork.id)
                }
            }
        }
    }

    /**
     * Asks for the CAMERA permission through Dexter and opens QRCodeReaderActivity only when every
     * requested permission is granted. A denial does nothing. A rationale request just continues
     * the system prompt without extra UI. Dexter errors are only logged.
     */
    private fun signInWithQrCode() {
        Dexter.withActivity(activity)
            .withPermissions(Manifest.permission.CAMERA)
            .withListener(object : MultiplePermissionsListener {
                override fun onPermissionsChecked(report: MultiplePermissionsReport) {
                    if (report.areAllPermissionsGranted()) {
                        val intent = Intent(requireContext(), QRCodeReaderActivity::class.java)
                        startActivity(intent)
                    }
                }

                override fun onPermissionRationaleShouldBeShown(
                    permissions: List<PermissionRequest>,
                    token: PermissionToken
                ) {
                    token.continuePermissionRequest()
                }
            }).withErrorListener { error ->
                Log.e(
                    "Dexter",
                    "There was an error: $error"
                )
            }.check()
    }

    private fun signInYandex() {
        // A new SDK instance is built on every click. onActivityResult uses the one in mYandexSdk,
        // so the latest click's instance extracts the token.
        mYandexSdk = YandexAuthSdk(YandexAuthOptions(requireContext(), true))

        val loginIntent = mYandexSdk!!.createLoginIntent(requireContext(), null)

        // The result comes back to onActivityResult under REQUEST_CODE_YA_LOGIN.
        startActivityForResult(loginIntent, REQUEST_CODE_YA_LOGIN)
    }

    private fun signInGooglePlus() {
        // A previously signed-in account skips the Google UI entirely. Without one, the sign-in
        // intent's result reaches handleSignInResult through RC_SIGN_IN in onActivityResult.
        val account = GoogleSignIn.getLastSignedInAccount(activity)
        if (account != null) {
            sendAccountDetails(account)
        } else {
            val signInIntent = mGoogleSignInClient.signInIntent
            startActivityForResult(signInIntent, RC_SIGN_IN)
        }
    }

    /**
     * Unlike the other providers, this path always fetches a new random string before building the
     * model, whether or not mRandomStr is already set. The model uses the account's photo URL, or
     * GOOGLE_AVATAR_DEFAULT when there is none, and GOOGLE_PLUS_URL followed by the account id as
     * the profile link. account!! throws if a null account reaches the callback.
     */
    private fun sendAccountDetails(account: GoogleSignInAccount?) {
        obtainRandomString(object : OnRandomStringListener {
            override fun onLoadRandomString(randomString: String?) {
                // The model reads mRandomStr, which obtainRandomString assigned just before
                // calling this listener, rather than the randomString parameter.
                val userLoginModel =
                    UserLoginModel(
                        UserLoginModel.SOCIAL.gl, account!!.id,
                        account.displayName,
                        if (account.photoUrl != null)
                            account.photoUrl.toString()
                        else
                            GOOGLE_AVATAR_DEFAULT,
                        GOOGLE_PLUS_URL + account.id, mRandomStr
                    )
                startLogin(userLoginModel)
            }
        })
    }

    //region TWITTER
    private fun twitterLogin() {
        // Stored in the companion field, so onActivityResult can forward the authorize result to
        // this client when mNetworkId is TWITTER.
        mTwitterAuthClient = TwitterAuthClient()
        mTwitterAuthClient!!.authorize(
            activity,
            object : Callback<TwitterSession>() {
                override fun success(result: Result<TwitterSession>) {
                    // The session is read from TwitterCore's session manager after success rather
                    // than from result.
                    val twitterSession =
                        TwitterCore.getInstance().sessionManager.activeSession

                    val twitterApiClient = TwitterCore.getInstance().getApiClient(twitterSession)
                    val accountService = twitterApiClient.accountService
                    // In Twitter Kit the three flags are includeEntities, skipStatus and
                    // includeEmail, so this asks for entities and email and keeps the status.
                    val call: Call<User> = accountService.verifyCredentials(true, false, true)

                    call.enqueue(object : Callback<User>() {
                        override fun success(result: Result<User>) {
                            // Both branches build the same model from the verified user: the
                            // string id, the display name, the image URL, and TWITTER_URL followed
                            // by the screen name. They differ only in whether the random string
                            // must be fetched first.
                            if (TextUtils.isEmpty(mRandomStr)) {
                                obtainRandomString(object : OnRandomStringListener {
                                    override fun onLoadRandomString(randomString: String?) {
                                        val userLoginModel = UserLoginModel(
                                            UserLoginModel.SOCIAL.getSocialByNetworkID(TWITTER),
                                            result.data.idStr,
                                            result.data.name,
                                            result.data.profileImageUrl,
                                            TWITTER_URL + result.data.screenName,
                                            mRandomStr
                                        )
                                        startLogin(userLoginModel)
                                    }
                                })
                            } else {
                                val userLoginModel = UserLoginModel(
                                    UserLoginModel.SOCIAL.getSocialByNetworkID(TWITTER),
                                    result.data.idStr,
                                    result.data.name,
                                    result.data.profileImageUrl,
                                    TWITTER_URL + result.data.screenName,
                                    mRandomStr
                                )
                                startLogin(userLoginModel)

                            }
                        }

                        // A failed credentials check is logged only. No dialog is shown and the
                        // user stays on the login screen.
                        override fun failure(exception: TwitterException) {
                            exception.printStackTrace()
                            Log.d(
                                TAG,
                                "failure() called with: exception = [" + exception + "]"
                            )
                        }
                    })
                }

                // Authorization failure, including cancellation reported as an exception by the
                // SDK, is only logged.
                override fun failure(exception: TwitterException) {
                    Log.d(TAG, "failure() called with: exception = [" + exception + "]")
                    exception.printStackTrace()
                }
            })
    }
    //endregion

    //region VK
    private fun getUserVkDetails() {
        // Runs VKUsersCommand and takes the first user of the returned list. An empty list would
        // throw at result[0]. The model uses only firstName as the name and VK_URL followed by the
        // numeric id as the profile link, for example id 42 gives VK_URL plus "42".
        VK.execute(VKUsersCommand(), object : VKApiCallback<List<VKUser>> {
            override fun success(result: List<VKUser>) {
                val user = result[0]
                Timber.v("getUserVkDetails: success(): mRandomStr: $mRandomStr, user: $user")
                if (mRandomStr.isNullOrBlank()) {
                    obtainRandomString(object : OnRandomStringListener {
                        override fun onLoadRandomString(randomString: String?) {

                            val userLoginModel = UserLoginModel(
                                UserLoginModel.SOCIAL.getSocialByNetworkID(VK_CODE),
                                user.id.toString(),
                                user.firstName,
                                user.photo,
                                VK_URL + user.id,
                                mRandomStr
                            )
                            Timber.v("onLoadRandomString: randomString: $mRandomStr")
                            startLogin(userLoginModel)
                        }
                    })
                } else {
                    val userLoginModel = UserLoginModel(
                        UserLoginModel.SOCIAL.getSocialByNetworkID(VK_CODE),
                        user.id.toString(),
                        user.firstName,
                        user.photo,
                        VK_URL + user.id,
                        mRandomStr
                    )
                    startLogin(userLoginModel)
                    Timber.v("gettinguser_2: $user")
                }
            }

            // VK request errors are logged only, and the screen gives no feedback.
            override fun fail(error: Exception) {
                Log.e(TAG, error.toString())
            }
        })
    }

    private fun vkLogin() {
        // The safe call does nothing if onCreate has not registered the launcher. vkScope is
        // converted to a list because the launcher takes a Collection.
        authLauncher?.launch(vkScope.toList())
    }
    //endregion

    private fun startProfile(id: Int) {
        // mSocialNetworkManager!! assumes initSosialNetworkManager has already run for this
        // process.
        val socialNetwork = mSocialNetworkManager!!.getSocialNetwork(id)
        socialNetwork.requestCurrentPerson()
        AppStorage.getInstance().setSocialNetwork(socialNetwork)

    }

    // region interface OnInitializationCompleteListener
    override fun onSocialNetworkManagerInitialized() {
        //when init SocialNetworks - get and setup login only for initialized SocialNetworks
        for (socialNetwork in mSocialNetworkManager!!
            .initializedSocialNetworks) {
            socialNetwork.setOnLoginCompleteListener(this)
            socialNetwork.setOnRequestCurrentPersonCompleteListener(this)
            socialNetwork.setOnRequestDetailedSocialPersonCompleteListener(this)
        }
    }
    //endregion

    // region interface OnLoginCompleteListener
    override fun onLoginSuccess(socialNetworkID: Int) {
        Log.d(TAG, "onLoginSuccess() called with: socialNetworkID = [$socialNetworkID]")
        startProfile(socialNetworkID)
    }

    /**
     * Errors from any manager network are only logged, with no dialog.
     */
    override fun onError(socialNetworkID: Int, requestID: String, errorMessage: String, data: Any) {
        Log.e(
            TAG,
            "onError() called with: socialNetworkID = [$socialNetworkID], requestID = [$requestID], errorMessage = [$errorMessage], data = [$data]"
        )
    }
    //endregion

    // region interface OnRequestSocialPersonCompleteListener
    override fun onRequestSocialPersonSuccess(socialNetworkId: Int, socialPerson: SocialPerson) {
        Log.d(
            TAG,
            "onRequestSocialPersonSuccess() called with: socialNetworkId = [$socialNetworkId], socialPerson = [$socialPerson]"
        )
        if (TextUtils.isEmpty(mRandomStr)) {
            obtainRandomString(object : OnRandomStringListener {
                override fun onLoadRandomString(randomString: String?) {
                    val userLoginModel = UserLoginModel(
                        UserLoginModel.SOCIAL.getSocialByNetworkID(socialNetworkId),
                        socialPerson.id,
                        socialPerson.name,
                        socialPerson.avatarURL,
                        socialPerson.profileURL,
                        mRandomStr
                    )
                    startLogin(userLoginModel)
                }
            })
        } else {
            val userLoginModel = UserLoginModel(
                UserLoginModel.SOCIAL.getSocialByNetworkID(socialNetworkId),
                socialPerson.id,
                socialPerson.name,
                socialPerson.avatarURL,
                socialPerson.profileURL,
                mRandomStr
            )
            startLogin(userLoginModel)
        }
    }


    /**
     * Posts the model to the profile service's auth endpoint. A non-2xx response shows an error
     * dialog and leaves the user on the login screen. On success the cookie and the logged-in flag
     * are stored, one event or start screen is opened, and the host activity finishes with
     * RESULT_OK.
     */
    internal fun startLogin(userLoginModel: UserLoginModel) {
        ApiClient.getInstance().createService(ProfileApiService::class.java)
            .auth(userLoginModel)
            .enqueue(object : retrofit2.Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    Log.d(
                        TAG,
                        "onResponse() called with: call = [$call], response = [$response]"
                    )
                    if (!response.isSuccessful) {
                        mDialogHelper.showErrorDialog(
                            requireContext(), getString(R.string.error),
                            getString(R.string.check_network_connection)
                        )
                        return
                    }
                    // OkHttp's Headers.get returns the last set-cookie value, or null when the
                    // header is absent, and that value is what AppStorage receives.
                    val cookie = response.headers()["set-cookie"]
                    AppStorage.getInstance().setCookie(cookie)
                    AppStorage.getInstance().setLoggedIn()
                    // With no preset event key, the event id is taken from the body. The first two
                    // characters and the last one are dropped: a 10-character body gives the
                    // characters at indices 2 to 8.
                    if (TextUtils.isEmpty(mLoginEventKey)) {
                        try {
                            val body = response.body()!!.string()
                            if (!TextUtils.isEmpty(body)) {
                                // A 3-character body gives an empty id and leads to
                                // StartEventActivity. Anything shorter makes substring throw, and
                                // the catch below also opens StartEventActivity.
                                val id = body.substring(2, body.length - 1)
                                if (!TextUtils.isEmpty(id)) {
                                    val intent = EventDetailActivity.newIntent(
                                        requireContext(),
                                        id,
                                        ""
                                    )
                                    startActivity(intent)
                                } else {
                                    val intent = Intent(
                                        requireContext(),
                                        StartEventActivity::class.java
                                    )
                                    startActivity(intent)
                                }
                            } else {
                                val intent = Intent(requireContext(), StartEventActivity::class.java)
                                startActivity(intent)
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                            val intent = Intent(requireContext(), StartEventActivity::class.java)
                            startActivity(intent)
                        }
                    } else {
                        val intent = EventDetailActivity.newIntent(requireContext(), mLoginEventKey, "")
                        startActivity(intent)
                    }

                    val activity = activity
                    // Finishing is skipped when the fragment is detached or the activity is
                    // already finishing. Otherwise RESULT_OK tells the caller the login succeeded.
                    if (activity != null && !activity.isFinishing) {
                        activity.setResult(Activity.RESULT_OK)
                        activity.finish()
                    }
                }

                // Network failures are recorded to Crashlytics. The dialog appears only while the
                // fragment is visible, because requireContext would throw once it is detached.
                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    Log.d(
                        TAG,
                        "onFailure() called with: call = [$call], throwable = [$t]"
                    )
                    FirebaseCrashlytics.getInstance().recordException(t)
                    if (isVisible) {
                        mDialogHelper.showErrorDialog(
                            requireContext(), getString(R.string.error),
                            getString(R.string.check_network_connection)
                        )
                    }
                }
            })
    }
    //endregion

    //region FacebookLoginHelper
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Twitter and Facebook results are routed by mNetworkId. The OK, Google and Yandex
        // branches are routed by request code instead.
        super.onActivityResult(requestCode, resultCode, data)

        if (mNetworkId == TWITTER && mTwitterAuthClient != null) {
            mTwitterAuthClient!!.onActivityResult(requestCode, resultCode, data)
        } else if (mNetworkId == FACEBOOK) {
            // The callback manager is checked for null before forwarding.
            if (mFacebookLoginHelper.facebookCallbackManager != null) {
                mFacebookLoginHelper.facebookCallbackManager
                    .onActivityResult(requestCode, resultCode, data)
            }
        }

        // An OK OAuth result is handled and returns early, so the Google and Yandex checks below
        // never see it. data!! assumes the OK result always carries an intent.
        mOdnoklassniki?.let {
            if (it.isActivityRequestOAuth(requestCode)) {
                handleOkOauth(requestCode, resultCode, data!!)
                return
            }
        }

        // RC_SIGN_IN (7) comes from signInGooglePlus. The task is handed to handleSignInResult,
        // which unwraps the account or logs the ApiException.
        if (requestCode == RC_SIGN_IN) {
            val task = GoogleSignIn.getSignedInAccountFromIntent(data)
            handleSignInResult(task)
        }

        if (requestCode == REQUEST_CODE_YA_LOGIN) {
            try {
                // extractToken may return null, and then the Yandex flow ends without any message.
                // A YandexAuthException shows the error dialog instead.
                val yandexAuthToken = mYandexSdk!!.extractToken(resultCode, data)

                if (yandexAuthToken != null) {

                    // The token is exchanged for the Yandex profile on an IO thread. The
                    // subscription is kept in compositeDisposable, so destroying the view cancels
                    // it.
                    compositeDisposable.add(
                        ApiClient.getInstance().createRxService(RxApiService::class.java)
                            .loginYandex("json", false, yandexAuthToken.value)
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribe(
                                { yandexResponseModel ->
                                    val userLoginModel = UserLoginModel(
                                        UserLoginModel.SOCIAL.ya,
                                        yandexResponseModel.id,
                                        yandexResponseModel.display_name,
                                        if (yandexResponseModel.is_avatar_empty) GOOGLE_AVATAR_DEFAULT else yandexResponseModel.avatarUrl,
                                        YANDEX_URL + yandexResponseModel.id,
                                        mRandomStr
                                    )
                                    if (TextUtils.isEmpty(mRandomStr)) {
                                        Log.d(TAG, "TextUtils.isEmpty(mRandomStr) = true")
                                        obtainRandomString(object : OnRandomStringListener {
                                            override fun onLoadRandomString(randomString: String?) {
                                                Log.d(
                                                    TAG,
                                                    "obtainRandomString in ya, randomString = $randomString"
                                                )
                                                // The model was built before the fetch, so the newly
                                                // assigned mRandomStr is copied in before sending.
                                                userLoginModel.randomStr = mRandomStr
                                                startLogin(userLoginModel)
                                            }
                                        })
                                    } else {
                                        Log.d(TAG, "TextUtils.isEmpty(mRandomStr) = false")
                                        userLoginModel.randomStr = mRandomStr
                                        startLogin(userLoginModel)
                                    }
                                },
                                { throwable ->
                                    Log.d(
                                        TAG,
                                        "onFailure() called with: call = $throwable"
                                    )
                                }
                            ))
                }
            } catch (e: YandexAuthException) {
                mDialogHelper.showErrorDialog(
                    requireContext(), getString(R.string.error),
                    getString(R.string.check_network_connection)
                )
            }
        }
    }

    /**
     * On success, the current user's profile is fetched through GetCurrentUserTask. OAuth errors
     * are only logged.
     */
    private fun handleOkOauth(requestCode: Int, resultCode: Int, data: Intent) {
        mOdnoklassniki!!.onAuthActivityResult(requestCode, resultCode, data, object : OkListener {
            override fun onSuccess(json: JSONObject) {
                GetCurrentUserTask().execute()
            }

            override fun onError(error: String?) {
                Log.e(TAG, "OK auth error: $error")
            }
        })
    }

    /**
     * An inner class, so it can reach mOdnoklassniki and mRandomStr. The profile request runs in
     * doInBackground off the main thread, and the model is built in onPostExecute on the main
     * thread.
     */
    inner class GetCurrentUserTask : AsyncTask<Void, Void, String?>() {
        override fun doInBackground(vararg params: Void): String? {
            return try {
                val params: MutableMap<String, String> = HashMap()
                // Asks the users.getCurrentUser method for the name and PIC_4 fields.
                // parseOkUserLoginModel then maps the JSON through OKModel.
                params["fields"] = "name, PIC_4"
                mOdnoklassniki!!.request("users.getCurrentUser", params, OkRequestMode.DEFAULT)
            } catch (e: Exception) {
                Log.e("Odnoklassniki", "Failed to get current user info", e)
                null
            }
        }

        override fun onPostExecute(result: String?) {
            if (result != null) {
                val userLoginModel =
                    parseOkUserLoginModel(result, mRandomStr)

                // Same random-string step as the other providers. The parsed model is completed
                // with mRandomStr once it is known.
                if (TextUtils.isEmpty(mRandomStr)) {
                    obtainRandomString(object : OnRandomStringListener {
                        override fun onLoadRandomString(randomString: String?) {
                            userLoginModel.randomStr = mRandomStr
                            startLogin(userLoginModel)
                        }
                    })
                } else {
                    userLoginModel.randomStr = mRandomStr
                    startLogin(userLoginModel)
                }
            }
        }
    }

    /**
     * getResult throws ApiException when Google sign-in failed or was cancelled. That case is only
     * printed, so the user stays on the screen.
     */
    private fun handleSignInResult(completedTask: Task<GoogleSignInAccount>) {
        try {
            val account = completedTask.getResult(ApiException::class.java)

            sendAccountDetails(account)
        } catch (e: ApiException) {
            e.printStackTrace()
        }
    }

    /**
     * success response when request DetailedPerson
     */
    override fun onRequestDetailedSocialPersonSuccess(
        socialNetworkID: Int,
        socialPerson: SocialPerson?
    ) {
        // The detailed person is only logged. Login continues through onRequestSocialPersonSuccess
        // instead.
        Log.d(
            TAG,
            "onRequestDetailedSocialPersonSuccess() called with: socialNetworkID = [" + socialNetworkID
                    + "], socialPerson = [" + socialPerson + "]"
        )
    }
    //endregion

    //region Facebook response

    override fun onLoginSucces(userLoginModel: UserLoginModel) {
        // FacebookLoginHelper hands over an already built model. Only its randomStr is filled in,
        // after fetching the string if the field is empty.
        if (TextUtils.isEmpty(mRandomStr)) {
            obtainRandomString(object : OnRandomStringListener {
                override fun onLoadRandomString(randomString: String?) {
                    userLoginModel.randomStr = mRandomStr
                    startLogin(userLoginModel)
                }
            })
        } else {

            userLoginModel.randomStr = mRandomStr
            startLogin(userLoginModel)
        }
    }

    override fun onLoginFailed() {
        // Shown only while visible, for the same detached-context reason as in startLogin's
        // failure path.
        if (isVisible) {
            mDialogHelper.showErrorDialog(
                requireContext(), getString(R.string.error),
                getString(R.string.check_network_connection)
            )
        }
    }
    //endregion

    internal interface OnRandomStringListener {
        fun onLoadRandomString(randomString: String?)
    }

    /**
     * Requests a new string from the randStr endpoint. The listener is called only after a
     * successful, non-empty response, so the login paths that depend on it stop silently at the
     * dialog otherwise.
     */
    internal fun obtainRandomString(listener: OnRandomStringListener?) {
        Timber.v("obtainRandomString: obtainRandomString")
        ApiClient.getInstance().createService(ProfileApiService::class.java).randStr
            .enqueue(object : retrofit2.Callback<ResponseBody?> {
                override fun onResponse(
                    call: Call<ResponseBody?>,
                    response: Response<ResponseBody?>
                ) {
                    Timber.v("obtainRandomString: onResponse(): $call, $response")
                    try {
                        // All double quotes are stripped from the body, so a JSON string body such
                        // as "abc" in quotes becomes abc. For a non-2xx response Retrofit's body()
                        // is null, so this line throws and the catch shows the dialog.
                        mRandomStr =
                            response.body()!!.string().replace("\"".toRegex(), "")
                        Timber.v("mRandomStr_origin: $mRandomStr")

                        if (!response.isSuccessful || TextUtils.isEmpty(mRandomStr)) {
                            mDialogHelper.showErrorDialog(
                                activity, getString(R.string.error),
                                getString(R.string.check_network_connection)
                            )
                            return
                        }

                        // The cookie from this response is stored before the listener runs, so it
                        // is already in AppStorage when the dependent startLogin call begins.
                        val cookie = response.headers()["set-cookie"]
                        Timber.v("mRandomStr: $mRandomStr")
                        AppStorage.getInstance().setCookie(cookie)

                        listener?.onLoadRandomString(mRandomStr)
                    } catch (e: Exception) {
                        // Unlike the other dialogs, this and the check above run without checking
                        // isVisible.
                        mDialogHelper.showErrorDialog(
                            activity, getString(R.string.error),
                            getString(R.string.check_network_connection)
                        )
                        e.printStackTrace()
                    }
                }

                // Failures are recorded to Crashlytics. The dialog is shown only while the
                // fragment is visible.
                override fun onFailure(call: Call<ResponseBody?>, t: Throwable) {
                    Timber.v("obtainRandomString: onFailure(): $call, $t")
                    FirebaseCrashlytics.getInstance().recordException(t)
                    if (isVisible) {
                        mDialogHelper.showErrorDialog(
                            activity, getString(R.string.error),
                            getString(R.string.check_network_connection)
                        )
                    }
                }
            })
    }

    /**
     * Gson maps the OK JSON onto OKModel. The uid, name and avatar fill the model, and the profile
     * link is OK_URL followed by the uid. The randomStr passed here is overwritten by the caller
     * in GetCurrentUserTask.
     */
    fun parseOkUserLoginModel(
        item: String?,
        randomStr: String?
    ): UserLoginModel {
        val okModel: OKModel = Gson().fromJson(item, OKModel::class.java)
        return UserLoginModel(
            UserLoginModel.SOCIAL.ok, okModel.uid,
            okModel.name,
            okModel.avatar,
            OK_URL + okModel.uid, randomStr
        )
    }

    companion object {
        /**
         * TWITTER, FACEBOOK, VK_CODE and OK are stored in mNetworkId and passed to
         * getSocialByNetworkID. LINKEDIN is passed to the manager's getSocialNetwork.
         */
        const val TWITTER = 1
        const val LINKEDIN = 2
        const val FACEBOOK = 4
        const val VK_CODE = 5
        const val OK = 6

        /**
         * A mutable companion field. vkLogin reads it on each launch, so changing it affects later
         * VK logins.
         */
        var vkScope = arrayOf(VKScope.FRIENDS, VKScope.WALL, VKScope.PHOTOS, VKScope.STATUS)

        private const val TAG = "LoginFragment"
        private const val SOCIAL_NETWORK_TAG = "SocialIntegrationMain.SOCIAL_NETWORK_TAG"
        /**
         * Used for a Google account without a photo and for a Yandex profile whose avatar is
         * flagged empty.
         */
        private const val GOOGLE_AVATAR_DEFAULT =
            "https://lh3.googleusercontent.com/-XdUIqdMkCWA/AAAAAAAAAAI/AAAAAAAAAAA/4252rscbv5M/photo.jpg"

        private const val OK_APP_ID_RTK = "YOUR_OK_RTK_APP_ID"
        private const val OK_PUBLIC_KEY_RTK = "YOUR_OK_RTK_PUBLIC_KEY"
        private const val OK_REDIRECT_URI_RTK = "okauth://okYOUR_OK_RTK_APP_ID"

        private const val OK_APP_ID_ELLANEX = "YOUR_OK_ELLANEX_APP_ID"
        private const val OK_PUBLIC_KEY_ELLANEX = "YOUR_OK_ELLANEX_PUBLIC_KEY"
        private const val OK_REDIRECT_URI_ELLANEX = "okauth://okYOUR_OK_ELLANEX_APP_ID"

        /**
         * Filled by the init block below according to flavor. onClick reads these three when
         * creating the OK client.
         */
        private var OK_APP_ID = ""
        private var OK_PUBLIC_KEY = ""
        private var OK_REDIRECT_URI = ""

        //region BUILD
        const val VK_ELLANEX_KEY = "YOUR_VK_ELLANEX_APP_ID"
        const val VK_DASSE_KEY = "YOUR_VK_DASSE_APP_ID"
        /**
         * Set by the init block to one of the two VK constants depending on flavor.
         */
        var VK_KEY: String? = null
        //endregion

        init {
            // The companion init runs once when the class is initialized, so the flavor-specific
            // VK and OK values are in place before any instance handles a click.
            if (FlavorUtils.isRtkFlavor()) {
                VK_KEY = VK_DASSE_KEY
                OK_APP_ID = OK_APP_ID_RTK
                OK_PUBLIC_KEY = OK_PUBLIC_KEY_RTK
                OK_REDIRECT_URI = OK_REDIRECT_URI_RTK
            } else {
                VK_KEY = VK_ELLANEX_KEY
                OK_APP_ID = OK_APP_ID_ELLANEX
                OK_PUBLIC_KEY = OK_PUBLIC_KEY_ELLANEX
                OK_REDIRECT_URI = OK_REDIRECT_URI_ELLANEX
            }
        }

        private const val VK_URL = "https://vk.com/"
        private const val GOOGLE_PLUS_URL = "https://plus.google.com/"
        private const val TWITTER_URL = "https://twitter.com/"
        private const val OK_URL = "https://ok.ru/profile/"
        /**
         * onActivityResult matches on RC_SIGN_IN and REQUEST_CODE_YA_LOGIN, so the two codes have
         * to stay distinct.
         */
        private const val RC_SIGN_IN = 7

        private const val YANDEX_URL = "https://yandex.ru/"

        private const val REQUEST_CODE_YA_LOGIN = 10

        /**
         * Companion fields are shared by every LoginFragment instance and outlive each one. The
         * manager is found again by tag in initSosialNetworkManager, and the Twitter client is
         * read by onActivityResult.
         */
        var mSocialNetworkManager: SocialNetworkManager? = null
        var mTwitterAuthClient: TwitterAuthClient? = null
    }
}
