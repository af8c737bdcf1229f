/*
 * The view properties that the kotlin-android-extensions plugin generated for layout
 * fragment_forgotten_password, on a View (the plugin is gone from Kotlin 2): each one looks its view up
 * with findViewById.
 */
@file:Suppress("unused")

package kotlinx.android.synthetic.main.fragment_forgotten_password.view

import android.view.View
import android.widget.Button
import android.widget.TextView
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.views.ValidatableEditText

val View.popup_title: TextView get() = findViewById(R.id.popup_title)

val View.popup_edit: ValidatableEditText get() = findViewById(R.id.popup_edit)

val View.popup_edit_error: TextView get() = findViewById(R.id.popup_edit_error)

val View.popup_valid: Button get() = findViewById(R.id.popup_valid)
