package com.lanvavel.moonlight.activities

import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.graphics.Point
import android.graphics.Rect
import android.net.Uri
import android.os.Bundle
import android.os.Debug
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.constraintlayout.widget.Group
import com.lanvavel.moonlight.Config
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.delegates.IDisconnectedMenuHandler
import com.lanvavel.moonlight.delegates.OnClickMenuHandler
import com.lanvavel.moonlight.fragments.PopupFragment
import com.lanvavel.moonlight.fragments.alert.ActionPointEarnedAlertFragment
import com.lanvavel.moonlight.fragments.alert.RatingAlertFragment
import com.lanvavel.moonlight.fragments.option.CreditFragment
import com.lanvavel.moonlight.fragments.option.LanguageSelectFragment
import com.lanvavel.moonlight.fragments.option.OptionFragment
import com.lanvavel.moonlight.fragments.option.SettingFragment
import com.lanvavel.moonlight.fragments.option.SupportFragment
import com.lanvavel.moonlight.managers.ErrorManager
import com.lanvavel.moonlight.managers.LocaleManager
import com.lanvavel.moonlight.managers.NotificationManager
import com.lanvavel.moonlight.managers.RatingManager
import com.lanvavel.moonlight.models.entities.Error
import com.lanvavel.moonlight.models.entities.ErrorSpecificCode
import com.lanvavel.moonlight.models.entities.Notification
import com.lanvavel.moonlight.models.entities.NotificationType
import com.lanvavel.moonlight.models.viewmodels.ApplicationViewModel
import com.lanvavel.moonlight.services.api.ApiService
import com.lanvavel.moonlight.utils.alertSelf
import com.lanvavel.moonlight.utils.setOnSingleClickListener
import com.ironsource.mediationsdk.IronSource
import kotlin.reflect.KClass
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject

