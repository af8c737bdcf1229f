/*
 * Shows a popup that cannot be closed in the usual way and tells the user to wait for the next
 * chapter. It binds the app name and the current episode's number into the layout. Its discover
 * button is the only shown way to close it.
 */
package com.lanvavel.moonlight.fragments.alert

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.widget.AppCompatButton
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.databinding.FragmentWaitNextChapterBinding
import com.lanvavel.moonlight.fragments.PopupFragment
import com.lanvavel.moonlight.models.entities.Episode

class WaitNextChapterAlertFragment(private val currentEpisode: Episode) :
    PopupFragment(closable = false) {
    private var mBinding: FragmentWaitNextChapterBinding? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        mBinding = FragmentWaitNextChapterBinding.inflate(
            LayoutInflater.from(activity),
            contentView,
            true
        )
        addView(mBinding!!.root)

        requireView().findViewById<AppCompatButton>(R.id.discover_button).setOnClickListener {
            // Closes by the class name, whereas StorylineEndFragment passes its own tag.
            appActivity.closeButtonAction(WaitNextChapterAlertFragment::class.java.name)
        }

        setupNavigationButtons(NavigationButtonsConfiguration.NONE)

        mBinding!!.vampireName = getString(R.string.app_name)
        // The chapter shown is the number of the episode passed to the constructor.
        mBinding!!.chapter = currentEpisode.number
    }
}
