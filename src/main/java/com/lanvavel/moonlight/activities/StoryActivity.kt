/*
 * Shows one story moment at a time and routes the player's choices back to the story view model. A
 * moment arrives in the intent or is requested from the server. It is then posted to the view
 * model's story LiveData, whose observer calls loadStory to fill the layouts, queue music and
 * sound, and install the response listener. onCreate binds and starts the music and sound
 * services. Their connection callbacks fill musicService and sfxService, which the pause, resume
 * and destroy callbacks then drive. Null moments run the end-of-episode branching in
 * loadOnNullMoment, and the menu buttons are handed to MenuConnectedHandler.
 */
package com.lanvavel.moonlight.activities

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.graphics.Typeface
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.view.View
import android.widget.TextView

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

import com.lanvavel.moonlight.BuildConfig
import com.lanvavel.moonlight.Config
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.delegates.IConnectedMenuHandler
import com.lanvavel.moonlight.delegates.Live2dNpcsCheckerHandler
import com.lanvavel.moonlight.delegates.MenuConnectedHandler
import com.lanvavel.moonlight.fragments.alert.EndBetaAlertFragment
import com.lanvavel.moonlight.fragments.alert.FinalizeRegistrationAlertFragment
import com.lanvavel.moonlight.fragments.alert.NewChapterAlertFragment
import com.lanvavel.moonlight.fragments.alert.StorylineEndFragment
import com.lanvavel.moonlight.fragments.alert.WaitNextChapterAlertFragment
import com.lanvavel.moonlight.managers.AnalyticsManager
import com.lanvavel.moonlight.managers.Live2dManager
import com.lanvavel.moonlight.managers.MusicManager
import com.lanvavel.moonlight.managers.NotificationManager
import com.lanvavel.moonlight.managers.SfxManager
import com.lanvavel.moonlight.models.entities.Episode
import com.lanvavel.moonlight.models.entities.NotificationType
import com.lanvavel.moonlight.models.entities.StoryData
import com.lanvavel.moonlight.models.entities.moments.DialogScene
import com.lanvavel.moonlight.models.entities.moments.MomentEnum
import com.lanvavel.moonlight.models.entities.moments.Null
import com.lanvavel.moonlight.models.entities.moments.NullMoment
import com.lanvavel.moonlight.models.entities.moments.Place
import com.lanvavel.moonlight.models.viewmodels.NpcViewModel
import com.lanvavel.moonlight.models.viewmodels.ProfileViewModel
import com.lanvavel.moonlight.models.viewmodels.StoryViewModel
import com.lanvavel.moonlight.services.api.ApiService
import com.lanvavel.moonlight.services.firebase.RemoteConfigService
import com.lanvavel.moonlight.services.music.MusicService
import com.lanvavel.moonlight.services.music.SfxService
import com.lanvavel.moonlight.utils.NpcResourceResolver
import com.lanvavel.moonlight.utils.StoryDatas
import com.lanvavel.moonlight.utils.getViewsByTag
import com.lanvavel.moonlight.utils.observeOnce

import io.reactivex.functions.Consumer

import kotlinx.android.synthetic.main.activity_story.*
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.koin.android.ext.android.getKoin
import org.koin.android.viewmodel.ext.android.getViewModel

/**
 * The IConnectedMenuHandler menu actions at the bottom only forward the clicked view to
 * menuConnectedHandler.
 */
class StoryActivity : ApplicationActivity(), IConnectedMenuHandler {

    companion object {
        /**
         * Sentinel transition values checked in the response listener. A transition of 0 does
         * nothing, and any value other than 0 and these two goes to mStoryViewModel.talk.
         */
        const val END_SEQUENCE_ID = -1
        const val NEXT_BUBBLE = -2
        const val WEB_NOMINAL_RATIO = 1.4814814f
    }

