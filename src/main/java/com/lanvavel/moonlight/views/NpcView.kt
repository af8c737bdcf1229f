/*
 * Shows an actor's emotion image at the actor's percentage coordinates on screen. Setting actor
 * starts a download into this view. The arriving image passes through setImageBitmap or
 * setImageDrawable, which hide the view and call placeNpc to size, position and show it. Without a
 * ConstraintLayout parent, the view stays invisible.
 */
package com.lanvavel.moonlight.views

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.lanvavel.moonlight.Config
import com.lanvavel.moonlight.models.entities.Actor
import com.lanvavel.moonlight.utils.ImageHandler

class NpcView : androidx.appcompat.widget.AppCompatImageView {
    var actor: Actor? = null
        set(value) {
            field = value
            download()
        }

    /**
     * Given to the constructor, or else taken from the view's own parent when an image arrives;
     * until the view has a ConstraintLayout parent, an image is not placed.
     */
    private lateinit var parent: ConstraintLayout

    constructor(context: Context) : super(context)

    constructor(context: Context, actor: Actor, parent: ConstraintLayout?) : super(context) {
        if (parent != null) {
            this.parent = parent
        }

        visibility = INVISIBLE
        this.actor = actor
        // The ConstraintSet in placeNpc connects and sizes the view by this id.
        id = actor.emotion.npc.id
    }

    private fun download() {
        val actor = actor ?: Actor()
        // The current drawable serves as the placeholder, so the previous image stays shown while
        // the new one loads.
        ImageHandler.getSharedInstance(context).load(ImageHandler.formatedPNG(
            ImageHandler.ImageMLType.EMOTION, "web", "high", actor.emotion.id, actor.emotion.security,
            actor.emotion.version
        )).placeholder(drawable).noFade().into(this)
    }

    fun placeNpc(){
        if (!::parent.isInitialized) parent = getParent() as? ConstraintLayout ?: return
        val heightRatio = Config.NPC_SIZE_RATIO.y
        val widthRatio = Config.NPC_SIZE_RATIO.x
        // The offsets assume the parent is centered on the screen. For example, a screen width of
        // 1080 and a parent width of 1000 give leftOffset 40, so an actor at x = 50 lands at 540 -
        // 40 = 500.
        val leftOffset = (Config.SCREEN_SIZE.x - parent.measuredWidth) / 2f
        val topOffset = (Config.SCREEN_SIZE.y - parent.measuredHeight) / 2f

        // Change size according to what has been set in Config
        this.post {
            // This is posted, so the constraints apply on a later UI-thread pass, after x, y and
            // visibility below are already set.
            ConstraintSet().apply {
                clone(parent)

                connect(id, ConstraintSet.LEFT, parent.id, ConstraintSet.LEFT)
                connect(id, ConstraintSet.TOP, parent.id, ConstraintSet.TOP)
                constrainHeight(id, heightRatio)
                constrainWidth(id, widthRatio)

                applyTo(parent)
            }
        }

        // Set position from the actor's percentage coordinates
        actor?.let {
            x = (it.x / 100f * Config.SCREEN_SIZE.x) - leftOffset
            y = (it.y / 100f * Config.SCREEN_SIZE.y) - topOffset
        }
        visibility = VISIBLE
    }

    override fun setImageBitmap(bitmap: Bitmap) {
        super.setImageBitmap(bitmap)
        visibility = INVISIBLE
        placeNpc()
    }

    override fun setImageDrawable(drawable: Drawable?) {
        val isSettingDrawableFirstTime = this.drawable == null
        super.setImageDrawable(drawable)
        // Only the first image hides the view; later swaps keep it visible while placeNpc
        // repositions it.
        if(isSettingDrawableFirstTime) visibility = INVISIBLE
        placeNpc()
    }
}
