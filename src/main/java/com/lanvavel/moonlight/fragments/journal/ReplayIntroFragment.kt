/*
 * Asks the player to confirm replaying the intro. The layout's buttons call `cancel` and
 * `validate` through the binding. `Validate` disables both buttons and asks the `ReplayViewModel`
 * to restart the intro. That view model is shared with the activity through Koin. The fragment
 * watches `replaySuccess` and re-enables the buttons only when an intro replay fails. `Cancel`
 * asks the `ApplicationActivity` to close this popup by its tag.
 */
package com.lanvavel.moonlight.fragments.journal

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.Button

import androidx.lifecycle.Observer

import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.activities.ApplicationActivity
import com.lanvavel.moonlight.databinding.FragmentConfirmIntroReplayBinding
import com.lanvavel.moonlight.fragments.PopupFragment
import com.lanvavel.moonlight.models.viewmodels.ReplayViewModel

import org.koin.android.viewmodel.ext.android.sharedViewModel

class ReplayIntroFragment : PopupFragment() {

    /* view model */
    private val mReplayViewModel : ReplayViewModel by sharedViewModel()

    /* binding */
    private lateinit var mBinding: FragmentConfirmIntroReplayBinding

    /*
    Fragment method
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // inflate view
        mBinding = FragmentConfirmIntroReplayBinding.inflate(LayoutInflater.from(activity), contentView, true)
        // Lets the layout's click bindings call `cancel` and `validate` on this fragment.
        mBinding.context = this

        // add view
        addView(mBinding.root)

        // navigation buttons
        setupNavigationButtons(NavigationButtonsConfiguration.NONE)

        // re-enable the buttons when the intro replay failed
        mReplayViewModel.replaySuccess.observe(this, Observer {
            // Results of non-intro replays on the shared view model are ignored here.
            if (!it.isIntro) return@Observer
            // On success nothing happens here, so both buttons stay disabled.
            if (!it.success) {
                requireView().findViewById<Button>(R.id.replay_intro_validate).isEnabled = true
                requireView().findViewById<Button>(R.id.replay_intro_cancel).isEnabled = true
            }
        })
    }

    /*
    Xml binding
     */
    fun cancel(view:View)
    {
        (this@ReplayIntroFragment.activity as? ApplicationActivity)?.closeButtonAction(this@ReplayIntroFragment.tag)
    }

    fun validate(view:View)
    {
        // Both buttons are disabled before the restart, so another tap is ignored while it runs.
        // Only a failed intro result from the observer above turns them back on.
        requireView().findViewById<Button>(R.id.replay_intro_validate).isEnabled = false
        requireView().findViewById<Button>(R.id.replay_intro_cancel).isEnabled = false
        mReplayViewModel.restartIntro()
    }
}
