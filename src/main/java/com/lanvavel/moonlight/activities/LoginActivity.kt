/*
 * Brings a player into the game by fast registration, the login form or Facebook, then routes them
 * once the session view model emits a session. Each entry point first sets isRegistering, and the
 * session observer reads it to choose a path. With FAST_REGISTER, the session's keys are copied
 * into ApiService and preferences, a one-shot story observer is attached and the story is
 * requested, leading to StoryActivity. Any other value, including null, leads to HomeActivity with
 * the session. Facebook info triggers loginFacebook, with a handler for the no-account error that
 * fast-registers instead. Both routes finish this activity.
 */
package com.lanvavel.moonlight.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import com.lanvavel.moonlight.AppApplication
import com.lanvavel.moonlight.Config
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.databinding.ActivityLoginBinding
import com.lanvavel.moonlight.delegates.IDisconnectedMenuHandler
import com.lanvavel.moonlight.delegates.Live2dNpcsCheckerHandler
import com.lanvavel.moonlight.fragments.account.FirstnameFragment
import com.lanvavel.moonlight.fragments.alert.CguValidationFragment
import com.lanvavel.moonlight.fragments.session.LoginFragment
import com.lanvavel.moonlight.fragments.vampire.MenuVampiresDisconnectedFragment
import com.lanvavel.moonlight.models.entities.ErrorSpecificCode
import com.lanvavel.moonlight.models.entities.Npc
import com.lanvavel.moonlight.models.entities.Session
import com.lanvavel.moonlight.models.entities.StoryData
import com.lanvavel.moonlight.models.entities.moments.DialogScene
import com.lanvavel.moonlight.models.entities.moments.Null
import com.lanvavel.moonlight.models.entities.moments.Place
import com.lanvavel.moonlight.models.viewmodels.SessionViewModel
import com.lanvavel.moonlight.models.viewmodels.StoryViewModel
import com.lanvavel.moonlight.models.viewmodels.UserViewModel
import com.lanvavel.moonlight.services.api.ApiService
import com.lanvavel.moonlight.services.firebase.RemoteConfigService
import com.lanvavel.moonlight.utils.observeOnce
import com.lanvavel.moonlight.utils.setOnSingleClickListener
import com.facebook.AccessToken
import org.koin.android.viewmodel.ext.android.viewModel

class LoginActivity : ApplicationActivity(), IDisconnectedMenuHandler {

    // <editor-fold desc="Variables">

    private lateinit var mBinding: ActivityLoginBinding

    private val mStoryViewModel: StoryViewModel by viewModel()
    /**
     * Internal rather than private, so code elsewhere in the module can reach it.
     */
    internal val mSessionViewModel: SessionViewModel by viewModel()
    private val mUserViewModel: UserViewModel by viewModel()

    // Gestion des npcs live2D
    private val live2dNpcsCheckerHandler = Live2dNpcsCheckerHandler(this)

    /**
     * Stays null until a button or XML handler sets it. The session observer sends null and LOGIN
     * down the same HomeActivity branch, and REGISTER is never assigned in this class.
     */
    internal var isRegistering: LoginType? = null

    // </editor-fold>

    // <editor-fold desc="Functions">

    private fun checkCguAgreement() {
        // The application instance is nullable. If it is null, the preference lookup yields null
        // and the flag falls back to false, so the agreement alert is shown.
        val cgu = AppApplication.instance?.getSharedPreferences("moonlight", Context.MODE_PRIVATE)

        val cguAgreement = cgu?.getBoolean("cgu_agreement", false) ?: false

        if (cguAgreement) return

        // Shown only while the stored flag is false.
        this.alert(CguValidationFragment())
    }

    private fun getStoryState() {
        // Subscribes once, just before startStory calls requestStory, so the activity moves on
        // after a single story value.
        mStoryViewModel.story.observeOnce(
                {

                    val intent = Intent(
                            this,
                            StoryActivity::class.java
                    )

                    // Tells StoryActivity how to read the "story" extra. For example, a Place
                    // value gives Place's fully qualified class name, and any type not listed
                    // falls back to StoryData's name.
                    val storyType = when (it) {
                        is DialogScene -> DialogScene::class.java.name
                        is Place -> Place::class.java.name
                        is Null -> Null::class.java.name
                        else -> StoryData::class.java.name
                    }

                    intent.putExtra("storyType", storyType)
                    intent.putExtra("story", it)

                    startActivity(intent)

                    // Removes the login screen, so back from the story does not return here.
                    finish()

                }
        )
    }

    private fun loadUserData(session: Session?) {
        // A null session leaves mPlayerData untouched.
        session?.let {
            mPlayerData.session = session
            mPlayerData.hasData = true
        }
    }

    private fun startHomeActivityWithSessionData(login: Session) {
        // The keys go into the static ApiService fields first, so the setPref calls that follow
        // store exactly these values.
        ApiService.privateKey = login.userSession.privateKey
        ApiService.publicKey = login.userSession.publicKey

        mAppManager.setPref(Config.publicKey, ApiService.publicKey)
        mAppManager.setPref(Config.privateKey, ApiService.privateKey)

        val intent = Intent(this, HomeActivity::class.java)
        intent.putExtra("session", login)
        startActivity(intent)
        finish()
    }