    /**
     * These are resolved lazily, on first use, which here is setupObservers inside onCreate.
     */
    private val mStoryViewModel: StoryViewModel by lazy { getViewModel<StoryViewModel>() }
    private val mNpcViewModel: NpcViewModel by lazy { getViewModel<NpcViewModel>() }
    private val mProfileViewModel: ProfileViewModel by lazy { getViewModel<ProfileViewModel>() }

    private val live2dManager: Live2dManager by lazy { getKoin().get<Live2dManager>() }
    private val musicManager: MusicManager by lazy { getKoin().get<MusicManager>() }
    private val sfxManager: SfxManager by lazy { getKoin().get<SfxManager>() }

    private var playMusicIntent: Intent? = null
    /**
     * Held as LiveData so that loadStory can wait, through observeOnce, for the binding to finish
     * before playing music.
     */
    internal var musicService: MutableLiveData<MusicService?> = MutableLiveData()
    private var playSfxIntent: Intent? = null
    /**
     * On disconnect only sfxBound turns false and the reference stays. Playing checks sfxBound,
     * while pause and resume only check sfxService for null.
     */
    internal var sfxService: SfxService? = null
    internal var sfxBound: Boolean = false

    /**
     * Set to true when a null moment starts a new storyline or the next episode.
     */
    private var endEpisodeFlag: Boolean = false
    /**
     * Pending delayed fade-in of the loading screen; each loading change cancels it.
     */
    internal var loadingCoroutineJob: Job? = null

    private val menuConnectedHandler = MenuConnectedHandler(this)
    private val live2dNpcsCheckerHandler = Live2dNpcsCheckerHandler(this)

