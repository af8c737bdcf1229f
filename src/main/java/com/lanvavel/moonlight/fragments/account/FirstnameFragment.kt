/*
 * Lets the player enter or edit the first name used in the game. It either fast-registers a new
 * session or updates the existing profile, then routes to a story, a story request or the account
 * popup. Submission waits for two events: the remote config fetch started in onCreate and a click
 * on the submit button. Whichever event comes second calls finalizeAccount, which needs
 * remote-config values for a fast registration. The shared ProfileViewModel's
 * firstnameChangeSuccess drives what happens after a profile update, and the fragment arguments
 * decide the route.
 */
package com.lanvavel.moonlight.fragments.account

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.lifecycle.Observer
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.activities.LoginActivity
import com.lanvavel.moonlight.activities.StoryActivity
import com.lanvavel.moonlight.fragments.PopupFragment
import com.lanvavel.moonlight.fragments.alert.MessageFragment
import com.lanvavel.moonlight.managers.AnalyticsManager
import com.lanvavel.moonlight.models.entities.Facebook
import com.lanvavel.moonlight.models.entities.PlayerData
import com.lanvavel.moonlight.models.entities.StoryData
import com.lanvavel.moonlight.models.entities.moments.DialogScene
import com.lanvavel.moonlight.models.entities.moments.Null
import com.lanvavel.moonlight.models.entities.moments.Place
import com.lanvavel.moonlight.models.viewmodels.FacebookViewModel
import com.lanvavel.moonlight.models.viewmodels.ProfileViewModel
import com.lanvavel.moonlight.models.viewmodels.SessionViewModel
import com.lanvavel.moonlight.models.viewmodels.StoryViewModel
import com.lanvavel.moonlight.services.firebase.RemoteConfigService
import com.lanvavel.moonlight.utils.isFirstnameValidChar
import com.lanvavel.moonlight.utils.isFirstnameValidLength
import com.lanvavel.moonlight.utils.isValidFirstname
import com.lanvavel.moonlight.views.ValidatableEditText
import com.google.android.gms.tasks.OnCompleteListener
import org.koin.android.ext.android.inject
import org.koin.android.viewmodel.ext.android.sharedViewModel
import org.koin.ext.getFullName

/**
 * Keys for the arguments bundle written by newInstance and read back in onCreate.
 */
private const val ARG_STORY = "story"
private const val ARG_STORY_IS_STARTED = "story_is_started"
private const val ARG_LOAD_STORY = "load_story"

class FirstnameFragment : PopupFragment() {

    /**
     * Set by whichever comes first, the remote-config callback or a button click, so the second of
     * the two knows it can call finalizeAccount.
     */
    private var hasRemoteValues = false

    internal var mStoryData: StoryData? = null
    private var mStoryIsStarted = false
    private val mStoryViewModel: StoryViewModel by sharedViewModel()
    private val mProfileViewModel: ProfileViewModel by sharedViewModel()
    private val mSessionViewModel: SessionViewModel by sharedViewModel()
    private val mFacebookViewModel: FacebookViewModel by sharedViewModel()
    internal val mPlayerData: PlayerData by inject()
    internal var mLoadStory = true
    /**
     * Lets only the very first tap clear the field, which may hold a prefilled or default name.
     */
    private var mFirstTimeClicked = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If arguments are missing, story-started defaults to false and load-story defaults to
        // true, matching the defaults in newInstance.
        mStoryIsStarted = arguments?.getBoolean(ARG_STORY_IS_STARTED) ?: false
        this.mLoadStory = arguments?.getBoolean(ARG_LOAD_STORY) ?: true
        this.mStoryData = arguments?.getParcelable<StoryData>(ARG_STORY)