    private fun startStory(session: Session) {

        // Same key handling as startHomeActivityWithSessionData, but it then sends the player into
        // the story instead of the home screen.
        ApiService.privateKey = session.userSession.privateKey
        ApiService.publicKey = session.userSession.publicKey

        mAppManager.setPref(Config.publicKey, ApiService.publicKey)
        mAppManager.setPref(Config.privateKey, ApiService.privateKey)

        getStoryState()

        mStoryViewModel.requestStory()

    }

    // </editor-fold>

    // <editor-fold desc="Overrides">

    override fun onBackPressed() {
        super.onBackPressed()

        // A Facebook token that is still present while the API key is "anonymous" is logged out.
        // This runs after super.onBackPressed, which may already be closing the activity.
        if (AccessToken.getCurrentAccessToken() != null && ApiService.privateKey == "anonymous") {
            mFacebookViewModel.logout()
        }

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Inflates into the shared master_content container and attaches it there, because
        // attachToRoot is true.
        this.mBinding = ActivityLoginBinding.inflate(
                layoutInflater,
                findViewById<ViewGroup>(com.lanvavel.moonlight.vladimir.R.id.master_content),
                true
        )

        setViewNoConnected()

        mSessionViewModel.sessionData.observe(
                this,
                {

                    // A null session is ignored, so only a real session triggers navigation.
                    it?.let { session ->

                        when (isRegistering) {
                            LoginType.FAST_REGISTER -> {

                                // Fast registration always begins on the intro story line.
                                ApiService.storyLine = Config.STORY_LINE_INTRO.toString()

                                loadUserData(session)

                                startStory(session)

                            }

                            else -> startHomeActivityWithSessionData(it)
                        }

                    }

                }
        )

        mFacebookViewModel.facebookInfo.observe(
                this,
                {

                    it?.let { facebook ->
                        handleSpecificErrorCode(
                                errorSpecificCode = ErrorSpecificCode.FACEBOOK_NO_ACCOUNT,
                                actionCallback = {

                                    mSessionViewModel.fastRegisterFacebook(
                                            facebook.userId,
                                            facebook.accessToken,
                                            null,
                                            facebook.email,
                                            dialogPrice = RemoteConfigService.getPlayerDialogPrice(),
                                            playerGroup = RemoteConfigService.getPlayerGroup()
                                    )

                                },
                                overrideDefault = true
                        )

                        mSessionViewModel.loginFacebook(
                                facebook.userId,
                                facebook.accessToken
                        )
                    }

                }
        )

        // <editor-fold desc="Listener">

        findViewById<Button>(R.id.login_facebook).setOnSingleClickListener {
            // Facebook sign-in takes the LOGIN route, so a resulting session opens HomeActivity.
            isRegistering = LoginType.LOGIN
            mFacebookViewModel.login(this)
        }

        // The single vampire menu instance is added as a popup once here, and openVampires later
        // shows that same instance.
        addPopup(vampireFragment)

        findViewById<TextView>(R.id.login_login).apply {

            val text = SpannableString(this.text)

            // Underlines the whole label, from index 0 to its length, with no span flags.
            text.setSpan(
                    UnderlineSpan(),
                    0,
                    text.length,
                    0
            )

            this.text = text

        }

        checkCguAgreement()

        // Lancement live2D
        intent.getParcelableArrayListExtra<Npc>("introNpcs")?.let {
            live2dNpcsCheckerHandler.checkForList(it)
        }

        // </editor-fold>

    }

    override fun onResume() {
        super.onResume()

        // Loading observers for all three view models are attached again on every resume.
        loadingObserver(mSessionViewModel)

        loadingObserver(mStoryViewModel)

        loadingObserver(mUserViewModel)

    }

    // </editor-fold>

    // <editor-fold desc="Listeners">

    override fun openVampires(view: View) {
        showFragment(vampireFragment)
    }

    // </editor-fold>

    // <editor-fold desc="enums">

    enum class LoginType(val type: Int) {
        LOGIN(0),
        REGISTER(1),
        FAST_REGISTER(2)
    }

    // </editor-fold>

    // <editor-fold desc="XML Calls">

    /**
     * Lance l'enregistrement rapide.
     */
    fun onPlay(view: View) {
        fastRegister()
    }

    /**
     * Démarre l'enregistrement rapide.
     */
    fun fastRegister() {
        isRegistering = LoginType.FAST_REGISTER

        // Tells the first-name screen whether the player's current story has already started.
        showFragment(FirstnameFragment.newInstance(mPlayerData.session.currentStoryIsStarted()))
    }

    /**
     * Mappage de l'écran de connection, affiche l'interface de connexion.
     */
    fun onConnect(view: View) {
        isRegistering = LoginType.LOGIN
        // Sets LOGIN so that a session produced from the login form goes to HomeActivity.
        showFragment(LoginFragment())
    }

    // </editor-fold>

    // <editor-fold desc="Define">

    /**
     * Instance unique du fragment du menu vampires, ajoutée en popup puis réaffichée.
     */
    private var vampireFragment = MenuVampiresDisconnectedFragment()

    // </editor-fold>

}
