/*
 * Shows a queue of narration bubbles one at a time in a scrolling, typewriter-animated text view.
 * setBubbles installs the list and displays its head. showNextBulle drops the bubble on screen and
 * displays the new head, or a default Bubble once the list is empty. Touching the text finishes
 * its animation.
 */
package com.lanvavel.moonlight.views.layouts

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ScrollView
import androidx.constraintlayout.widget.ConstraintLayout
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.managers.AppManager
import com.lanvavel.moonlight.models.entities.Bubble
import com.lanvavel.moonlight.models.entities.PlayerData
import com.hanks.htextview.typer.TyperTextView
import org.koin.core.KoinComponent

class NarrationLayout @JvmOverloads constructor(
        context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnTouchListener, KoinComponent {

    private val mPlayerData: PlayerData = getKoin().get()
    private val mBubbleText: TyperTextView
    private val mBubbleView: ScrollView
    private var mBubbleHeight: Int = 0
    private var mBubbles: MutableList<Bubble> = ArrayList()
    private var mCurrentBubble: Bubble? = null

    init {
        addView(LayoutInflater.from(context).inflate(R.layout.layout_narration, this, false))

        mBubbleText = findViewById(R.id.storyl_narration_text)
        mBubbleView = findViewById(R.id.story_narration_scrollview)

        initTextiew()

        this.setOnTouchListener(this)
    }

    /**
     * Runs whenever the text's bounds change. For example, a 40px text size with 16px top and
     * bottom padding gives the head bubble a minHeight of 72.0.
     */
    private fun calculateOptimalHeight() {
        mBubbleView.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT

        mBubbleHeight = mBubbleView.measuredHeight

        // Minimum height of the current bubble: one line of text plus the scroll view's vertical padding
        if (mBubbles.size > 0) {
            mBubbles[0].minHeight = (mBubbleText.textSize + mBubbleView.paddingBottom + mBubbleView.paddingTop).toDouble()
        }
    }

    private fun initTextiew() {
        mBubbleView.setOnTouchListener(this)

        mBubbleText.addOnLayoutChangeListener { _, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
            if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom)
                calculateOptimalHeight()
        }

        val speed = getKoin().get<AppManager>().getPref("speed_text", 1)
        // A preference of 1 gives 28, a preference of 2 gives 14, and any other value gives 5.
        mBubbleText.typerSpeed = when (speed) {
            1 -> 28
            2 -> 14
            else -> 5
        }
    }

    private fun showBulle() {
        // With an empty list, a default Bubble is shown, and the view hides if its text is empty.
        val bubble = if (mBubbles.size > 0) mBubbles[0]
            else Bubble()
        mCurrentBubble = bubble

        // Il n'y a pas de bulle à afficher
        mBubbleView.visibility = if (bubble.text.isNotEmpty()) View.VISIBLE else View.GONE

        // {$PSEUDO} becomes the user's first name, or nothing when that name is null.
        mBubbleText.animateText(bubble.text.replace("{\$PSEUDO}", mPlayerData.session.user.firstname ?: ""))

        mBubbleView.layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        if (v == mBubbleView || v == mBubbleText)
            // Setting progress to 1 jumps the typing animation to its end.
            mBubbleText.setProgress(1f)

        // Returning true consumes every touch on this layout and its bubble views.
        return true
    }

    fun setBubbles(bubbles: MutableList<Bubble> = ArrayList()) {
        mBubbles = bubbles

        // An empty list leaves the bubble already on screen in place.
        if (bubbles.size > 0)
            showBulle()
    }

    fun showNextBulle() {
        if (mCurrentBubble != null)
            // Removes the first equal element. A default Bubble isn't in the list, so nothing is
            // removed then.
            mBubbles.remove(mCurrentBubble!!)

        showBulle()
    }
}
