package com.lanvavel.moonlight.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import com.lanvavel.moonlight.Config
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.fragments.PopupFragment
import com.lanvavel.moonlight.fragments.alert.MessageFragment
import com.lanvavel.moonlight.fragments.alert.WalletEmptyAlertFragment
import com.lanvavel.moonlight.managers.AppManager
import com.lanvavel.moonlight.managers.ErrorManager
import com.lanvavel.moonlight.models.entities.ErrorSpecificCode
import com.lanvavel.moonlight.models.entities.HttpStatus
import com.lanvavel.moonlight.models.entities.PlayerData
import com.lanvavel.moonlight.models.viewmodels.FacebookViewModel
import com.lanvavel.moonlight.models.viewmodels.SessionViewModel
import com.lanvavel.moonlight.services.api.ApiService
import com.lanvavel.moonlight.services.firebase.RemoteConfigService
import com.lanvavel.moonlight.utils.alertSelf
import com.facebook.AccessToken
import io.reactivex.schedulers.Schedulers
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.viewModel

abstract class BaseActivity : AppCompatActivity(), PopupFragment.OnPopupListener {

    enum class AnimationType {
        NONE,
        FADE_IN,
    }

    protected val mAppManager: AppManager by inject()
    protected val mPlayerData: PlayerData by inject()

    private val mSessionViewModel: SessionViewModel by viewModel()
    protected val mFacebookViewModel: FacebookViewModel by viewModel()

    /**
     * Add a [popup] to be displayed. Depending on [withAnimation] parameter which is [AnimationType.NONE] by default,
     * one animation or another can be used.
     * If it's not set, the popup will be added without any animation.
     *
     * @param popup         The popup [PopupFragment] to display.
     * @param tag           is its tag, otherwise it takes the name of the corresponding class that implements this one.
     * @param withAnimation which animation will be used.
     */
    fun addPopup(popup: PopupFragment, tag: String? = popup::class.java.name, withAnimation: AnimationType = AnimationType.NONE) {
        val ft = supportFragmentManager.beginTransaction()

        when (withAnimation) {
            AnimationType.FADE_IN -> ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
            AnimationType.NONE -> {
                // ignored
            }
        }

        // Adding to android.R.id.content lays the popup over the whole activity content.
        ft.add(android.R.id.content, popup, tag)

        // A preloaded popup is attached hidden so it keeps its instance and can be shown later
        // without being recreated.
        if (popup.isPreloadedPopup) {
            ft.hide(popup)
        }

        // commitAllowingStateLoss lets a popup be added even after the state has been saved, where
        // commit() would throw; such a transaction may be lost if the activity is later restored.
        ft.commitAllowingStateLoss()
    }

    override fun addPopupOnFragment(popup: PopupFragment, tag: String?, withAnimation: AnimationType) = addPopup(popup, tag, withAnimation)

    /**
     * Display an [alert].
     * The [withAnimation] parameter is [AnimationType.NONE] by default, this means that no animation is added when
     * the fragment is added to manager.
     * If there is one set, it will play the animation when adding the alert.
     */
    fun <ALERT : PopupFragment> alert(frag: ALERT, withAnimation: AnimationType = AnimationType.NONE) {
        val ft = supportFragmentManager.beginTransaction()

        when (withAnimation) {
            AnimationType.FADE_IN -> ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
            AnimationType.NONE -> {
                /* ignored */ }
        }

        // The tag is the class name, so two alerts of the same class share a tag and a tag lookup
        // finds only one of them.
        ft.add(android.R.id.content, frag, frag::class.java.name)
        ft.commitAllowingStateLoss()
    }

    /**
     * Close the last one of the popups that can be closed on this activity.
     * The fragment will be closed depending on its [com.lanvavel.moonlight.fragments.PopupFragment.isPreloadedPopup]
     * option, which can be hidden or destroyed if not set for that popup.
     *
     * @return `true` if there's currently a popup that can be closed with back.
     */
    protected fun closePopupOnBack(): Boolean {
        // Get every visible PopupFragment from the Activity that can be closed on back.
        val clickableOnBack = supportFragmentManager.fragments.filter {
            // Hidden preloaded popups are left out so that back never "closes" a popup the user
            // cannot see.
            it is PopupFragment && it.isClosableOnBack && !it.isHidden
        }

        // If there's an available popup that can be closed within the back action.
        if (clickableOnBack.isNotEmpty()) {
            // fragments lists popups in the order they were added, so reversing and taking the
            // first closes the topmost visible one.
            val fragment = clickableOnBack.reversed().first()

            // Prepare a fragment transaction for the popup.
            val transaction = supportFragmentManager.beginTransaction()

            // If the popup of the current fragment is a preloaded one.
            if ((fragment as? PopupFragment)?.isPreloadedPopup == true) {
                transaction.hide(fragment)
            }
            // If it's a new popup that has been added.
            else {
                transaction.remove(fragment)
            }

            transaction.commitAllowingStateLoss()
        }

        // Return whether there's a closable popup on back.
        return clickableOnBack.isNotEmpty()
    }

