package com.lanvavel.moonlight.activities

import UA.wK.LjKlmlpgshNc.XOhXYhDjwWAEx.SMDnnarQyjQPtg.RUtZZfoqgc

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle

import androidx.lifecycle.Observer

import com.applovin.sdk.AppLovinSdk
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.managers.LocaleManager
import com.lanvavel.moonlight.models.entities.Session
import com.lanvavel.moonlight.models.viewmodels.ApplicationViewModel
import com.lanvavel.moonlight.models.viewmodels.NpcViewModel
import com.lanvavel.moonlight.models.viewmodels.UserViewModel
import com.lanvavel.moonlight.services.api.ApiService
import com.lanvavel.moonlight.services.api.BankApiService
import com.lanvavel.moonlight.services.firebase.RemoteConfigService
import com.lanvavel.moonlight.views.ActionPointView
import com.dDlAFTm.MvHMzprVS.gIJANnCiBJvOsJq.rXVWEVIi
import com.google.android.gms.tasks.OnCompleteListener

import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

class LauncherActivity : BaseActivity() {

    // Helpers
    private val mLocaleManager: LocaleManager by inject()

    // ViewModels
    private val mUserViewModel by viewModel<UserViewModel>()
    private val mNpcViewModel by viewModel<NpcViewModel>()

    // Valide state of activities
    private var viewModelState = mutableSetOf<Class<out ApplicationViewModel>>()
    private val valideViewModelState = setOf(
        UserViewModel::class.java,
        NpcViewModel::class.java
    )

    // Intent of the next activity
    var mNextActivityIntent: Intent? = null

    // Session
    var mSession: Session? = null

    override fun closeButtonAction(tag: String?) {}

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        mLocaleManager.setLocale(this)
    }

    override fun attachBaseContext(newBase: Context?) {
        // Throws if the framework passes a null context.
        super.attachBaseContext(mLocaleManager.setLocale(newBase!!))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        RUtZZfoqgc.GTSLJepkUSmtbBMGSyG(this)
        rXVWEVIi.CCSxPeDidinabqyyZQaFyCyYz(this)
        // The theme is set before super.onCreate so it applies to the window.
        setTheme(R.style.AppTheme_Launcher)
        super.onCreate(savedInstanceState)

        // Reload api connection
        ApiService.reloadService(this)

        // Reload bank api connection
        BankApiService.reload(this)

        // Init ApplovinSdk
        AppLovinSdk.initializeSdk(this)

        // Remote config service
        RemoteConfigService.setMinimumServiceFetchInterval().getRemoteValues(OnCompleteListener {
            // The intent is built only after the remote config fetch completes, so it exists
            // before any view model can report finished. LoginActivity is the default, and
            // setClass replaces it.
            mNextActivityIntent = Intent(this, LoginActivity::class.java)
            waitForActivities()
        })
    }

    private fun waitForActivities() {
        // Observe ActionPoints
        ActionPointView.setupObserver(mUserViewModel)

        // Use token
        val (publicKey, privateKey) = mAppManager.getApiKeys(intent)
        // Marked after the key lookup, which searches the sibling apps on the first launch only.
        val isFirstLaunch = mAppManager.getPref("first_launch", false) as Boolean
        if (!isFirstLaunch) {
            mAppManager.setPref("first_launch", true)
        }
        // Keys already held by ApiService win over keys passed in the intent. With neither pair
        // set, the user part counts as finished at once and the target stays LoginActivity.
        if (ApiService.publicKey != "anonymous" && ApiService.privateKey != "anonymous") {
            mNextActivityIntent?.setClass(this, HomeActivity::class.java)
            loadUserData()
        } else if (publicKey != "anonymous" && privateKey != "anonymous") {
            ApiService.publicKey = publicKey
            ApiService.privateKey = privateKey
            mNextActivityIntent?.setClass(this, HomeActivity::class.java)
            loadUserData()
        } else assertViewModelFinished(UserViewModel::class.java)

        // An npc loading error also counts as finished
        mNpcViewModel.error.observe(this, Observer {
            assertViewModelFinished(NpcViewModel::class.java)
        })

        checkIntroNpc()
    }

    internal fun assertViewModelFinished(viewModelType: Class<out ApplicationViewModel>) {
        // assert all viewModel finished before starting the next activity
        if (!viewModelState.contains(viewModelType)) {
            viewModelState.add(viewModelType)
        } else return
        // The next activity starts only once both UserViewModel and NpcViewModel have been
        // recorded, in either order. Until then each call only adds its type, and a repeated type
        // changes nothing (an npc error and the npc list both report NpcViewModel).
        if (!viewModelState.distinct().containsAll(valideViewModelState)) return
        startActivity(mNextActivityIntent)
        finish()
    }

    private fun loadUserData() {
        mUserViewModel.getUser().observe(this, Observer { user ->
            if (user != null) {
                mSession = user
                mNextActivityIntent?.putExtra("session", user)
                // The user counts as finished only after this second config fetch completes, so
                // the session extra is already attached.
                RemoteConfigService.setDefaultServiceFetchInterval()
                    .getRemoteValues(OnCompleteListener {
                        assertViewModelFinished(UserViewModel::class.java)
                    })
            } else {
                // No user for these keys: the player goes to the login screen.
                mNextActivityIntent?.setClass(this, LoginActivity::class.java)
                assertViewModelFinished(UserViewModel::class.java)
            }
        })
    }

    private fun checkIntroNpc() {
        mNpcViewModel.introNpcs.observe(this, Observer { introNpcs ->
            if (introNpcs != null) {
                mNextActivityIntent?.putParcelableArrayListExtra(
                    "introNpcs",
                    ArrayList(introNpcs)
                )
            }
            // A null list also counts as finished; only the extra is left out.
            assertViewModelFinished(NpcViewModel::class.java)
        })
    }

}
