package com.lanvavel.moonlight.fragments

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.activities.ApplicationActivity
import com.lanvavel.moonlight.activities.BaseActivity

/**
 * Base of every popup: a frame laid over the whole activity (popups are added to
 * android.R.id.content) that holds the popup's own views in [contentView] and its navigation
 * buttons.
 *
 * @param isPreloadedPopup a preloaded popup is added hidden and only hidden when closed, so the
 * same instance is shown again later.
 * @param closable whether back (and the previous button) closes the popup.
 * @param dimmed whether the frame dims what lies beneath the popup.
 */
open class PopupFragment(
    val isPreloadedPopup: Boolean = false,
    closable: Boolean = true,
    private val dimmed: Boolean = true
) : Fragment() {

    enum class NavigationButtonsConfiguration(val flag: Int) {
        NONE(0),
        PREVIOUS(1),
        CLOSE_ONE(2),
        CLOSE_ALL(4),
        CLOSE_ALL_AND_PREVIOUS(5)
    }

    /**
     * Implemented by the activities that host popups.
     */
    interface OnPopupListener {
        fun addPopupOnFragment(popup: PopupFragment, tag: String?, withAnimation: BaseActivity.AnimationType)
        fun closeButtonAction(tag: String?)
        fun onPopupPrevious(tag: String?)
        fun onPopupClose(tag: String?) = closeButtonAction(tag)
    }

    val isClosableOnBack: Boolean = closable

    /**
     * Called with the popup's tag when the popup is left through its previous action.
     */
    var onPopupClose: (String?) -> Unit = {}

    val appActivity: ApplicationActivity
        get() = requireActivity() as ApplicationActivity

    lateinit var contentView: ViewGroup
        private set

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.layout_popup_frame, container, false)
        if (!dimmed) view.setBackgroundColor(Color.TRANSPARENT)
        contentView = view.findViewById(R.id.popup_frame_content)
        return view
    }

    fun addView(@LayoutRes layoutRes: Int) {
        LayoutInflater.from(requireContext()).inflate(layoutRes, contentView, true)
    }

    /**
     * A view inflated straight into [contentView] is already there and is not added twice.
     */
    fun addView(view: View) {
        if (view.parent == null) contentView.addView(view)
    }

    fun setupNavigationButtons(navigationButtonsConfiguration: NavigationButtonsConfiguration) {
        val flag = navigationButtonsConfiguration.flag
        val listener = activity as? OnPopupListener
        setupButton(R.id.popup_frame_previous, flag and NavigationButtonsConfiguration.PREVIOUS.flag != 0) {
            listener?.onPopupPrevious(tag)
        }
        setupButton(R.id.popup_frame_close_one, flag and NavigationButtonsConfiguration.CLOSE_ONE.flag != 0) {
            listener?.closeButtonAction(tag)
        }
        setupButton(R.id.popup_frame_close_all, flag and NavigationButtonsConfiguration.CLOSE_ALL.flag != 0) {
            listener?.closeButtonAction(null)
        }
    }

    private fun setupButton(id: Int, shown: Boolean, action: () -> Unit) {
        requireView().findViewById<View>(id).apply {
            visibility = if (shown) View.VISIBLE else View.GONE
            setOnClickListener { action() }
        }
    }
}
