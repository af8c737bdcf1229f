/*
 * Shows a vertical list of tappable dialogue response rows, one per Dialog model, and reports
 * which row the user picked. setDialogs or a change to isMultipleBubbles rebuilds the rows through
 * showResponses, which tags each row with its model id. onTouch finds the row under the finger,
 * marks it selected, and on release disables the layout and passes that row and its tag to
 * onTransitionSelectedListener. Row background animations start after a 10-second idle delay and
 * are stopped by any touch.
 */
package com.lanvavel.moonlight.views.layouts

import android.content.Context
import android.graphics.drawable.AnimationDrawable
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.models.entities.Dialog
import com.lanvavel.moonlight.models.entities.PlayerData

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import org.koin.core.KoinComponent

@Suppress("MemberVisibilityCanBePrivate")
class SceneTransitionsLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnTouchListener, KoinComponent {

    /**
     * Used here only to put the player's first name in place of the {$PSEUDO} placeholder.
     */
    private val mPlayerData = getKoin().rootScope.get<PlayerData>()
    var models: List<Dialog>? = null
        private set
    private val views = ArrayList<View>()
    /**
     * Holds the left coordinate from the latest onLayout and becomes each row's left padding, so
     * rows built before the first layout get 0.
     */
    private var responsePadding = 0
    var isMultipleBubbles = false
        set(value) {
            // Rebuilds the rows at once; with no models this still shows the single close row.
            field = value
            showResponses()
        }
    var onTransitionSelectedListener: (View, Int) -> Unit =  { _, _->}

    var lastResponse: View? = null
    private var animationCoroutineJob: Job? = null

    init {
        setOnTouchListener(this)
        orientation = VERTICAL
    }


    private fun colorResponse() {
        for (response in views)
            response.isSelected = false
        lastResponse?.isSelected = true
    }

    /**
     * Walks down from paddingTop, adding each row's height plus vertical margins. Example:
     * paddingTop 8 and 100px rows with 4px margins give spans 8..116 and 116..224, and the
     * comparisons are strict, so y=116 hits no row. lastResponse is cleared first, so touching
     * outside every row leaves nothing selected.
     */
    private fun selectResponse(x: Int, y: Int) {
        var top = paddingTop
        lastResponse = null
        for (view in views) {
            val layoutParams = view.layoutParams as LayoutParams
            if (x > 0 && x < view.width && y > top && y < top + view.height + layoutParams.topMargin + layoutParams.bottomMargin) {
                lastResponse = view
                break
            }
            top += view.height + layoutParams.topMargin + layoutParams.bottomMargin
        }
    }

    protected fun clean() {
        removeAllViews()
        views.clear()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        // This is the layout's left position in its parent, not its own padding.
        responsePadding = l
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Touches are still consumed while disabled, so nothing under the layout receives them.
        if (!isEnabled) return true
        val x = event.x.toInt()
        val y = event.y.toInt()
        when (event.action) {
            MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE -> {
                stopAnimation()
                selectResponse(x, y)
                colorResponse()
            }
            MotionEvent.ACTION_UP -> {
                // Disabling keeps further taps from firing the listener until showResponses runs
                // again. The tag falls back to 0 when it is not an Int.
                if (lastResponse != null) {
                    isEnabled = false
                    onTransitionSelectedListener(lastResponse!!, lastResponse?.tag as? Int ?: 0)
                }
                startAnimation(10000)
            }
        }
        return true
    }

    fun setDialogs(dialogs: List<Dialog>?) {
        models = dialogs
        clean()
        // A null list leaves the layout empty, with no close row.
        if(dialogs != null) showResponses()
    }

    fun showResponses() {
        clean()
        isEnabled = true
        // Placeholder rows go into a local copy, so the stored models list is unchanged.
        val models = ArrayList<Dialog>()
        this.models?.let { models.addAll(it) }
        // An empty list gets a close row with id -1. Multiple-bubble mode replaces all models with
        // one next row with id -2.
        if (models.size == 0) {
            models.add(Dialog().also { it.id = -1; it.response = context.getString(R.string.talk_close) })
        } else if (isMultipleBubbles) {
            models.clear()
            models.add(Dialog().also { it.id = -2; it.response = context.getString(R.string.talk_next) })
        }
        for (model in models) {

                val view = LayoutInflater.from(context)
                    .inflate(R.layout.layout_dialog_response, this, false)
                view.tag = model.id
                addView(view)
                val root = view.findViewById<ConstraintLayout>(R.id.dialog_response_layout)
                root.setPadding(responsePadding, root.paddingTop, root.paddingRight, root.paddingBottom)
                val index = view.findViewById<TextView>(com.lanvavel.moonlight.vladimir.R.id.dialog_response_index)
                // A lone row gets a grey background and no letter.
                if (models.size > 1) {
                    // Letter label: "A. ", "B. ", ...
                    index.text = "${(models.indexOf(model) + 65).toChar()}. "
                }
                else view.setBackgroundResource(R.drawable.dialog_response_background_grey)
                val response = view.findViewById<TextView>(R.id.dialog_response_response)
                // Strips trailing newlines and fills in the name. Both edits are written back into
                // the Dialog object itself.
                model.response = model.response.replace("\n+$".toRegex(), "")
                model.response = model.response.replace("{\$PSEUDO}", mPlayerData.session.user.firstname ?: "")
                response.text = model.response
            views.add(view)
        }

        startAnimation(10000)
    }

    fun startAnimation(delay: Long = -1) {
        stopAnimation()
        // A positive delay schedules a main-thread coroutine that calls startAnimation again with
        // the default -1, which starts the animations. Calling stopAnimation first cancels any
        // earlier job, so only one is ever pending.
        if (delay > 0) {
            animationCoroutineJob = GlobalScope.launch(Dispatchers.Main) {
                delay(delay)
                startAnimation()
            }
        } else for (view in views) {
            // Only rows whose StateListDrawable currently shows an AnimationDrawable are animated;
            // all other rows are skipped.
            val drawable = (view.background as? StateListDrawable)?.current as? AnimationDrawable
            drawable?.setEnterFadeDuration(450)
            drawable?.setExitFadeDuration(450)
            drawable?.start()
        }
    }

    fun stopAnimation() {
        animationCoroutineJob?.cancel()
        for (view in views) {
            val drawable = (view.background as? StateListDrawable)?.current as? AnimationDrawable
            // Near-zero fades make the reset to frame 0 look instant.
            drawable?.setEnterFadeDuration(1)
            drawable?.setExitFadeDuration(1)
            drawable?.stop()
            drawable?.selectDrawable(0)
        }
    }
}
