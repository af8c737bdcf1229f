/*
 * An EditText that re-runs a list of string checks after every text change and reports the outcome
 * as a three-valued state. The same state backs Checkable: isChecked is true only for VALID, and
 * setChecked maps true and false to VALID and INVALID. Each real state change refreshes the
 * drawable state, so the state's mask attributes reach state-list drawables, and then notifies the
 * single listener. A square end-side compound drawable is attached at construction.
 */
package com.lanvavel.moonlight.views

import android.content.Context
import android.text.Editable
import android.text.TextWatcher
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import androidx.appcompat.widget.AppCompatEditText
import com.lanvavel.moonlight.R

class ValidatableEditText @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatEditText(context, attrs, defStyleAttr), Checkable {
    /**
     * Each constant carries the extra drawable-state attributes merged into the view's state; NONE
     * adds none.
     */
    enum class ValidationState(val mask: IntArray) {
        NONE(intArrayOf()),
        VALID(intArrayOf(R.attr.state_checked)),
        INVALID(intArrayOf(R.attr.state_error)),
    }

    interface OnStateChangeListener {
        fun onStateChanged(state: ValidationState)
    }


    /**
     * validate() runs these checks in order, and the first one returning false makes the state
     * INVALID. With an empty list, any non-empty text is VALID. Adding checks does not re-validate
     * until the next text change or validate() call.
     */
    var validations: MutableList<(String) -> Boolean> = ArrayList()

    var state: ValidationState? = ValidationState.NONE
        set(value) {
            // Skipping same-value assignments means the listener fires only on a real change; a
            // stored null is reported to it as NONE.
            if (field == value) return

            field = value

            this.refreshDrawableState()
            this.onStateChangeListener?.onStateChanged(value ?: ValidationState.NONE)
        }

    private var onStateChangeListener: OnStateChangeListener? = null

    /**
     * Runs from the init block below, after the property initializers above it, so validate()
     * already sees the list, state and listener.
     */
    private fun init() {
        this.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable?) {
                validate()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }
        })

        // setCompoundDrawablesRelative uses the drawable's existing bounds, so the bounds are
        // first made a square whose side is the text_checked_input_default dimension.
        resources.getDrawable(R.drawable.ic_inscription).apply {
            bounds = bounds.apply {
                right = left + resources.getDimensionPixelSize(R.dimen.text_checked_input_default)
                bottom = top + resources.getDimensionPixelSize(R.dimen.text_checked_input_default)
            }
        }.also { drawable ->
            this.setCompoundDrawablesRelative(null, null, drawable, null)
        }

        // With empty text this computes NONE, which equals the initial value, so the listener is
        // not called.
        this.validate()
    }

    init {
        this.init()
    }

    override fun isChecked(): Boolean {
        return state == ValidationState.VALID
    }

    override fun onCreateDrawableState(extraSpace: Int): IntArray {
        // Two extra slots are reserved, which is more than the single attribute any mask holds.
        val drawableStates = super.onCreateDrawableState(extraSpace + 2)

        View.mergeDrawableStates(drawableStates, state?.mask ?: ValidationState.NONE.mask)
        return drawableStates
    }

    override fun setChecked(checked: Boolean) {
        this.state = when (checked) {
            true -> ValidationState.VALID
            false -> ValidationState.INVALID
        }
    }

    fun setOnStateChangeListener(listener: OnStateChangeListener) {
        this.onStateChangeListener = listener

        // The new listener gets the current state at once, without waiting for a change.
        listener.onStateChanged(this.state ?: ValidationState.NONE)
    }

    /**
     * NONE counts as unchecked, so toggling from NONE or INVALID gives VALID, and toggling from
     * VALID gives INVALID.
     */
    override fun toggle() {
        this.isChecked = this.isChecked.not()
    }

    /**
     * Non-empty text is first set VALID and then set INVALID on the first failing check. Starting
     * from NONE with a failing check, the listener therefore sees VALID and then INVALID.
     */
    fun validate() {
        when (this.text.isNullOrEmpty()) {
            true -> state = ValidationState.NONE
            false -> {
                this.state = ValidationState.VALID

                for (validation in validations) {
                    if (validation(this.text.toString()).not()) {
                        this.state = ValidationState.INVALID

                        break
                    }
                }
            }
        }
    }
}