abstract class ApplicationActivity : BaseActivity(), OnClickMenuHandler, RatingManager.OnNeedRatingListener,
    IDisconnectedMenuHandler {
    //region Properties
    private var creditFragment: CreditFragment? = null
    private var isLoading = false
    private var languageFragment: LanguageSelectFragment? = null
    private var loadingCoroutineJob: Job? = null
    private var optionFragment: OptionFragment? = null
    private var settingFragment: SettingFragment? = null
    private val mLocaleManager: LocaleManager by inject()
    private val mScreenSize = Point() //size of the device screen, computed on layout changes
    private val mWebScreenSize = Point(
        978,
        660
    ) //the size of an usual web screen size (smarthphone ou tablet) -> the game have been developed for

    //sizes used to store the difference between the size we used to develop the web page render of the player's room,
    //and the one we use now
    val mRatingManager: RatingManager by inject()
    private val mAvatarSize = Point(
        1063,
        904
    ) //the original size for our npcs
    private val supportFragment: SupportFragment = SupportFragment()

    /**
     * list of all the elements (simple list of names) that are loading in a parent activity. It will display a loader
     * while it loads, and hide it again when the list is empty
     */
    val elementsThatAreLoading: MutableSet<KClass<out Any>> = mutableSetOf()

    //endregion
    //region Methods
    private fun hideLoader() {
        findViewById<View>(R.id.master_loader).visibility = View.GONE
        //Allow the device to let the screen shutdown if there is no actions from the player
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * Do the loading of the elements
     */
    private fun loadAction() {
        //Button which brings the player to the home page
        findViewById<ImageView>(R.id.master_home_button).setOnSingleClickListener {
            goTo(HomeActivity::class.java)
        }
    }

    /**
     * display a popup in place of the popups shown (they live in android.R.id.content)
     * @param popup the popup to open
     * @param tag the tag used to search or save the popup
     */
    fun replacePopup(popup: PopupFragment, tag: String = popup::class.java.name) {
        supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, popup, tag)
            .commitAllowingStateLoss()
    }

    /**
     * setup the default notifications catcher
     */
    private fun setupBaseNotificationsCatcher() {
        NotificationManager.subscribeToNotificationType(
            this,
            NotificationType.FIRST_CONNECTION
        ) { notification ->
            //player can receive new data on his action points when he just connected
            mPlayerData.session.user.player.getWallet()?.actionPoints = notification.actionPointsNewAmount
            mPlayerData.session.user.player.getWallet()?.maxDailyActionPoints = notification.maxDailyActionPoints

            ActionPointEarnedAlertFragment(notification.actionPointsNewAmount).alertSelf(this)
        }
        NotificationManager.subscribeToNotificationType(
            this,
            NotificationType.ACTION_POINT
        ) { notification ->
            //update action points number
            //warn the player he has received action points
            mPlayerData.session.user.player.getWallet()?.actionPoints = notification.newAmount
            // Only gains raise an alert. A zero or negative change updates the count silently.
            if (notification.change > 0) {
                ActionPointEarnedAlertFragment(notification.change).alertSelf(this)
            }
        }
        NotificationManager.subscribeToNotificationType(
            this,
            NotificationType.BONUS_ACTION_POINT
        ) { notification ->
            //update bonus action points number
            mPlayerData.session.user.player.getWallet()?.bonusActionPoints = notification.newAmount
        }
    }

    /**
     * Display the loader if necessary and disallow the device to make the screen go to sleep
     */
    private fun showLoader() {
        findViewById<View>(R.id.master_loader).visibility = View.VISIBLE
        //prevent the device from making the screen go back to sleep
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }

    /**
     * add the element to the list of loading elements and update the loader visibility
     */
    private fun startedLoading(element: KClass<out Any>) {
        // This is a set keyed by class, so two instances of the same class share one entry. The
        // first one to finish removes it for both.
        this.elementsThatAreLoading.add(element)
        updateLoadingStatus()
    }

    /**
     * show the loader if the list of elements that load is not empty. Hide it if it is empty
     */
    private fun updateLoadingStatus() {
        if (Debug.isDebuggerConnected()) {
            Log.d(
                "elementsThatAreLoading",
                elementsThatAreLoading.joinToString(
                    separator = " , ",
                    prefix = "[",
                    postfix = "]"
                ) { it.toString() })
        }
        // Any pending show or hide is cancelled first, so only the latest state change can act on
        // the loader.
        loadingCoroutineJob?.cancel()
        if (elementsThatAreLoading.isNotEmpty()) {
            isLoading = true
            // The loader appears only if loading is still going after 500 ms, so short loads never
            // flash it.
            loadingCoroutineJob = GlobalScope.launch(Dispatchers.Main) {
                delay(Config.LOADING_SCREEN_GRACE_PERIOD)
                if (isLoading) showLoader()
            }
        } else {
            isLoading = false
            // Hiding waits 100 ms and rechecks the flag, so a new load that starts right away
            // keeps the loader visible.
            loadingCoroutineJob = GlobalScope.launch(Dispatchers.Main) {
                delay(100L)
                if (isLoading == false) hideLoader()
            }
        }
    }

    /**
     * detect which part of the screen is used and change the size of the screen accordingly. Also change the size of the
     * world
     */
    private fun updateScreenSizes() {
        val size = Rect()
        windowManager.defaultDisplay.getRectSize(size)
        this.mScreenSize.set(size.width(), size.height())
        // Width-to-height ratio of the raw display rectangle, stored before it is clamped below.
        val ratioWindow = mScreenSize.x.toFloat() / mScreenSize.y
        Config.RATIO = ratioWindow
        // keep the screen size to the ratio the game has been developed for
        if (ratioWindow > StoryActivity.WEB_NOMINAL_RATIO) {
            this.mScreenSize.y =
                (this.mScreenSize.x * 0.675f).toInt()
        } else if (ratioWindow < StoryActivity.WEB_NOMINAL_RATIO) {
            this.mScreenSize.x =
                (this.mScreenSize.y * StoryActivity.WEB_NOMINAL_RATIO).toInt()
        }
        // Calculate % size to set the npc size too
        val ratioSize: Float = mScreenSize.x.toFloat() / mWebScreenSize.x
        // Integer arithmetic, so the height is truncated. 660 * 2400 / 978 gives 1619.
        this.mWebScreenSize.y = this.mWebScreenSize.y * this.mScreenSize.x / mWebScreenSize.x
        this.mWebScreenSize.x = this.mScreenSize.x
        this.mAvatarSize.y = (mAvatarSize.y * ratioSize).toInt()
        this.mAvatarSize.x = (mAvatarSize.x * ratioSize).toInt()
        // Each map entry is keyed by width with the height as value, so every new width adds
        // another entry.
        Config.NPC_SIZE_RATIO[this.mAvatarSize.x] = this.mAvatarSize.y
        Config.SCREEN_SIZE[mScreenSize.x] = mScreenSize.y
        Config.SCREEN_SIZE_RATIO[this.mWebScreenSize.x] = this.mWebScreenSize.y
    }
    //endregion
    //region Overriden methods

    override fun attachBaseContext(newBase: Context?) {
        // The locale is applied before the base context is attached, so resources resolve in the
        // chosen language. A null context throws here.
        super.attachBaseContext(mLocaleManager.setLocale(newBase!!))
    }


    override fun closeButtonAction(tag: String?) {
        //Close the matching popups, only hiding the preloaded ones
        for (fragment in supportFragmentManager.fragments.filter {
            // A null tag closes every popup. Otherwise only popups whose tag matches are closed.
            it is PopupFragment && (tag == null || it.tag == tag)
        }) {
            val transaction = supportFragmentManager.beginTransaction()
            // Preloaded popups are only hidden so they keep their state for the next opening. All
            // others are removed.
            if ((fragment as? PopupFragment)?.isPreloadedPopup == true) {
                transaction.hide(fragment)
            } else {
                transaction.remove(fragment)
            }
            transaction.commitAllowingStateLoss()
        }
    }

    /**
     * remove the element from the list of loading elements and update the loader visibility
     */
    fun finishedLoading(element: KClass<out Any>) {
        this.elementsThatAreLoading.remove(element)
        updateLoadingStatus()
    }

    /**
     * callback called when an expected specific error code appears. Used to manage some API errors
     */
    fun handleSpecificErrorCode(
        errorSpecificCode: ErrorSpecificCode,
        actionCallback: (error: Error) -> Any,
        overrideDefault: Boolean = false
    ) {
        ErrorManager.subscribeToErrorType(this, errorSpecificCode, {
            actionCallback(it)
            // The loader is hidden directly, but the class stays in the loading set, so a later
            // status update can show the loader again.
            hideLoader()
        }, overrideDefault)
    }

    /**
     * observer the loading variable of a viewmodel and add or remove it from the list of elements accordingly
     */
    fun loadingObserver(viewModel: ApplicationViewModel) {
        // A true value registers the view model's class as loading; a false value removes it.
        viewModel.loading.observe(this) {
            if (it) {
                startedLoading(viewModel::class)
            } else {
                finishedLoading(viewModel::class)
            }
        }
    }

    /**
     * forward the activity result to the Facebook callback manager
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        mFacebookViewModel.callbackManager.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Action when the back button is touched
     */
    override fun onBackPressed() {
        // A popup closed by the back press consumes the event.
        if (closePopupOnBack()) return
        when (this) {
            is HomeActivity, is LoginActivity -> super.onBackPressed()
            else -> goTo(HomeActivity::class.java)
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // A configuration change can reset the locale, so it is applied again.
        mLocaleManager.setLocale(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Calls the base version directly. The override below would inflate into master_content,
        // which does not exist until this master layout is set.
        super.setContentView(R.layout.activity_master)
        mRatingManager.setOnNeedRatingListener(this)
        //recalculate the size of the game world everytime the layout is changed (can be triggered many times while doing some acrobaties around the stability of the UI)
        findViewById<FrameLayout>(R.id.master_content)
            .addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                //attemp to eliminate unnecessary recalculate when the change of layout wasn't about its own size
                if (left != oldLeft || right != oldRight || top != oldTop || bottom != oldBottom) {
                    updateScreenSizes()
                }
            }

        //catch some notifications we need no matter what to warn the user about his data change in the whole application
        setupBaseNotificationsCatcher()
    }

    override fun onPause() {
        super.onPause()
        // The IronSource SDK is told about pause and resume so it follows this activity's
        // lifecycle.
        IronSource.onPause(this)
    }

    /**
     * Action triggered when the application decided the user might be willing to rate the apps
     *
     */
    override fun onRatingNeeded() {
        alert(RatingAlertFragment())
    }

    override fun onResume() {
        super.onResume()
        IronSource.onResume(this)
    }

    //endregion
    //region Interfaces
    //region OnClickMenuHandler
    override fun openCGU(view: View) {
        val url = ApiService.cguUrl
        val i = Intent(Intent.ACTION_VIEW)
        i.data = Uri.parse(url)
        startActivity(i)
    }

    override fun openCredits(view: View) {
        // Created once and reused, so the same instance is shown each time.
        if (this.creditFragment == null) this.creditFragment = CreditFragment()
        showFragment(this.creditFragment)
    }

    override fun openFAQ(view: View) {
        val url = ApiService.faqUrl
        val i = Intent(Intent.ACTION_VIEW)
        i.data = Uri.parse(url)
        startActivity(i)
    }

    override fun openLanguage(view: View) {
        if (this.languageFragment == null) this.languageFragment = LanguageSelectFragment()
        showFragment(this.languageFragment)
    }

    override fun openMenu(view: View) {
        if (this.optionFragment == null) this.optionFragment = OptionFragment()
        showFragment(this.optionFragment)
    }

    override fun openSettings(view: View) {
        if (this.settingFragment == null) this.settingFragment = SettingFragment()
        showFragment(this.settingFragment)
    }

    override fun openSupport(view: View) {
        showFragment(supportFragment)
    }
    //endregion
    //endregion

    fun reloadPopup(popup: PopupFragment) {
        val transaction = supportFragmentManager.beginTransaction()
        // Detaching and reattaching rebuilds the popup's view while keeping the same fragment
        // instance.
        transaction.detach(popup).attach(popup)
        transaction.commitAllowingStateLoss()
    }

    override fun setContentView(resourceId: Int) {
        // Subclass layouts are inflated inside master_content, so the master loader and home
        // button stay around them.
        LayoutInflater.from(this)
            .inflate(resourceId, this.findViewById<FrameLayout>(R.id.master_content), true)
        // Runs after inflation so the home button listener is set once the views exist.
        loadAction()
    }

    /**
     * save the new locale and restart the app
     * @param language the new language to display. Uses the android translation system
     */
    fun setNewLocale(language: String) : Boolean {
        mLocaleManager.setNewLocale(this, language)
        //restart the app to load the ress ressources in the new locale
        val intent = Intent(this, LauncherActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        startActivity(intent)
        // Always returns true.
        return true
    }

    protected fun setViewNoConnected() {
        findViewById<Group>(R.id.master_group_connected).visibility = View.GONE
    }

    /**
     * display a fragment
     * @param fragment fragment to show
     */
    fun showFragment(fragment: PopupFragment?) {
        if (fragment == null) return
        // Lookup is by class-name tag, which is the default tag used by replacePopup. An existing
        // instance is shown again instead of adding a duplicate.
        val existingFragment = supportFragmentManager.fragments.firstOrNull {
            it.tag == fragment::class.java.name && it is PopupFragment
        }
        if (existingFragment != null) {
            supportFragmentManager.beginTransaction().show(existingFragment).commit()
            return
        }

        // The fragment is added only when not already managed, so reopening the same instance does
        // not add it twice.
        if (!supportFragmentManager.fragments.contains(fragment)) this.addPopup(fragment)
        val transaction = supportFragmentManager.beginTransaction()
        transaction.show(fragment)
        transaction.commit()
    }

    /**
     * manually subcribe to a notification type when needed
     */
    fun subscribeToSpecificNotificationType(
        notificationType: NotificationType,
        actionCallback: (Notification) -> Any
    ) {
        NotificationManager.subscribeToNotificationType(this, notificationType, {
            actionCallback(it)
        })
    }
}
