/*
 * Shows the home screen and decides whether the player can resume a story or start one. onCreate
 * inflates the layout, stores any session passed in the intent, checks the Live2D NPCs passed in
 * the intent and registers the observers. Each onResume asks the story view model for home data,
 * and each result is stored in mStoryData and shows the resume block. onPlay then reads that same
 * mStoryData, either to ask for a first name or to launch StoryActivity. Menu actions are
 * forwarded unchanged to MenuConnectedHandler.
 */
package com.lanvavel.moonlight.activities

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.lifecycle.Observer

import com.lanvavel.moonlight.Config
import com.lanvavel.moonlight.Config.SESSION_KEY
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.delegates.IConnectedMenuHandler
import com.lanvavel.moonlight.delegates.Live2dNpcsCheckerHandler
import com.lanvavel.moonlight.delegates.MenuConnectedHandler
import com.lanvavel.moonlight.fragments.account.FirstnameFragment
import com.lanvavel.moonlight.fragments.alert.FinalizeRegistrationAlertFragment
import com.lanvavel.moonlight.models.entities.Npc
import com.lanvavel.moonlight.models.entities.Session
import com.lanvavel.moonlight.models.entities.StoryData
import com.lanvavel.moonlight.models.entities.moments.DialogScene
import com.lanvavel.moonlight.models.entities.moments.Null
import com.lanvavel.moonlight.models.entities.moments.Place
import com.lanvavel.moonlight.models.viewmodels.SessionViewModel
import com.lanvavel.moonlight.models.viewmodels.StoryViewModel
import com.lanvavel.moonlight.services.api.ApiService
import com.lanvavel.moonlight.utils.observeOnce

import java.util.Date
import java.util.concurrent.TimeUnit

import org.koin.android.viewmodel.ext.android.getViewModel

class HomeActivity : ApplicationActivity(), IConnectedMenuHandler
{
	// Stays null until homeInit first emits, so onPlay can pass a null story if the player taps
	// before the data arrives.
	private var mStoryData: StoryData? = null

	/**
	 * The story view model.
	 */
	private val mStoryViewModel by lazy { getViewModel<StoryViewModel>() }

	/**
	 * The session view model.
	 */
	private val mSessionViewModel by lazy { getViewModel<SessionViewModel>() }


	/**
	 * Load user data.
	 */
	private fun loadUserData(session: Session?)
	{
		// A null session leaves mPlayerData untouched, so hasData keeps its earlier value.
		if (null != session)
		{
			mPlayerData.session = session
			mPlayerData.hasData = true
		}
	}

	/**
	 * Setup the view as "continue" because a session has been found.
	 */
	private fun setupAsContinue()
	{
		// Hiding the views and setting their alpha to 0 first makes every call fade in from fully
		// transparent, which matters because each homeInit emission calls this method again.
		findViewById<ConstraintLayout>(R.id.bloc_resume).visibility = View.INVISIBLE
		findViewById<Button>(R.id.resume).visibility = View.INVISIBLE
		findViewById<TextView>(R.id.chapter).visibility = View.INVISIBLE

		findViewById<ConstraintLayout>(R.id.bloc_resume).alpha = 0f
		findViewById<Button>(R.id.resume).alpha = 0f
		findViewById<TextView>(R.id.chapter).alpha = 0f

		// Falls back to STORY_LINE_INTRO when any link in the chain is null, so a missing
		// storyline gives "1" and a storyline with id 3 gives "3".
		ApiService.storyLine = "${mStoryData?.state?.episode?.storyline?.id?:Config.STORY_LINE_INTRO}"
		if(mStoryData?.state?.episode?.storyline?.id == Config.STORY_LINE_INTRO) {
			findViewById<TextView>(R.id.chapter).text = getString(R.string.introduction_title)
		} else {
			// The episode number can be null here, and it is passed to the format string as it is.
			findViewById<TextView>(R.id.chapter).text = getString(R.string.chapter_title,
				mStoryData?.state?.episode?.number)
		}
		findViewById<ConstraintLayout>(R.id.bloc_resume).visibility = View.VISIBLE
		findViewById<Button>(R.id.resume).visibility = View.VISIBLE
		findViewById<TextView>(R.id.chapter).visibility = View.VISIBLE

		findViewById<ConstraintLayout>(R.id.bloc_resume).animate()
			.alpha(1f)
			.setDuration(500)
			.start()
		findViewById<TextView>(R.id.chapter).animate()
			.alpha(1f)
			.setDuration(500)
			.start()
		// The resume button starts 400 ms after the other two views and fades in over 500 ms, so
		// it becomes fully visible at 900 ms, while the block and the chapter text finish at 500
		// ms.
		findViewById<Button>(R.id.resume).animate()
			.alpha(1f)
			.setStartDelay(400)
			.setDuration(500)
			.start()
	}

