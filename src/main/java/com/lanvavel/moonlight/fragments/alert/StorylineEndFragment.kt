/*
 * Shows the end-of-storyline popup, which offers to replay the storyline or go to the vampire
 * menu. The yes button asks ReplayViewModel to restart the current storyline. Its replaySuccess
 * LiveData then reports the result. On success, StoryViewModel requests the story again and the
 * popup closes itself by its fragment tag. The no button alerts MenuVampiresFragment instead.
 */
package com.lanvavel.moonlight.fragments.alert

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelStoreOwner
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.databinding.FragmentPopupPromptStorylineEndBinding
import com.lanvavel.moonlight.fragments.PopupFragment
import com.lanvavel.moonlight.fragments.vampire.MenuVampiresFragment
import com.lanvavel.moonlight.models.viewmodels.ReplayViewModel
import com.lanvavel.moonlight.models.viewmodels.StoryViewModel
import com.lanvavel.moonlight.utils.setOnSingleClickListener
import org.koin.android.viewmodel.ext.android.sharedViewModel

class StorylineEndFragment : PopupFragment() {
    /**
     * Both view models are taken from the activity's store, so they are the same instances that
     * other fragments of that activity share.
     */
    private val mReplayViewModel by sharedViewModel<ReplayViewModel>(from = { activity as ViewModelStoreOwner })
    private val mStoryViewModel by sharedViewModel<StoryViewModel>(from = { activity as ViewModelStoreOwner })

    private var mBinding: FragmentPopupPromptStorylineEndBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBinding = FragmentPopupPromptStorylineEndBinding.inflate(
            LayoutInflater.from(activity),
            contentView,
            true
        )
        addView(mBinding!!.root)

        mBinding!!.vampireName = getString(R.string.app_name)

        setupNavigationButtons(NavigationButtonsConfiguration.NONE)

        // Once the storyline has been reset, load the story again and close this prompt
        mReplayViewModel.replaySuccess.observe(this, Observer { response ->
            if (response != null && response.success) {
                // Reloading through the activity-scoped StoryViewModel passes the restarted story
                // to any observer of that shared instance.
                mStoryViewModel.requestStory()
                // The popup closes only after a successful response, so a null or failed response
                // keeps it open and the user can try again.
                appActivity.closeButtonAction(tag)
            }
        })

        val yes_button = requireView().findViewById<Button>(R.id.storyline_end_yes)
        yes_button.setOnSingleClickListener {
            mReplayViewModel.restartCurrentStoryline()
        }

        val no_button = requireView().findViewById<Button>(R.id.storyline_end_no)
        no_button.setOnSingleClickListener {
            appActivity.alert(MenuVampiresFragment())
        }
    }

    companion object {
        /**
         * Sets the given bundle, which may be null, as the fragment's arguments.
         */
        fun newInstance(arguments: Bundle?) = StorylineEndFragment().apply {
            this.arguments = arguments
        }
    }
}
