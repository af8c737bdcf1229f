/*
 * The view properties that the kotlin-android-extensions plugin generated for layout fragment_account_email
 * (the plugin is gone from Kotlin 2): each one looks its view up in the fragment's view with findViewById.
 */
@file:Suppress("unused")

package kotlinx.android.synthetic.main.fragment_account_email

import android.widget.Button
import androidx.fragment.app.Fragment
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.views.ValidatableEditText

val Fragment.account_email_new: ValidatableEditText get() = requireView().findViewById(R.id.account_email_new)

val Fragment.account_email_confirm: ValidatableEditText get() = requireView().findViewById(R.id.account_email_confirm)

val Fragment.account_email_password: ValidatableEditText get() = requireView().findViewById(R.id.account_email_password)

val Fragment.account_email_button: Button get() = requireView().findViewById(R.id.account_email_button)
