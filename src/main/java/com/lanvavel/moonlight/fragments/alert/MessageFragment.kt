/*
 * Shows one text message in a popup, styled by a message type and framed by a navigation-button
 * configuration. `newInstance` packs the message, the type's int and the decoration flag into the
 * arguments bundle. `onCreate` turns the message and type back into fields, and `onViewCreated`
 * inflates the layout, sets up the buttons, and hides the icon or recolours the text according to
 * the type. Click and link listeners live only in fields, not in the arguments, so their setters
 * have to be called before `onViewCreated` reads them.
 */
package com.lanvavel.moonlight.fragments.alert

import android.os.Build
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.activities.BaseActivity
import com.lanvavel.moonlight.fragments.PopupFragment
import me.saket.bettermovementmethod.BetterLinkMovementMethod
import me.saket.bettermovementmethod.BetterLinkMovementMethod.OnLinkClickListener

private const val ARG_MESSAGE = "message"

private const val ARG_MESSAGE_TYPE = "type"

private const val ARG_MESSAGE_DECORATION = "deco"

/**
 * `isClosable` is passed to `PopupFragment` and also decides whether a tap on the content
 * dismisses the popup.
 */
class MessageFragment(val isClosable: Boolean = true): PopupFragment(false, isClosable, false) {

    private lateinit var mMessage: String
    private lateinit var mType: MessageType
    /**
     * Holds a Linkify mask with its listener; while it is null, the message text is never
     * linkified.
     */
    private var mOnLinkClickListener: Pair<Int, OnLinkClickListener>? = null
    private var mClickListener: View.OnClickListener? = null

    /**
     * Only the int goes into the arguments, and `onCreate` maps it back by matching.
     */
    enum class MessageType(val type: Int) {
        NONE(0), SUCCESS(1), ERROR(2)
    }

    companion object {
        /**
         * Example: `newInstance("Saved", MessageType.SUCCESS)` stores type 1 and the flag of
         * `NavigationButtonsConfiguration.NONE`.
         */
        fun newInstance(message: String = "", messageType: MessageType = MessageType.NONE, messageDecoration: NavigationButtonsConfiguration = NavigationButtonsConfiguration.NONE, isClosable: Boolean = true) =
                MessageFragment(isClosable).apply {
                    arguments = Bundle().apply {
                        putString(ARG_MESSAGE, message)
                        putInt(ARG_MESSAGE_TYPE, messageType.type)
                        putInt(ARG_MESSAGE_DECORATION, messageDecoration.flag)
                    }
                }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The fallback string is used only when there are no arguments or no message key; an empty
        // message passed to `newInstance` stays empty.
        mMessage = arguments?.getString(ARG_MESSAGE) ?: getString(R.string.error_unknow)
        // With null arguments the comparison is against null and nothing matches; an unknown int
        // also ends up as `NONE`.
        mType = MessageType.values().firstOrNull { it.type == arguments?.getInt(ARG_MESSAGE_TYPE) } ?: MessageType.NONE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addView(R.layout.fragment_message)
        // The decoration flag is resolved the same way, falling back to `NONE` on a missing or
        // unmatched value.
        setupNavigationButtons(NavigationButtonsConfiguration.values().firstOrNull { it.flag == arguments?.getInt(ARG_MESSAGE_DECORATION) } ?: NavigationButtonsConfiguration.NONE)
        requireView().findViewById<TextView>(R.id.message_text).text = mMessage
        when(mType){
            MessageType.ERROR -> {
                requireView().findViewById<ImageView>(R.id.message_icon).visibility = View.GONE
                // The theme-aware `getColor` overload only exists from API 23, so older devices
                // use the single-argument form.
                if (Build.VERSION.SDK_INT >= 23) {
                    requireView().findViewById<TextView>(R.id.message_text).setTextColor(resources.getColor(R.color.error_text, context?.theme))
                }
                else {
                    requireView().findViewById<TextView>(R.id.message_text).setTextColor(resources.getColor(R.color.error_text))
                }
            }
            MessageType.NONE -> {
                requireView().findViewById<ImageView>(R.id.message_icon).visibility = View.GONE
            }
            else -> {} // Nothing to do
        }
        // A tap runs the caller's listener first, then, if closable, asks a `BaseActivity` host to
        // pop this popup by class name.
        contentView.setOnClickListener {
            mClickListener?.onClick(it)
            if (isClosable) (activity as? BaseActivity)?.onPopupPrevious(MessageFragment::class.java.name)
        }
        // Turns the links matching the mask clickable and sends link taps to the stored listener.
        mOnLinkClickListener?.let {
            BetterLinkMovementMethod.linkify(it.first, requireView().findViewById<TextView>(R.id.message_text)).apply {
                setOnLinkClickListener(it.second)
            }
        }
    }

    /**
     * Must be set before `onViewCreated`, which wires the content click only once.
     */
    fun setOnClickListener(listener: View.OnClickListener) {
        mClickListener = listener
    }

    /**
     * Example: `Linkify.EMAIL_ADDRESSES` makes only email addresses in the message clickable.
     */
    fun setOnLinkClickListener(linkifyMask: Int, listener: OnLinkClickListener) {
        mOnLinkClickListener = Pair(linkifyMask, listener)
    }
}