        // If the fetch completes before any click, it only sets the flag. If a click came first
        // (button disabled, flag already set), completion submits the name.
        RemoteConfigService.getRemoteValues(OnCompleteListener {
            if (!hasRemoteValues) {
                hasRemoteValues = true
            } else {
                finalizeAccount()
            }
        })
    }

    /**
     * The profile view model is shared, so it is reset once this fragment detaches.
     */
    override fun onDetach() {
        super.onDetach()

        mProfileViewModel.reset()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addView(R.layout.fragment_firstname)

        // Inside the story flow the popup offers a back button; outside it, the popup offers a
        // close button.
        val configuration = if (mLoadStory) {
            NavigationButtonsConfiguration.PREVIOUS
        } else {
            // The current first name is prefilled as a side effect of building the CLOSE_ONE
            // configuration, so this happens only when no story is loaded.
            NavigationButtonsConfiguration.CLOSE_ONE.apply {
                if (!mPlayerData.session.user.firstname.isNullOrEmpty()) {
                    requireView().findViewById<ValidatableEditText>(R.id.firstname_game).setText(mPlayerData.session.user.firstname)
                }
            }
        }

        setupNavigationButtons(configuration)

        requireView().findViewById<ValidatableEditText>(R.id.firstname_game).setOnClickListener {
            if(mFirstTimeClicked) {
                mFirstTimeClicked = false
                requireView().findViewById<ValidatableEditText>(R.id.firstname_game).setText("")
            }
        }

        requireView().findViewById<ValidatableEditText>(R.id.firstname_game).validations.add { it.isValidFirstname() }
        // Leaving the field empty puts the default first name back, so the field never loses focus
        // blank.
        requireView().findViewById<ValidatableEditText>(R.id.firstname_game).setOnFocusChangeListener { _, hasFocus ->
            if(!hasFocus){
                if(requireView().findViewById<ValidatableEditText>(R.id.firstname_game).text.isNullOrEmpty()) {
                    requireView().findViewById<ValidatableEditText>(R.id.firstname_game).setText(R.string.firstname_default)
                }
            }
        }
        requireView().findViewById<ValidatableEditText>(R.id.firstname_game)
                .setOnStateChangeListener(object : ValidatableEditText.OnStateChangeListener {
                    override fun onStateChanged(state: ValidatableEditText.ValidationState) {
                        // The submit button follows the field's validity on every state change.
                        requireView().findViewById<Button>(R.id.firstname_valid).isEnabled = requireView().findViewById<ValidatableEditText>(R.id.firstname_game).isChecked
                        var error=""
                        val Fname = requireView().findViewById<ValidatableEditText>(R.id.firstname_game).text.toString()
                        // Messages appear only for non-empty text, and both are joined with a
                        // newline when both fail; empty text shows no message and hides the label.
                        if(!Fname.isFirstnameValidLength() && Fname.length > 0)
                            error += getString(R.string.error_fisrtname_lenght)
                        if(!Fname.isFirstnameValidChar() && Fname.length > 0) {
                            if (error.length > 0) error += "\n"
                            error += getString(R.string.error_fisrtname_incorrect_char)
                        }
                        requireView().findViewById<TextView>(R.id.firstname_error).text = error
                        if (error.isEmpty()) requireView().findViewById<TextView>(R.id.firstname_error).visibility = View.GONE
                        else requireView().findViewById<TextView>(R.id.firstname_error).visibility = View.VISIBLE
                    }
                })

        // The button is disabled at once to avoid double submission. Without remote values yet,
        // the click only sets the flag, and the fetch callback finishes the job.
        requireView().findViewById<Button>(R.id.firstname_valid).setOnClickListener {
            requireView().findViewById<Button>(R.id.firstname_valid).isEnabled = false
            when (hasRemoteValues) {
                false -> {
                    hasRemoteValues = true
                    it.isEnabled = false
                }
                true -> {
                    finalizeAccount()
                }
            }
        }

        // Enable the button only while no session exists and the first name is valid
        mSessionViewModel.sessionData.observe(this, Observer {
            requireView().findViewById<Button>(R.id.firstname_valid).isEnabled = it == null &&
                    requireView().findViewById<ValidatableEditText>(R.id.firstname_game).isChecked
        })

        // Observe firstname change success
        mProfileViewModel.firstnameChangeSuccess.observe(this, Observer {
            // The button is re-enabled whatever the outcome, so the player can retry after a
            // failure.
            requireView().findViewById<Button>(R.id.firstname_valid).isEnabled = true
            if (it) {
                // A blank stored name means this is the first time a name is set, so the player
                // moves straight on without a confirmation message.
                if (mPlayerData.session.user.firstname.isNullOrBlank()) {
                    mPlayerData.session.user.firstname = requireView().findViewById<ValidatableEditText>(R.id.firstname_game).text.toString()
                    if (mStoryData != null) {
                        // With a story given in the arguments, StoryActivity is opened directly
                        // with that story and the name of its concrete type.
                        startActivity(Intent(context, StoryActivity::class.java).apply {
                            // The first matching type check wins; any other subtype is sent as the
                            // base StoryData name.
                            putExtra("storyType", when (mStoryData) {
                                    is DialogScene -> DialogScene::class.java.name
                                    is Place -> Place::class.java.name
                                    is Null -> Null::class.java.name
                                    else -> StoryData::class.java.name
                                })
                            putExtra("story", mStoryData)
                        })

                        // The hosting activity is closed so that going back does not return to
                        // this step.
                        activity?.finish()
                    } else if (mLoadStory) {
                        mStoryViewModel.requestStory()
                    } else {
                        appActivity.replacePopup(AccountFragment(), AccountFragment::class.getFullName())
                    }
                } else {
                    // Changing an existing name shows a success message first, and dismissing it
                    // takes the same load-story or account route.
                    mPlayerData.session.user.firstname = requireView().findViewById<ValidatableEditText>(R.id.firstname_game).text.toString()
                    appActivity.alert(MessageFragment.newInstance(getString(R.string.account_changed_firstname), MessageFragment.MessageType.SUCCESS).also {
                        it.setOnClickListener {
                            if (mLoadStory) {
                                mStoryViewModel.requestStory()
                            } else {
                                appActivity.replacePopup(AccountFragment(), AccountFragment::class.getFullName())
                            }
                        }
                    })
                }
            } else {
                // The keyboard is hidden before the error alert so the message is not covered.
                appActivity.hideKeyboard(contentView)
                appActivity.alert(MessageFragment.newInstance(getString(R.string.error_unknow), MessageFragment.MessageType.ERROR))
            }
        })
    }

    /**
     * Only the fast-register path needs the remote-config price and group, which is why submission
     * waits for the fetch.
     */
    private fun finalizeAccount() {
        val activity = activity as? LoginActivity
        // The safe cast yields null under any other activity, so the comparison is false and the
        // profile update branch runs.
        if (activity?.isRegistering == LoginActivity.LoginType.FAST_REGISTER) {
            RemoteConfigService.setDefaultServiceFetchInterval()

            val facebookData: Facebook? = mFacebookViewModel.facebookInfo.value
            val price = RemoteConfigService.getPlayerDialogPrice()
            val group = RemoteConfigService.getPlayerGroup()
            if(facebookData != null)
                // With Facebook info available, the Facebook variant is used; otherwise a plain
                // fast registration is sent. The first name is trimmed in both cases.
                mSessionViewModel.fastRegisterFacebook(facebookData.userId, facebookData.accessToken, requireView().findViewById<ValidatableEditText>(R.id.firstname_game).text.toString().trim(), facebookData.email, price, group)

            else
                mSessionViewModel.fastRegister(requireView().findViewById<ValidatableEditText>(R.id.firstname_game).text.toString().trim(), price, group)

            AnalyticsManager.trackRegisterWithoutAccount(appActivity)

            RemoteConfigService.reinitializeCountdown(0L)
        } else {
            // Outside fast registration the trimmed name is sent as a profile update, and the
            // result arrives through firstnameChangeSuccess.
            mProfileViewModel.setFirstname(requireView().findViewById<ValidatableEditText>(R.id.firstname_game).text.toString().trim())
        }
    }

    companion object {
        /**
         * Every value is stored in the arguments bundle so onCreate can restore it; storyData may
         * be null, in which case the story route is not taken.
         */
        fun newInstance(storyIsStarted: Boolean = false, loadStory: Boolean = true, storyData: StoryData? = null): FirstnameFragment {
            return FirstnameFragment().apply {
                arguments = Bundle().apply {
                    putBoolean(ARG_STORY_IS_STARTED, storyIsStarted)
                    putBoolean(ARG_LOAD_STORY, loadStory)
                    putParcelable(ARG_STORY, storyData)
                }
            }
        }
    }
}