    fun disconnectPlayer() {
        // A current Facebook token means a Facebook session, so only that logout runs; keys are
        // cleared and login opened either way.
        if (AccessToken.getCurrentAccessToken() != null) {
            mFacebookViewModel.logout()
        } else {
            mSessionViewModel.logout()
        }
        // The logout is signed with the keys when it is sent on Schedulers.single(), so they are
        // removed after it, on that same thread's queue.
        Schedulers.single().scheduleDirect {
            runOnUiThread {
                removeKeys()
                redirectToLogin()
            }
        }
    }

    /**
     * Go to the given activity class and finish the current one.
     */
    protected fun goTo(activity: Class<*>) {
        val intent = Intent(this, activity)
        startActivity(intent)
        // Finishing keeps the left activity off the back stack.
        finish()
    }

    fun hideKeyboard(view: View) {
        // The view takes focus before the soft keyboard is hidden using its window token.
        view.requestFocusFromTouch()
        val inputMgr = getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        inputMgr?.hideSoftInputFromWindow(view.windowToken, 0)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Both catchers observe with this activity as lifecycle owner, so their observers are
        // dropped when it is destroyed.
        setupBaseErrorsCatcher()
        setupSpecificErrorCatcher()
    }

    override fun onPopupPrevious(tag: String?) {
        supportFragmentManager.findFragmentByTag(tag)?.let {
            val transaction = supportFragmentManager.beginTransaction()
            // A fragment that is not a PopupFragment has no close options, so it is always
            // removed.
            if (it !is PopupFragment) {
                transaction.remove(it)
            } else {
                // The popup's close callback runs before the hide or remove below is committed.
                it.onPopupClose(tag)
                if (it.isClosableOnBack) {
                    if (it.isPreloadedPopup) {
                        transaction.hide(it)
                    } else {
                        transaction.remove(it)
                    }
                } else {
                    // A popup that cannot be closed on back hands the action to the activity; the
                    // empty transaction is still committed.
                    onBackPressed()
                }
            }
            transaction.commitAllowingStateLoss()
        }
    }

    fun redirectToLogin() {
        startActivity(Intent(this, LoginActivity::class.java))
        finish()
    }

    fun removeKeys() {
        ApiService.deleteKeys(this@BaseActivity)

        mAppManager.removePref(Config.privateKey, Config.publicKey)
        mPlayerData.reset()
    }

    /**
     * Handle all the errors by displaying them in a message popup.
     */
    private fun setupBaseErrorsCatcher() {
        // An error is shown only when getContentIfNotHandled returns content, so an event that was
        // already handled raises no second popup.
        ErrorManager.allErrors.observe(this@BaseActivity, Observer { errorWrapper ->
            errorWrapper?.getContentIfNotHandled()?.let { error ->
                val alert = MessageFragment.newInstance(error.message, MessageFragment.MessageType.ERROR)

                // If the error is an internal server error, go back home once the popup is closed.
                if (error.code.startsWith(HttpStatus.INTERNAL_SERVER_ERROR.code.toString())) {
                    alert.onPopupClose = {
                        val intent = Intent(this@BaseActivity, HomeActivity::class.java)
                        startActivity(intent)
                        finish()
                    }
                }

                this@BaseActivity.alert(alert)
            }
        })
    }

    /**
     * Handle the specific errors given by the API.<br></br>
     * For instance, an authentication error means the private and public keys are not valid anymore. Therefore, the
     * user is disconnected once the popup is closed and the app redirects to the login activity.
     */
    private fun setupSpecificErrorCatcher() {
        ErrorManager.subscribeToErrorType(this@BaseActivity, ErrorSpecificCode.API_AUTHENTICATION_REQUIRED, Observer { error ->
            MessageFragment.newInstance(error.message, MessageFragment.MessageType.ERROR).apply {
                onPopupClose = {
                    disconnectPlayer()
                }
            }.alertSelf(this@BaseActivity)
        }, true)

        ErrorManager.subscribeToErrorType(this@BaseActivity, ErrorSpecificCode.WALLET_EMPTY, Observer {
            alert(WalletEmptyAlertFragment())
        }, true)

        ErrorManager.subscribeToErrorType(this@BaseActivity, ErrorSpecificCode.DAILY_REWARD_REACHED, Observer {
            // Restarts the countdown with the time left until midnight.
            RemoteConfigService.reinitializeCountdown(RemoteConfigService.getMillisToMidnight())
        })

        ErrorManager.subscribeToErrorType(this@BaseActivity, ErrorSpecificCode.APP_UPDATE_REQUIRED, Observer { error ->
            MessageFragment.newInstance(error.message, MessageFragment.MessageType.ERROR, isClosable = false)
                .alertSelf(this@BaseActivity)
        }, true)
    }

}
