/*
 * Settings popup that loads three stored preferences into a volume seek bar and two switches, then
 * reacts to user changes. The sound switch and the volume bar write back through AppManager, and
 * the volume is saved only when a drag ends. The animation switch instead toggles Live2D rendering
 * and the shared GIF animation flag.
 */
package com.lanvavel.moonlight.fragments.option

import android.os.Bundle
import android.view.View
import android.widget.Switch

import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.fragments.PopupFragment
import com.lanvavel.moonlight.managers.AppManager
import com.lanvavel.moonlight.managers.Live2dManager
import com.lanvavel.moonlight.views.GlorifiedGIFView
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar

import org.koin.android.ext.android.inject

class SettingFragment : PopupFragment(true) {

    private val mManager by inject<AppManager>()
    private val live2dManager by inject<Live2dManager>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The layout must be added first, since every lookup below goes through requireView().
        addView(R.layout.fragment_setting)

        // The cast requires the stored value to be an Int, or absent so the default 5 is used; the
        // bar takes it as a float, so 5 becomes 5.0.
        requireView().findViewById<RangeSeekBar>(R.id.setting_volume).setProgress((this.mManager.getPref("volume", 5) as Int).toFloat())
        requireView().findViewById<Switch>(R.id.setting_music).isChecked = this.mManager.getPref("sound", true) as Boolean
        requireView().findViewById<Switch>(R.id.setting_animation).isChecked = this.mManager.getPref("animation_key", true) as Boolean

        // Listeners are attached after the initial isChecked values are set, so loading the stored
        // state does not write it back.
        requireView().findViewById<Switch>(R.id.setting_music).setOnCheckedChangeListener { _, isChecked ->
            mManager.setPref("sound", isChecked)
        }

        requireView().findViewById<Switch>(R.id.setting_animation).setOnCheckedChangeListener { _, isChecked ->
            this.live2dManager.setLive2dEnabled(isChecked)
            GlorifiedGIFView.isAnimated = isChecked
        }

        requireView().findViewById<RangeSeekBar>(R.id.setting_volume).setOnRangeChangedListener(OnSeekChange("volume", this.mManager))

        this.setupNavigationButtons(NavigationButtonsConfiguration.CLOSE_ALL_AND_PREVIOUS)
    }

    // Stores the left thumb's progress under the given key once the user releases the bar.
    private class OnSeekChange(private val mPrefKey: String, private val mManager: AppManager) : OnRangeChangedListener {

        override fun onRangeChanged(view: RangeSeekBar?, leftValue: Float, rightValue: Float, isFromUser: Boolean) {}
        override fun onStartTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {}

        override fun onStopTrackingTouch(view: RangeSeekBar?, isLeft: Boolean) {
            // The float progress is truncated toward zero, so 4.7 is stored as 4; a null view or
            // seek bar stores 0.
            mManager.setPref(this.mPrefKey, (view?.leftSeekBar?.progress ?: 0f).toInt())
        }
    }
}
