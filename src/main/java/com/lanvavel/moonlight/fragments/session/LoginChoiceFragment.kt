/*
 * A popup offering three ways in: log in, register, or continue without an account. Each button
 * hands its Type to the host activity through OnLoginChoiceListener, so the activity decides which
 * screen comes next. If the activity does not implement the listener, the click does nothing.
 */
package com.lanvavel.moonlight.fragments.session

import android.os.Bundle
import android.view.View
import android.widget.Button
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.fragments.PopupFragment
import com.lanvavel.moonlight.utils.setOnSingleClickListener

class LoginChoiceFragment : PopupFragment() {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addView(R.layout.fragment_login_choice)

        setupNavigationButtons(NavigationButtonsConfiguration.PREVIOUS)

        requireView().findViewById<Button>(R.id.login_login).setOnSingleClickListener {
            // The check runs on every click, so a null activity also fails it and the click is
            // ignored.
            if(activity is OnLoginChoiceListener) {
                (activity as OnLoginChoiceListener).choice(Type.LOGIN)
            }
        }

        requireView().findViewById<Button>(R.id.login_register).setOnSingleClickListener {
            if(activity is OnLoginChoiceListener) {
                (activity as OnLoginChoiceListener).choice(Type.REGISTER)
            }
        }

        requireView().findViewById<Button>(R.id.login_no_account).setOnSingleClickListener {
            if(activity is OnLoginChoiceListener) {
                (activity as OnLoginChoiceListener).choice(Type.FAST_REGISTER)
            }
        }

    }

    enum class Type(val type: Int) {
        LOGIN(0),
        REGISTER(1),
        FAST_REGISTER(2)
    }

    interface OnLoginChoiceListener {
        fun choice(type: Type)
    }
}
