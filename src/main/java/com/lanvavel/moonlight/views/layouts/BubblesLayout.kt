/*
 * A ConstraintLayout that shows a queue of speech bubbles one at a time, typing each text with a
 * typewriter animation and placing the bubble through two guidelines set from the bubble's
 * percentage coordinates. The first list entry is the current bubble; showNextBulle removes it and
 * shows the next one. A tap on the text finishes the typing. After a long press, the bubble
 * follows the finger, and its new position is written back into the Bubble as percentages. The
 * scroll view's height is refitted after layout changes, at the end of typing and at the end of a
 * drag, so it wraps the text but never exceeds the space below its top.
 */
package com.lanvavel.moonlight.views.layouts

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.ScrollView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Guideline
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.managers.AppManager
import com.lanvavel.moonlight.models.entities.Bubble
import com.lanvavel.moonlight.models.entities.PlayerData
import com.hanks.htextview.base.AnimationListener
import com.hanks.htextview.base.HTextView
import com.hanks.htextview.typer.TyperTextView
import org.koin.core.KoinComponent

class BubblesLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ConstraintLayout(context, attrs), View.OnTouchListener, KoinComponent {

    /**
     * Resolved from the Koin root scope at construction; it supplies the first name that replaces
     * {$PSEUDO}.
     */
    private val mPlayerData: PlayerData = getKoin().rootScope.get()
    private var mBubbles: MutableList<Bubble> = ArrayList()
    private var mCurrentBubble: Bubble? = null
    private val mBubbleLayout: ConstraintLayout
    private val mBubbleText: TyperTextView
    private val mBubbleView: ScrollView
    private val mGuidelineX: Guideline
    private val mGuidelineY: Guideline
    /**
     * True from a long press until the next ACTION_UP; onTouch moves the bubble only while it is
     * set.
     */
    private var mLongClickBubble = false
    /**
     * Coordinates are percentages, so x = 25 gives guideline percent 0.25. The text's maximum
     * width is a share of the layout width: a 1000 px layout and a maxWidth of 40 give 400 px.
     * That width is applied once the layout has a non-zero width, and the listener then removes
     * itself.
     */
    private fun bubblePosition(bubble: Bubble) {
        println("POSITION Y = " + bubble.y)
        mGuidelineX.setGuidelinePercent(bubble.x.toFloat() / 100)
        mGuidelineY.setGuidelinePercent(bubble.y.toFloat() / 100)
        mBubbleLayout.viewTreeObserver
            .addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    if (mBubbleLayout.width > 0) {
                        mBubbleText.maxWidth =
                            (mBubbleLayout.width * (bubble.maxWidth / 100.0)).toInt()
                        mBubbleLayout.viewTreeObserver
                            .removeOnGlobalLayoutListener(this)
                    }
                }
            })
    }

    /**
     * The available height is the bubble layout's height minus the scroll view's y position in the
     * window, and the smaller of that and the text height plus padding wins. For example, a height
     * of 1800 with a top at 1200 leaves 600, so text needing 740 is capped at 600.
     */
    private fun calculateOptimalHeight() {
        val parentTop = IntArray(2)
        mBubbleView.getLocationInWindow(parentTop)
        val heightAvailaible = mBubbleLayout.height - parentTop[1]
        val height =
            mBubbleText.height + mBubbleView.paddingTop + mBubbleView.paddingBottom
        if (heightAvailaible > height) {
            mBubbleView.layoutParams.height = height
        } else {
            mBubbleView.layoutParams.height = heightAvailaible
        }
    }

    private fun initTextiew() {
        mBubbleText.setOnTouchListener(this)
        mBubbleText
            .setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(view: View): Boolean {
                    // The synthetic ACTION_DOWN sits at the centre of the scroll view. After
                    // onTouch adds the scroll view's offset and subtracts half its size, touchX
                    // equals the view's current x, so the bubble is selected without moving.
                    mLongClickBubble = true
                    val eventBubble = MotionEvent.obtain(
                        SystemClock.uptimeMillis(),
                        SystemClock.uptimeMillis() + 100, MotionEvent.ACTION_DOWN,
                        (mBubbleView.width / 2).toFloat(), (mBubbleView.height / 2).toFloat(), 0
                    )
                    onTouch(view, eventBubble)
                    return false
                }
            })
        val mAppManager: AppManager = getKoin().rootScope.get()
        // Speed preference 1 maps to 28, 2 maps to 14, and any other value maps to 5.
        val speedTextPref = mAppManager.getPref("speed_text", 1)
        mBubbleText
            .setTyperSpeed(if (speedTextPref == 1) 28 else if (speedTextPref == 2) 14 else 5)
        mBubbleText
            .addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    // The height is recomputed only when the bounds actually changed.
                    if (left != oldLeft || top != oldTop || right != oldRight || bottom != oldBottom) {
                        calculateOptimalHeight()
                    }
                }
            })
        mBubbleText.setAnimationListener(object : AnimationListener {
            override fun onAnimationEnd(textView: HTextView) {
                // Once typing ends, the position and maximum width are reapplied and the height is
                // refitted to the full text.
                if (mCurrentBubble != null) {
                    bubblePosition(mCurrentBubble!!)
                    calculateOptimalHeight()
                }
            }
        })
    }

    /**
     * The top-left corner is clamped so the bubble stays horizontally inside this layout and at
     * least minHeight px (10 when no value is available) above the bottom. The result is stored as
     * percentages: with a width of 1000, startX = 250 becomes x = 25.0.
     */
    private fun placeBubble(startX: Float, startY: Float) {
        var startX = startX
        var startY = startY
        val minHeight: Int
        minHeight = mCurrentBubble?.minHeight?.toInt() ?: 10
        if (startX < 0) startX = 0f
        if (mBubbleView.width + startX > width) startX =
            (width - mBubbleView.width).toFloat()
        if (startY < 0) startY = 0f
        if (startY > height - minHeight) startY =
            (height - minHeight).toFloat()
        if (mCurrentBubble != null) {
            mCurrentBubble!!.x = (startX * 100 / width).toDouble()
            mCurrentBubble!!.y = (startY * 100 / height).toDouble()
            bubblePosition(mCurrentBubble!!)
        }
    }

    private fun showBulle() {
        val nextBubble = if (mBubbles.size > 0) mBubbles[0] else Bubble()
        mCurrentBubble = nextBubble
        // The scroll view is shown only when the bubble has text.
        mBubbleView.visibility =
            if (nextBubble.text.isNotEmpty()) View.VISIBLE else View.GONE
        mBubbleText.animateText(
            nextBubble.text.replace(
                "{\$PSEUDO}",
                mPlayerData.session.user.firstname.orEmpty()
            )
        )
        val layoutParams = mBubbleView.layoutParams
        // Resetting to wrap content keeps a height capped for the previous bubble from carrying
        // over.
        layoutParams?.height = ViewGroup.LayoutParams.WRAP_CONTENT
        bubblePosition(nextBubble)
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        // Any touch on the text completes the typing, and lifting the finger refits the height.
        if (v === mBubbleText) {
            stopAnimateText()
            if (event.action == MotionEvent.ACTION_UP) calculateOptimalHeight()
        }
        // Without a long press the event is not consumed, so normal scrolling and long-press
        // detection continue.
        if (!mLongClickBubble) return false
        // Text-view events are relative to the text, so the scroll view's offset is added.
        // Subtracting half the bubble's size then centres it on the finger.
        if (v === mBubbleText) event
            .setLocation(event.x + mBubbleView.x, event.y + mBubbleView.y)
        val touchX = event.x.toInt() - mBubbleView.width / 2
        val touchY = event.y.toInt() - mBubbleView.height / 2
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mBubbleView.isSelected = true
                placeBubble(touchX.toFloat(), touchY.toFloat())
            }
            // Cancel and outside events still move the bubble to the last reported point.
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_OUTSIDE -> placeBubble(touchX.toFloat(), touchY.toFloat())
            // Lifting the finger ends the drag, clears the selection highlight and refits the
            // height at the final position.
            MotionEvent.ACTION_UP -> {
                mLongClickBubble = false
                mBubbleView.isSelected = false
                placeBubble(touchX.toFloat(), touchY.toFloat())
                calculateOptimalHeight()
            }
            else -> return false
        }
        return true
    }

    fun setBubbles(bubbles: MutableList<Bubble> = ArrayList()) {
        // The caller's list object is stored, so showNextBulle later removes entries from that
        // same list. An empty list changes the queue but shows nothing.
        mBubbles = bubbles
        if (bubbles.isNotEmpty()){
            showBulle()
        }
    }

    fun showNextBulle() {
        // The current bubble is removed by equality, and the new first entry is shown.
        mBubbles.remove(mCurrentBubble)
        showBulle()
    }

    fun stopAnimateText() {
        // Setting the progress to 1 jumps the typewriter animation to its end.
        mBubbleText.setProgress(1f)
    }


    init {
        addView(LayoutInflater.from(context).inflate(R.layout.layout_bubble, this, false))
        mBubbleLayout = findViewById(R.id.story_bubble_layout)
        mBubbleText = findViewById(R.id.storyl_bubble_text)
        mBubbleView = findViewById(R.id.story_bubble_scrollview)
        mGuidelineX = findViewById(R.id.story_x_guideline)
        mGuidelineY = findViewById(R.id.story_y_guideline)
        // This layout also listens to its own touches, so a drag that leaves the text still
        // reaches onTouch.
        setOnTouchListener(this)
        initTextiew()
    }
}
