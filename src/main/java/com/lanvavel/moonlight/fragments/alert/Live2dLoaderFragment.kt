/*
 * Shows a loading popup while Live2D assets download and unzip, keeps the screen on, and closes
 * itself once both are done. The manager's progress observer, registered in onCreate, pushes each
 * update into the binding. Once the average of download and unzip progress reaches 100, the popup
 * is closed by its full class name.
 */
package com.lanvavel.moonlight.fragments.alert

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.WindowManager
import androidx.lifecycle.Observer
import com.lanvavel.moonlight.activities.ApplicationActivity
import com.lanvavel.moonlight.databinding.LayoutLoaderLive2dBinding
import com.lanvavel.moonlight.fragments.PopupFragment
import com.lanvavel.moonlight.managers.Live2dManager
import com.lanvavel.moonlight.models.entities.Live2dProgress
import org.koin.android.ext.android.inject
import org.koin.ext.getFullName

class Live2dLoaderFragment : PopupFragment(false, false, false) {

    private val live2dManager: Live2dManager by inject()
    private lateinit var mBinding: LayoutLoaderLive2dBinding

    /**
     * Uses the class's full name as the tag and does nothing when the activity is not an
     * ApplicationActivity.
     */
    fun close() {
        (activity as? ApplicationActivity)?.closeButtonAction(Live2dLoaderFragment::class.getFullName())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        live2dManager.observeProgress(this, Observer { it: Live2dProgress ->
            mBinding.progress = it

            // For example, download 100 and unzip 100 average to 100 and close the popup, while
            // download 100 and unzip 90 give 95 and keep it open.
            if (((it.downloadProgress + it.unzipProgess) / 2) >= 100)
                close()
        })
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        mBinding = LayoutLoaderLive2dBinding.inflate(LayoutInflater.from(requireActivity()), contentView, true)
        mBinding.context = this
        // Starts from a fresh progress object so the layout has a value before the first update
        // arrives.
        mBinding.progress = Live2dProgress()
        // The keep-screen-on flag is added to the activity window, not the popup.
        appActivity.window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
    }
}
