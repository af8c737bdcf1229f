/*
 * Shows the journal popup: a horizontal list of album pictures, a chapter-replay button and an
 * intro replay/continue button. At view creation it registers the chapter-replay and illustration
 * popups with the host ApplicationActivity, then shows them on click. While resumed, it follows
 * the shared StoryViewModel story to set button visibility and labels. When ReplayViewModel
 * reports success, it re-enables the intro button and starts StoryActivity.
 */
package com.lanvavel.moonlight.fragments.journal

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvavel.moonlight.Config
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.activities.ApplicationActivity
import com.lanvavel.moonlight.activities.StoryActivity
import com.lanvavel.moonlight.adapters.MenuJournalItemAdapter
import com.lanvavel.moonlight.fragments.PopupFragment
import com.lanvavel.moonlight.models.entities.PictureData
import com.lanvavel.moonlight.models.viewmodels.PictureViewModel
import com.lanvavel.moonlight.models.viewmodels.ReplayViewModel
import com.lanvavel.moonlight.models.viewmodels.StoryViewModel
import com.lanvavel.moonlight.services.api.ApiService
import com.lanvavel.moonlight.utils.setOnSingleClickListener
import org.koin.android.viewmodel.ext.android.sharedViewModel

class MenuJournalFragment : PopupFragment(true) {

    private val mViewModel: PictureViewModel by sharedViewModel()
    private val mStoryViewModel: StoryViewModel by sharedViewModel()
    private val mReplayViewModel: ReplayViewModel by sharedViewModel()
    private val replayChapterFragment = ReplayChapterFragment()
    internal val illustrationFragment = MenuJournalIllustrationFragment()

    /**
     * Opens StoryActivity, then asks the host, if it implements OnPopupListener, to close this
     * popup by its own tag.
     */
    private fun startStory() {
        val intent = Intent(context, StoryActivity::class.java)
        startActivity(intent)
        val activity = context
        if (activity is PopupFragment.OnPopupListener) {
            activity.closeButtonAction(this.tag)
        }
    }

    override fun onPause() {
        super.onPause()
        // The story observer is added in onResume and dropped here, so repeated resumes never
        // leave several observers updating the buttons.
        mStoryViewModel.story.removeObservers(this)
    }

    override fun onResume() {
        super.onResume()
        mStoryViewModel.story.observe(this, {
            val replayChapterButton = this.requireView().findViewById<Button>(R.id.journal_button_replay_chapter)
            // A missing state or episode counts as 0, so the chapter-replay button appears only
            // from episode 2 on; episode 1 hides it.
            val episodeNumber = it.state?.episode?.number ?: 0
            replayChapterButton.visibility = if (episodeNumber > 1) View.VISIBLE else View.GONE

            val replayIntroButton = this.requireView().findViewById<Button>(R.id.journal_button_replay_intro)
            // The label reads "continue" when the current story line is already the intro,
            // matching what the click handler does in that case.
            if (ApiService.storyLine == Config.STORY_LINE_INTRO.toString()) {
                replayIntroButton.text = getString(R.string.btn_lbl_continue_intro)
            } else {
                replayIntroButton.text = getString(R.string.btn_lbl_replay_intro)
            }
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        this.addView(R.layout.fragment_menu_journal)
        val journalList: RecyclerView = requireView().findViewById(R.id.journal_list)
        // The album list scrolls sideways, not reversed.
        journalList.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        setupNavigationButtons(PopupFragment.NavigationButtonsConfiguration.CLOSE_ALL_AND_PREVIOUS)

        (context as ApplicationActivity?)?.addPopup(replayChapterFragment)
        (context as ApplicationActivity?)?.addPopup(illustrationFragment)

        val replayChapterButton = requireView().findViewById<Button>(R.id.journal_button_replay_chapter)
        replayChapterButton.setOnSingleClickListener {
            (context as ApplicationActivity?)?.showFragment(replayChapterFragment)
        }

        val replayIntroButton = requireView().findViewById<Button>(R.id.journal_button_replay_intro)
        replayIntroButton.setOnSingleClickListener {
            // On the intro story line, a press inside StoryActivity closes the popups with a null
            // tag; elsewhere it starts the story. On any other line, a new ReplayIntroFragment
            // popup is added on each press.
            if (ApiService.storyLine == Config.STORY_LINE_INTRO.toString()) {
                if (this.activity is StoryActivity) {
                    (context as? PopupFragment.OnPopupListener)?.closeButtonAction(null)
                } else {
                    startStory()
                }
            } else {
                (context as ApplicationActivity?)?.addPopup(ReplayIntroFragment())
            }
        }

        mReplayViewModel.replaySuccess.observe(this, {
            // The intro button is re-enabled on every emission, including null or failed results;
            // only a successful result goes on to start the story.
            this.requireView().findViewById<Button>(R.id.journal_button_replay_intro).isEnabled = true

            if (it != null && it.success) {
                if (it.isIntro) {
                    // The story line is switched to the intro before startStory when the replay
                    // was of the intro.
                    ApiService.storyLine = Config.STORY_LINE_INTRO.toString()
                }

                startStory()
            }
        })

        val adapter = MenuJournalItemAdapter()

        mViewModel.getAlbum().observe(this, {
            when {
                it != null -> {
                    // Locked entries, those with no unlockedPicture, become id 0, version 0, empty
                    // name and security, with the fifth argument true. An entry for episode 3 with
                    // no picture gives PictureData(0, 0, "", "", true, episode = 3, ...).
                    adapter.pictures = it.map { pic ->
                        PictureData(
                            pic.unlockedPicture?.id ?: 0,
                            pic.unlockedPicture?.version ?: 0,
                            pic.unlockedPicture?.name ?: "",
                            pic.unlockedPicture?.security ?: "",
                            pic.unlockedPicture == null,
                            episode = pic.episode,
                            typeFin = pic.ending
                        )
                    }.toMutableList()

                    // The adapter is attached again on each album emission, after its pictures are
                    // replaced.
                    requireView().findViewById<RecyclerView>(R.id.journal_list).adapter = adapter

                    // A tapped picture is handed to the illustration popup before it is shown, so
                    // the popup displays the current choice.
                    adapter.onIlluClick = {
                        illustrationFragment.picture = it
                        (context as ApplicationActivity?)?.showFragment(illustrationFragment)
                    }
                }
            }
        })
    }
}
