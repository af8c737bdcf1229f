/*
 * Shows a popup where the player picks a previously played chapter and starts a replay of it.
 * Chapters come from the shared EpisodeReportViewModel and fill a spinner, with a placeholder
 * entry first. This fragment is the spinner's selection listener, and it records the chosen
 * chapter in mSelectedItem. The replay button is enabled only after the player ticks a
 * confirmation checkbox. A click sends the chapter id to ReplayViewModel.startReplay, and a
 * successful replay asks StoryViewModel to request the story again.
 */
package com.lanvavel.moonlight.fragments.journal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer
import com.lanvavel.moonlight.Config
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.adapters.ReplayChapterAdapter
import com.lanvavel.moonlight.databinding.FragmentMenuJournalReplayChapterBinding
import com.lanvavel.moonlight.fragments.PopupFragment
import com.lanvavel.moonlight.models.entities.moments.Null
import com.lanvavel.moonlight.models.viewmodels.EpisodeReportViewModel
import com.lanvavel.moonlight.models.viewmodels.ReplayViewModel
import com.lanvavel.moonlight.models.viewmodels.StoryViewModel
import com.lanvavel.moonlight.utils.setOnSingleClickListener
import com.lanvavel.moonlight.views.ClosableSpinner
import org.koin.android.viewmodel.ext.android.sharedViewModel

class ReplayChapterFragment : PopupFragment(true), AdapterView.OnItemSelectedListener {

    private lateinit var mBinding: FragmentMenuJournalReplayChapterBinding

    private val mEpisodeReportViewModel: EpisodeReportViewModel by sharedViewModel()
    private val mStoryViewModel: StoryViewModel by sharedViewModel()
    private val mReplayViewModel: ReplayViewModel by sharedViewModel()

    private lateinit var adapter: ReplayChapterAdapter

    /**
     * Holds the chapter chosen in the spinner, or null while the placeholder is selected or
     * nothing is selected; the replay button and its click handler both check it.
     */
    private var mSelectedItem: EpisodeReportViewModel.ChapterForReplay? = null

    private fun reloadChapterToReplay() {
        // Each call adds an observer, and a new adapter is built every time the chapter list is
        // emitted.
        mEpisodeReportViewModel.getChaptersForReplay().observe(this, Observer {
            if (it != null) {
                // The first entry is a placeholder prompting the user to pick a chapter
                val list =
                    mutableListOf(EpisodeReportViewModel.ChapterForReplay(context!!.getString(R.string.chapter_select), -1, -1))
                // Overwrites each chapter's name in place with the localized label formatted from
                // its chapter number.
                list.addAll(it.map { e ->
                    e.chapterName = String.format(context!!.getString(R.string.chapiter), e.chapterNumber)

                    return@map e
                })

                adapter = ReplayChapterAdapter(context!!, list.toTypedArray())

                mBinding.chapterSelect.adapter = adapter
                // With no chapters, only the placeholder is listed and the spinner is disabled.
                mBinding.chapterSelect.isEnabled = it.isNotEmpty()

                // Open the drop-down just below the spinner once it has been measured
                requireView().findViewById<ClosableSpinner>(R.id.chapter_select).post {
                    // Posted so it runs after layout, when measuredHeight is known, so the
                    // drop-down opens just below the spinner instead of over it.
                    requireView().findViewById<ClosableSpinner>(R.id.chapter_select).dropDownVerticalOffset =
                        requireView().findViewById<ClosableSpinner>(R.id.chapter_select).measuredHeight
                }
            }
        })
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val currentItem = adapter.getItem(position)
        // The placeholder has chapterNumber -1, so picking it clears the selection.
        this.mSelectedItem = if (currentItem?.chapterNumber != -1) currentItem else null

        if (this.mSelectedItem != null) {
            // Unchecking the box here runs the checkbox listener, which disables the replay
            // button, so each new chapter must be confirmed again.
            mBinding.chapterSelectUnderstood.isChecked = false
            mBinding.chapterSelectUnderstood.visibility = View.VISIBLE

            // Chooses the paid or the free description depending on whether REPLAY_CHAPTER_PRICE
            // is above zero, formats the price into it, and renders it as HTML.
            this.requireView().findViewById<TextView>(R.id.description).text = HtmlCompat.fromHtml(
                String.format(if (Config.REPLAY_CHAPTER_PRICE > 0) getText(R.string.replay_description).toString() else getText(
                    R.string.replay_description_free
                ).toString(), Config.REPLAY_CHAPTER_PRICE),
                HtmlCompat.FROM_HTML_MODE_LEGACY
            )

            (parent?.getChildAt(0) as TextView).setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                when {
                    position == 0 -> 0
                    // The selected view gets a check icon when the chapter has an illustration,
                    // and a fail icon otherwise.
                    this.adapter.getItem(position)?.hasIllustration ?: false -> R.drawable.ic_inscription_check
                    else -> R.drawable.ic_inscription_fail
                },
                0
            )
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        this.mSelectedItem = null
    }

    override fun onPause() {
        // Closes any open drop-down before the fragment pauses.
        requireView().findViewById<ClosableSpinner>(R.id.chapter_select).close()

        super.onPause()
    }

    override fun onResume() {
        super.onResume()

        // Whenever the story becomes Null, the chapter list is fetched again.
        mStoryViewModel.story.observe(this, Observer {

            if (it is Null)
                reloadChapterToReplay()

        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The layout is inflated directly into contentView, the container PopupFragment provides.
        mBinding = FragmentMenuJournalReplayChapterBinding.inflate(
            LayoutInflater.from(appActivity),
            contentView,
            true
        )

        addView(mBinding.root)

        mBinding.name = getString(R.string.app_name)

        setupNavigationButtons(PopupFragment.NavigationButtonsConfiguration.CLOSE_ONE)

        mBinding.chapterSelect.onItemSelectedListener = this

        // The replay button is enabled only when a real chapter is selected and the box is
        // checked.
        mBinding.chapterSelectUnderstood.setOnCheckedChangeListener { _, isChecked ->
            requireView().findViewById<Button>(R.id.replay_chapter).isEnabled = mSelectedItem != null && isChecked
        }

        reloadChapterToReplay()

        mReplayViewModel.error.observe(this, Observer { error ->
            if (error.message.isNotEmpty()) {
                // Only errors with a non-empty message show a toast.
                Toast.makeText(context, error.message, Toast.LENGTH_LONG).show()
            }
        })

        mReplayViewModel.replaySuccess.observe(this, Observer {
            if (it != null && it.success) {
                // After a successful replay, the story is requested again so the rest of the app
                // reloads it.
                mStoryViewModel.requestStory()
            }
        })

        mBinding.replayChapter.setOnSingleClickListener {
            if (mSelectedItem != null) {
                // The single-click listener guards against repeated taps; the null check means the
                // placeholder can never start a replay.
                mReplayViewModel.startReplay(mSelectedItem!!.chapterId)
            }
        }
    }

}
