/*
 * Shows a login fragment, or goes straight to event details when the stored session is already
 * logged in. onCreate restores cookies, registers on the default EventBus (undone in onDestroy)
 * and reads an optional event key from the intent. startEventDetails runs from a posted
 * EventStartActivity or from onCreate. It opens EventDetailActivity for the intent's key, or else
 * for the stored event name, and falls back to a fresh LoginFragment when neither is non-empty.
 * Activity results are forwarded to a fragment found by tag and to the current login fragment.
 */
package ru.ellanex.ui.login

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.MenuItem
import android.view.View
import androidx.appcompat.widget.Toolbar
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import ru.ellanex.R
import ru.ellanex.core.AppStorage
import ru.ellanex.core.BaseActivity
import ru.ellanex.ui.event.EventDetailActivity

class LoginActivity : BaseActivity() {

    private var mLoginFragment: LoginFragment? = null
    private var mEventKey: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)

        AppStorage.getInstance()!!.applyCookieFromPrefs()

        EventBus.getDefault().register(this)
        if (intent != null) {
            // This is null when the extra is absent; a non-null key overrides the stored event
            // name in startEventDetails.
            mEventKey = intent.getStringExtra("event_parcel_key")
        }

        initToolbar()

        if (!AppStorage.getInstance()!!.isLoggedIn()) {
            mLoginFragment = LoginFragment()
            if (mEventKey != null) {
                mLoginFragment!!.setLoginEventKey(mEventKey!!)
            }
            supportFragmentManager.beginTransaction()
                .add(R.id.container, mLoginFragment!!)
                .commit()
        } else {
            // This calls the subscriber method directly, not through the bus.
            startEventDetails(EventStartActivity())
        }

    }

    private fun initToolbar() {
        val toolbar = findViewById<Toolbar>(R.id.toolbar)
        toolbar.visibility = View.GONE
    }

    @Subscribe
    fun startEventDetails(eventStartActivity: EventStartActivity) {
        var eventName: String? = AppStorage.getInstance()!!.eventName
        if (mEventKey != null) {
            eventName = mEventKey
        }
        // Null and empty both count as missing. For example, a null key with a stored name of ""
        // shows the login fragment.
        if (!TextUtils.isEmpty(eventName)) {
            startActivity(EventDetailActivity.newIntent(this, eventName!!, ""))
            setResult(RESULT_OK)
            finish()
        } else {
            // Replace rather than add, so a fragment already in the container is swapped out
            // instead of stacked.
            mLoginFragment = LoginFragment()
            supportFragmentManager.beginTransaction()
                .replace(R.id.container, mLoginFragment!!)
                .commit()
        }
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (android.R.id.home == item.itemId) {
            finish()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The fragment found by tag and mLoginFragment each receive the same result.
        val fragment = supportFragmentManager.findFragmentByTag(SOCIAL_NETWORK_TAG)
        if (fragment != null)
            fragment.onActivityResult(requestCode, resultCode, data)
        if (mLoginFragment != null) {
            mLoginFragment!!.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with register in onCreate, so the bus stops delivering events to this
        // activity once it is destroyed.
        EventBus.getDefault().unregister(this)
    }

    companion object {

        const val ACTION_REQUEST_AUTH = "action_request_auth"
        const val SOCIAL_NETWORK_TAG = "SocialIntegrationMain.SOCIAL_NETWORK_TAG"
    }

}