	/**
	 * Let the handler handle the actions.
	 */
	private val menuConnectedHandler = MenuConnectedHandler(this)

	override fun openJournal(view: View) = menuConnectedHandler.openJournal(view)

	override fun openProfile(view: View) = menuConnectedHandler.openProfile(view)

	override fun openBank(view: View) = menuConnectedHandler.openBank(view)

	override fun openDisconnect(view: View) = menuConnectedHandler.openDisconnect(view)

	override fun openVampires(view: View) = menuConnectedHandler.openVampires(view)

	/**
	 * Declare the Live2D NPCs checker delegate.
	 */
	private val live2dNpcsCheckerHandler = Live2dNpcsCheckerHandler(this)

	/**
	 * Setup the observers.
	 */
	private fun setupObservers()
	{
		// Only for players who are not registered, and only for the first session value because of
		// observeOnce. TimeUnit.DAYS.convert truncates, so an account registered 3 days and 1 hour
		// ago gives 3, which is at least 3 and shows the alert, while 2 days and 23 hours gives 2
		// and shows nothing.
		if(!mPlayerData.isRegistered) {
			mPlayerData.observableSession.observeOnce(Observer<Session> {
				val diff = Date().time - it.registration.date.time
				if(TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) >= Config.daysBeforeRegisterSuggest) {
					showFragment(
						FinalizeRegistrationAlertFragment.newInstance(
							false
						)
					)
				}
			})
		}

		// Every emission replaces mStoryData, but the resume block is shown only when the state
		// contains an episode with a storyline.
		mStoryViewModel.homeInit.observe(this, Observer<StoryData> {
			mStoryData = it
			val storyline = it.state?.episode?.storyline
			if(storyline != null) {
				if(storyline.id == Config.STORY_LINE_INTRO) {
					ApiService.storyLine = storyline.id.toString()
				}
				setupAsContinue()
			}
		})
	}

	override fun onCreate(savedInstanceState: Bundle?)
	{
		super.onCreate(savedInstanceState)
		// Attaches the home layout inside the master_content frame rather than replacing the whole
		// content view.
		LayoutInflater.from(this).inflate(R.layout.activity_home, findViewById<FrameLayout>(R.id.master_content), true)

		loadUserData(intent.getParcelableExtra(SESSION_KEY))
		findViewById<Group>(R.id.master_group_connected).visibility = View.GONE

		val live2dNpcs = intent.getParcelableArrayListExtra<Npc>("introNpcs")
		if (live2dNpcs != null) live2dNpcsCheckerHandler.checkForList(live2dNpcs)

		setupObservers()
	}

	override fun onPause()
	{
		super.onPause()
		// Only the story observers are removed here; the homeInit observer is tied to the activity
		// lifecycle instead.
		mStoryViewModel.story.removeObservers(this)
		mStoryViewModel.reset()
	}

	/**
	 * Ask for the first name if missing, otherwise start the story depending on its type.
	 */
	fun onPlay(view: View) = if (mPlayerData.hasData)
	{
		// The condition is true when the first name is null (null != false) or empty, and in
		// either case the first-name fragment is shown instead of the story.
		if (mPlayerData.session.user.firstname?.isEmpty() != false) alert(FirstnameFragment.newInstance(mPlayerData.session.currentStoryIsStarted(), false, mStoryData))
		else
		{
			startActivity(Intent(this, StoryActivity::class.java).apply {
				// The story type is chosen from the runtime class of mStoryData, and a null story
				// falls into the else branch, giving the StoryData class name.
				val storyType = when (mStoryData) {
                    is DialogScene -> DialogScene::class.java.name
                    is Place -> Place::class.java.name
                    is Null -> Null::class.java.name
                    else -> StoryData::class.java.name
                }
				putExtra("storyType", storyType)
				putExtra("story", mStoryData)
			})
			// Finishing the activity removes the home screen from the back stack once the story
			// starts.
			finish()
		}
	} else {}

	override fun onResume()
	{
		super.onResume()
		loadingObserver(mStoryViewModel)
		loadingObserver(mSessionViewModel)
		// This runs on every resume, after the loading observers are attached, so returning to the
		// home screen fetches fresh data and triggers setupAsContinue again.
		mStoryViewModel.requestHomeInit()
	}

}