    /**
     * postValue delivers the binder's service on the main thread after this callback returns; a
     * disconnect posts null, which the music observer skips.
     */
    private val musicConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            val binder = service as MusicService.MusicBinder
            musicService.postValue(binder.service)
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            musicService.postValue(null)
        }
    }

    private val sfxConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, service: IBinder?) {
            val binder = service as SfxService.SfxBinder
            sfxService = binder.service
            sfxBound = true
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            sfxBound = false
        }
    }

    /**
     * Fetches the story NPC list and gives its data to the Live2d checker; runs on every onResume.
     */
    private fun checkLive2d() {
        mNpcViewModel.getStoryNPCs(Consumer {
            live2dNpcsCheckerHandler.checkForList(it.data)
        })
    }

    /**
     * The intro storyline titles the banner with the episode name, and other storylines use
     * chapter_title with the episode number; a null episode passes null into either.
     */
    private fun displayNewChapter(episode: Episode?) {
        alert(NewChapterAlertFragment.newInstance(Bundle().also {
            if (ApiService.storyLine == Config.STORY_LINE_INTRO.toString()) {
                it.putString("ARG_NEW_CHAPTER_NOTIFICATION", episode?.name)
            } else {
                it.putString("ARG_NEW_CHAPTER_NOTIFICATION", getString(R.string.chapter_title, episode?.number))
            }
        }))
        // The banner is removed after Config.NOTIFICATION_LONG. commitAllowingStateLoss keeps the
        // delayed commit from throwing if the activity state was already saved by then.
        Handler().postDelayed({
            val ft = supportFragmentManager.beginTransaction()
            ft.setCustomAnimations(R.anim.fade_in, R.anim.fade_out)
            (supportFragmentManager.findFragmentByTag(NewChapterAlertFragment::class.java.name) as? NewChapterAlertFragment)?.let {
                ft.remove(it)
            }
            ft.commitAllowingStateLoss()
        }, Config.NOTIFICATION_LONG)
    }

    /**
     * The branches are tried in order. Example: intro storyline with no next episode, on a
     * non-beta build, takes the second branch. A beta build on another storyline whose end episode
     * is 10, with no next episode, fails the first four tests and shows StorylineEndFragment.
     */
    private fun loadOnNullMoment(story: NullMoment) {
        // Music stops before any branch runs.
        musicService.value?.stop()
        if (BuildConfig.BUILD_TYPE == "beta" && story.nextEpisode == null && ApiService.storyLine != Config.STORY_LINE_INTRO.toString() && story.endEpisode.number != 10) {
            alert(EndBetaAlertFragment())
        } else if (story.nextEpisode == null && ApiService.storyLine == Config.STORY_LINE_INTRO.toString()) {
            // The storyline id is kept as a string, so storyline 2 is written as "2"; that entry
            // in the session list is marked started before the new story is requested.
            ApiService.storyLine = 2.toString()
            mPlayerData.session.storylineStateList.firstOrNull { it.storylineId == 2 }?.started = true
            mStoryViewModel.requestStory()
            endEpisodeFlag = true
            RemoteConfigService.updateCountdown(mPlayerData.session.getMarketing()?.adRewardView)
            AnalyticsManager.trackTutoEnd(this)
            AnalyticsManager.trackChapterStart(this, 1)
            // The registration prompt appears only for players not yet registered.
            if (!mPlayerData.isRegistered) showFragment(FinalizeRegistrationAlertFragment.newInstance(false, isPersistant = true))
        } else if (story.nextEpisode == null && story.endEpisode.number != 10) {
            AnalyticsManager.trackChapterEnd(this, story.endEpisode.number)
            alert(WaitNextChapterAlertFragment(story.endEpisode))
        } else if (story.nextEpisode != null) {
            mRatingManager.tryToShowRating(story)
            mStoryViewModel.episodeStart()
            endEpisodeFlag = true
            AnalyticsManager.trackChapterEnd(this, story.endEpisode.number)
            AnalyticsManager.trackChapterStart(this, story.nextEpisode.number)
        } else {
            alert(StorylineEndFragment.newInstance(null))
        }
    }

    /**
     * Builds a StoryDatas from the moment and renders it. A Null moment first runs
     * loadOnNullMoment, and any other StoryData type renders an empty StoryDatas.
     */
    private fun loadStory(storyData: StoryData) {
        val storyDatas = when (storyData) {
            is DialogScene -> StoryDatas(storyData.moment, storyData.music, storyData.sound)
            is Place -> StoryDatas(storyData.moment, storyData.music, storyData.sound)
            is Null -> {
                loadOnNullMoment(storyData.moment)
                StoryDatas(storyData.moment, storyData.music, storyData.sound)
            }
            else -> StoryDatas()
        }

        // Music plays only once the manager reports its resources ready and the bound MusicService
        // is known. The null posted on disconnect is skipped. The check comes first, so that the
        // observer does not take the ready state of the last music for this one.
        storyDatas.music?.let { music ->
            musicManager.updateMusicResources(music)
            musicManager.observeUpdate(this, Observer { ready ->
                if (ready == true) musicService.observeOnce(Observer {
                    it ?: return@Observer
                    it.play(music)
                })
            })
        }

        // Sound plays only if the service is already bound when the resources become ready.
        // Otherwise that sound is dropped. As for music, the check comes before the observer.
        storyDatas.sound?.let { sound ->
            sfxManager.updateSoundResources(sound)
            sfxManager.observeUpdate(this, Observer { ready ->
                if (ready && sfxBound) sfxService?.play(sound)
            })
        }

        // The place name layout receives true as its second argument only when the moment itself
        // is a Place.
        storyDatas.place?.let {
            story_npcs_layout.setPlace(it)
            story_place_name_layout.setPlaceName(it.name, storyData is Place)
        }
        story_npcs_layout.setActors(storyDatas.actors)

        // An NPC id of 1 is handled as the narrator: bubbles show in the narration layout, the
        // bubble layout and player name are hidden, and tagged text turns italic.
        val isNarrator = storyDatas.npc?.id == 1

        story_bubbles_layout.setBubbles(storyDatas.bubbles)
        // Both layouts receive the same bubble list, but the bubble layout is only visible when it
        // has bubbles and the speaker is not the narrator.
        story_bubbles_layout.visibility = if (storyDatas.bubbles.size > 0 && !isNarrator) View.VISIBLE else View.GONE
        story_narration_layout.setBubbles(storyDatas.bubbles)

        // The listener is replaced on each load, so it always captures this moment's storyDatas
        // and isNarrator.
        story_responses_layout.onTransitionSelectedListener = { _, transition ->
            when (transition) {
                0 -> {
                }
                NEXT_BUBBLE -> {
                    if (isNarrator) story_narration_layout.showNextBulle()
                    else story_bubbles_layout.showNextBulle()
                    // The shown bubble has left the shared list: the answers follow once it is the last.
                    story_responses_layout.isMultipleBubbles = storyDatas.bubbles.size > 1
                }
                END_SEQUENCE_ID -> mStoryViewModel.end()
                else -> {
                    // The tutorial start is tracked only for that one transition value, after talk
                    // is called.
                    mStoryViewModel.talk(transition)
                    // this dialog marks the start of the tutorial
                    if (transition == 78918) {
                        AnalyticsManager.trackTutorialStart(applicationContext)
                    }
                }
            }
        }
        story_responses_layout.setDialogs(storyDatas.dialogs)
        story_responses_layout.isMultipleBubbles = storyDatas.bubbles.size > 1
        // While the moment is marked loading, responses and place transitions are disabled.
        story_responses_layout.isEnabled = !storyDatas.loading
        // INVISIBLE rather than GONE keeps the response area's space outside scenes; the name and
        // index views copy its visibility.
        story_responses_layout.visibility = if (storyDatas.momentType == MomentEnum.SCENE) View.VISIBLE else View.INVISIBLE
        story_responses_player_name.visibility = story_responses_layout.visibility
        dialog_response_index.visibility = story_responses_player_name.visibility
        // The tag is true when the shown name is not the NPC's, which lets the first-name observer
        // update it later.
        story_responses_player_name.tag = storyDatas.npc?.name.isNullOrEmpty()
        story_responses_player_name.text = storyDatas.npc?.name ?: mPlayerData.session.user.firstname

        // Place transitions show only for PLACE moments and get the view model to act on a chosen
        // move.
        story_place_transitions_layout.visibility = if (MomentEnum.PLACE == storyDatas.momentType) View.VISIBLE else View.GONE
        story_place_transitions_layout.isEnabled = !storyDatas.loading
        story_place_transitions_layout.setTransitions(storyDatas.moves, mStoryViewModel)

        if (isNarrator) {
            story_responses_player_name.visibility = View.GONE
            getViewsByTag(master_content, "ITALIC_WHEN_NARRATOR").forEach {
                (it as TextView?)?.let { v -> v.setTypeface(v.typeface, Typeface.ITALIC) }
            }
        } else {
            // The italic of an earlier narrator moment is undone.
            getViewsByTag(master_content, "ITALIC_WHEN_NARRATOR").forEach {
                (it as TextView?)?.let { v -> v.setTypeface(Typeface.create(v.typeface, Typeface.NORMAL), Typeface.NORMAL) }
            }
            // Uses the NPC's dialog background, falling back to btn_menu when the resolver has
            // none for the id.
            story_responses_player_name.setBackgroundResource(NpcResourceResolver.getIcDialog(storyDatas.npc?.id)
                    ?: R.drawable.btn_menu)
        }
    }

    /**
     * Every observer uses this activity as lifecycle owner, so they stop with it.
     */
    private fun setupObservers() {
        NotificationManager.subscribeToNotificationType(this, NotificationType.EPISODE_START, Observer {
            displayNewChapter(it.episode)
        })

        // A change to animation_key turns Live2d on, a change to sound re-applies the enabled
        // state of both services, and a change to volume updates only the sound service.
        mAppManager.prefChanged.observe(this, Observer { value ->
            value ?: return@Observer
            when (value) {
                "animation_key" -> live2dManager.setLive2dEnabled(true)
                "sound" -> {
                    musicService.value?.setEnabled()
                    if (sfxBound) sfxService?.setEnabled()
                }
                "volume" -> {
                    if (sfxBound) sfxService?.setVolume()
                }
            }
        })

        // Live2d actors are used only once loading has finished and Live2d is enabled.
        live2dManager.observeUpdate(this, Observer { finished ->
            story_npcs_layout.useLive2dActors = finished && live2dManager.isLive2dEnabled()
        })

        mStoryViewModel.story.observe(this, Observer {
            loadStory(it)
        })

        mProfileViewModel.firstnameChangeResponse.observe(this, Observer {
            // Only a player-name label, tagged true in loadStory, takes the new first name.
            if (story_responses_player_name != null && story_responses_player_name.tag == true) {
                story_responses_player_name.text = it
            }
        })

        // If loading ends within Config.LOADING_SCREEN_GRACE_PERIOD, the job is cancelled before
        // fadeIn, so only fadeOut runs.
        mStoryViewModel.loading.observe(this, Observer { loading ->
            loadingCoroutineJob?.cancel()
            if (loading) {
                loadingCoroutineJob = GlobalScope.launch(Dispatchers.Main) {
                    delay(Config.LOADING_SCREEN_GRACE_PERIOD)
                    loading_rose.fadeIn()
                }
            } else loading_rose.fadeOut()
        })

    }

    /**
     * The layout is set first, because the observers and loadStory reference its views.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_story)
        setupObservers()
        loadingObserver(mNpcViewModel)

        // Each service is both bound and started, so it keeps running until stopService in
        // onDestroy and not only while bound.
        if (playMusicIntent == null) {
            playMusicIntent = Intent(this, MusicService::class.java)
            bindService(playMusicIntent, musicConnection, Context.BIND_AUTO_CREATE)
            startService(playMusicIntent)
        }
        if (playSfxIntent == null) {
            playSfxIntent = Intent(this, SfxService::class.java)
            bindService(playSfxIntent, sfxConnection, Context.BIND_AUTO_CREATE)
            startService(playSfxIntent)
        }

        // The storyType extra picks the Parcelable class to read; an unknown or missing type reads
        // it as plain StoryData.
        val story = when (intent.getStringExtra("storyType")) {
            DialogScene::class.java.name -> intent.getParcelableExtra<DialogScene>("story")
            Place::class.java.name -> intent.getParcelableExtra<Place>("story")
            Null::class.java.name -> intent.getParcelableExtra<Null>("story")
            else -> intent.getParcelableExtra<StoryData>("story")
        }

        when {
            // Without a story extra, the story is requested from the server.
            story == null -> mStoryViewModel.requestStory()
            else -> mStoryViewModel.story.postValue(story)
        }
    }

    /**
     * Each service is stopped and then unbound, and sfxService is cleared before the sound service
     * goes.
     */
    override fun onDestroy() {
        stopService(playMusicIntent)
        unbindService(musicConnection)
        sfxService = null
        stopService(playSfxIntent)
        unbindService(sfxConnection)
        story_npcs_layout.onDestroy()
        super.onDestroy()
    }

    /**
     * Music, sound and the NPC layout pause together, and onResume resumes them in the same order.
     */
    override fun onPause() {
        super.onPause()
        musicService.value?.pause()
        sfxService?.pause()
        story_npcs_layout.onPause()
    }

    override fun onResume() {
        super.onResume()
        musicService.value?.resume()
        sfxService?.resume()
        story_npcs_layout.onResume()
        // Live2d NPCs are checked again on every resume.
        checkLive2d()
    }

    override fun onStop() {
        super.onStop()
        // The NPC layout's onDestroy runs here on stop and again in onDestroy.
        story_npcs_layout.onDestroy()
    }

    override fun openBank(view: View) {
        menuConnectedHandler.openBank(view)
    }

    override fun openDisconnect(view: View) {
        menuConnectedHandler.openDisconnect(view)
    }

    override fun openJournal(view: View) {
        menuConnectedHandler.openJournal(view)
    }

    override fun openProfile(view: View) {
        menuConnectedHandler.openProfile(view)
    }

    override fun openVampires(view: View) {
        menuConnectedHandler.openVampires(view)
    }

}
