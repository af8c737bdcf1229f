/*
 * Shows a scene's actors over a place background, either as Live2D models driven by
 * CharactersManager or as static NpcView children, never both at once. Two child layouts are
 * created in init and stacked over the whole parent at one fixed aspect ratio. setActors is the
 * main entry: it stores the list, sorts it by zIndex, sends it to one renderer and empties the
 * other. setPlace loads the background through Picasso, and onLayout re-places both kinds of actor
 * whenever the bounds change. The host forwards its lifecycle through onPause, onResume and
 * onDestroy, and onResume replays the stored actors.
 */
package com.lanvavel.moonlight.views.layouts

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.util.DisplayMetrics
import android.util.Log
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import com.lanvavel.moonlight.activities.ApplicationActivity
import com.lanvavel.moonlight.live2d.CharacterModel
import com.lanvavel.moonlight.live2d.CharactersManager
import com.lanvavel.moonlight.live2d.CharactersView
import com.lanvavel.moonlight.live2d.Live2dDefine
import com.lanvavel.moonlight.live2d.utils.FileManager
import com.lanvavel.moonlight.models.entities.Actor
import com.lanvavel.moonlight.models.entities.Place
import com.lanvavel.moonlight.utils.ImageHandler
import com.lanvavel.moonlight.utils.getRealBackgroundSize
import com.lanvavel.moonlight.views.NpcView
import com.google.gson.internal.LinkedHashTreeMap
import com.squareup.picasso.Picasso
import com.squareup.picasso.RequestCreator
import com.squareup.picasso.Target
import org.koin.ext.getFullName
import java.util.Collections

class NpcsLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Static views keyed by npc id, so at most one NpcView exists per id.
     */
    private val views = LinkedHashTreeMap<Int, NpcView>()
    private var charactersManager: CharactersManager? = null
    private var actors: List<Actor>? = null
    private var place: Place? = null
    private var staticsLayout: ConstraintLayout? = null
    private var l2dCharacterLayout: CharactersView? = null
    private var isSpecialEpisode: Boolean = false

    /**
     * The setter re-runs setActors with the stored list, so switching mode moves the current
     * actors to the other renderer at once.
     */
    var useLive2dActors = false
        set(value) {
            field = value && !isSpecialEpisode

            setActors(actors)
        }

    init {
        addLive2DLayout()
        addStaticLayout()
    }

    /**
     * If the context is not an ApplicationActivity, the method returns early and charactersManager
     * and l2dCharacterLayout stay null. Every Live2D call below then does nothing through the safe
     * calls.
     */
    private fun addLive2DLayout() {
        val activity: Activity = when (context) {
            is ApplicationActivity -> context as ApplicationActivity
            else -> null
        } ?: return

        val applicationContext = context.applicationContext
        val filesDir = "${context.filesDir}/live2d/"

        // FileManager is pointed at the live2d folder under filesDir before the manager and its
        // view are created.
        FileManager.init(applicationContext, filesDir)

        charactersManager = CharactersManager()
        l2dCharacterLayout = addViewToLayout(charactersManager!!.createView(activity))
    }

    private fun addStatic(actor: Actor): NpcView {
        val view = NpcView(context, actor, staticsLayout)
        staticsLayout?.addView(view)
        views[actor.emotion.npc.id] = view
        return view
    }

    private fun addStaticLayout() {
        staticsLayout = ConstraintLayout(context)
        staticsLayout = addViewToLayout(staticsLayout!!)
    }

    /**
     * Each child fills the parent with 0-size (match constraint) dimensions. The "w,978:660" ratio
     * derives width from height: a height of 660 gives a width of 978, and 330 gives 489.
     */
    private fun <T : View> addViewToLayout(view: T): T {
        view.id = View.generateViewId()
        // A ConstraintSet reaches only the layout's children, so the view is added first.
        addView(view)

        val constraints = ConstraintSet()

        // Cloning first keeps the constraints of children added earlier, which applyTo would
        // otherwise overwrite.
        constraints.clone(this)

        constraints.connect(view.id, ConstraintSet.LEFT, ConstraintSet.PARENT_ID, ConstraintSet.LEFT)
        constraints.connect(view.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
        constraints.connect(view.id, ConstraintSet.RIGHT, ConstraintSet.PARENT_ID, ConstraintSet.RIGHT)
        constraints.connect(view.id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)

        constraints.constrainHeight(view.id, 0)
        constraints.constrainWidth(view.id, 0)

        constraints.setDimensionRatio(view.id, "w,978:660")

        constraints.applyTo(this)

        return view
    }

    private fun clearStatic() {
        staticsLayout?.removeAllViews()
        views.clear()
    }

    /**
     * Searches by the npc id of each view's current actor rather than by map key.
     */
    private fun containsStatic(actor: Actor): NpcView? {
        return views.values.firstOrNull {
            it.actor?.emotion?.npc?.id == actor.emotion.npc.id
        }
    }

    private fun removeStatic(npc: Actor) {
        val view = views.remove(npc.emotion.npc.id) ?: return
        staticsLayout?.removeView(view)
    }

    /**
     * Drops any loaded model whose name no actor's live2d model uses, then adds the missing ones.
     * New models get the id "npcId-security".
     */
    private fun setLive2dActors(actors: List<Actor>) {
        charactersManager?.models?.forEach { model ->
            if (actors.none { it.emotion.live2d != null && model.name == it.emotion.live2d.model.name })
                charactersManager!!.removeModel(model.name)
        }

        for (actor in actors) {
            if (actor.emotion.live2d == null)
                continue

            val name = actor.emotion.live2d.model.name
            var model: CharacterModel? = charactersManager?.getModel(name)

            if (model == null) {
                model = charactersManager?.addModel(
                    "${actor.emotion.npc.id}-${actor.emotion.npc.security}",
                    actor.emotion.live2d.model.name
                )
            }

            updateModelRender(actor, model)

            // Each listed motion is started at idle priority, then the expression is set.
            actor.emotion.live2d.motions.forEach { motion ->
                model?.startRandomMotion(motion.name, Live2dDefine.PRIORITY_IDLE)
            }

            model?.setExpression(actor.emotion.live2d.expression.name)
        }
    }

    /**
     * Only a BitmapDrawable placeholder reaches the Live2D view. Failures are only logged and
     * leave the current background.
     */
    private val live2DBackgroundTarget = object : Target {
        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
            l2dCharacterLayout?.setBackground((placeHolderDrawable as? BitmapDrawable)?.bitmap)
        }

        override fun onBitmapFailed(e: Exception, errorDrawable: Drawable?) {
            Log.e(NpcsLayout::class.getFullName(), e.message, e)
        }

        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom) {
            l2dCharacterLayout?.setBackground(bitmap)
        }
    }

    private fun setPlaceBackground(place: Place?) {
        if (place == null)
            return

        val metrics = resources.displayMetrics
        // Devices at DENSITY_HIGH (240 dpi) or above request the "high" image.
        val density = if (metrics.densityDpi >= DisplayMetrics.DENSITY_HIGH) "high" else "normal"

        val creator: RequestCreator = ImageHandler.getSharedInstance(context)
            .load(
                ImageHandler.formatedJPG(
                    ImageHandler.ImageMLType.PLACE,
                    "web",
                    density,
                    place.id,
                    place.security,
                    place.version
                )
            )
            .noFade()


        // Scales so the image covers the layout at ratio 1.48, then centerCrop trims the overflow.
        // At 1480x800 (ratio 1.85) it resizes to 1480x1000 and crops the height; at 1000x1000 it
        // resizes to 1480x1000 and crops the width. Before layout the width is 0, so no resize is
        // applied.
        if (width > 0 && height > 0) {
            // Crop the background to its 1.48 aspect ratio
            val layoutRatio = width.toFloat() / height

            if (layoutRatio > 1.48f)
                creator.resize(width, (width / 1.48f).toInt())
            else if (layoutRatio < 1.48f)
                creator.resize((height * 1.48f).toInt(), height)
            else
                creator.resize(width, height)

            creator.centerCrop()
        }

        // When the place changes and a background is already shown, a blurred copy (radius 25) of
        // the old bitmap becomes the placeholder. onPrepareLoad then shows it until the new image
        // arrives.
        if (this.place != null && this.place?.id != place.id && l2dCharacterLayout?.backgroundBitmap != null) {
            l2dCharacterLayout?.isActivated = false
            creator.placeholder(
                BitmapDrawable(
                    context.resources,
                    ImageHandler.fastBlur(context, l2dCharacterLayout?.backgroundBitmap, 25)
                )
            )
        }

        creator.into(live2DBackgroundTarget)
    }

    private fun setStaticActors(actors: List<Actor>) {
        if (actors.isEmpty()) {
            clearStatic()
            return
        }

        // If any npc id repeats, all views are rebuilt. For [A(id 5), B(id 5)], A creates the view
        // and B then finds it and replaces its actor if the emotion differs, so the last actor
        // wins.
        var npcDuplication = false
        val ids = ArrayList<Int>()

        for (actor in actors) {
            if (ids.contains(actor.emotion.npc.id)) {
                npcDuplication = true
                break
            }

            ids.add(actor.emotion.npc.id)
        }

        if (npcDuplication)
            clearStatic()

        ids.clear()

        for (actor in actors) {
            var view = containsStatic(actor)
            if (view == null) {
                view = addStatic(actor)
            } else if (view.actor?.emotion != null && view.actor?.emotion != actor.emotion) {
                view.actor = actor
            }

            ids.add(actor.emotion.npc.id)
        }

        // Views whose id is absent from the new list are removed.
        val removedIds = views.keys.filter { !ids.contains(it) }

        for (id in removedIds)
            removeStatic(views[id]!!.actor!!)

        updatedStaticView()
    }

    /**
     * actor.x and actor.y are percentages of the background size. They are converted to
     * percentages of this layout, shifted by half the overflow because the background is centered.
     * Example: background 1480x1000, layout 1200x1000, x 25: 370 − 140 = 230, and 230/1200 gives
     * 19.17%. Before measuring, the sizes are 0 and the divisions give non-finite floats, so
     * onLayout repeats this once real sizes exist.
     */
    private fun updateModelRender(actor: Actor, model: CharacterModel?) {
        if (model == null)
            return

        val backgroundSize = getRealBackgroundSize()

        val backgroundWidthDiff = backgroundSize.first.toFloat() - measuredWidth
        val backgroundHeightDiff = backgroundSize.second.toFloat() - measuredHeight

        model.setX(
            (((backgroundSize.first * actor.x) / 100f) - (backgroundWidthDiff / 2)) / measuredWidth * 100f
        )
        model.setY(
            (((backgroundSize.second * actor.y) / 100f) - (backgroundHeightDiff / 2)) / measuredHeight * 100f
        )

        // The model height is 220 scaled by the background-to-layout height ratio: 1000/1000 gives
        // 220.
        model.setHeight(220 * backgroundSize.second / measuredHeight.toFloat())
    }

    private fun updatedLive2DView() {
        actors?.forEach {
            if (it.emotion.live2d != null) {
                // Actors whose model is not loaded are skipped.
                val model = charactersManager?.getModel(it.emotion.live2d.model.name) ?: return@forEach
                updateModelRender(it, model)
            }
        }
    }

    private fun updatedStaticView() {
        views.values.forEach { it.placeNpc() }
    }

    fun clearLive2D() {
        charactersManager?.models?.forEach {
            charactersManager?.removeModel(it.name)
        }
    }

    /**
     * Models are removed before the manager is paused and released.
     */
    fun onDestroy() {
        if (charactersManager == null) return

        charactersManager!!.models.forEach {
            charactersManager?.removeModel(it.name)
        }

        charactersManager?.onPause()
        charactersManager?.releaseModel()
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // Re-positioning runs only when the bounds actually changed.
        if (!changed) return

        updatedStaticView()
        updatedLive2DView()
    }

    fun onPause() {
        charactersManager?.onPause()
        charactersManager?.releaseModel()
    }

    fun onResume() {
        // The actors are reapplied before the manager resumes and reloads.
        setActors(actors)

        charactersManager?.onResume()
        charactersManager?.reload()
    }

    fun setActors(actors: List<Actor>?) {
        this.actors = actors

        if (actors == null || actors.isEmpty()) {
            clearStatic()
            clearLive2D()
            return
        }

        // Sorts the caller's list in place by ascending zIndex, so it must be a mutable list at
        // runtime. Collections.sort is stable, so equal zIndex values keep their order.
        Collections.sort(actors, Comparator { actor1, actor2 ->
            when {
                actor1.zIndex > actor2.zIndex -> 1
                actor1.zIndex < actor2.zIndex -> -1
                else -> 0
            }
        })

        if (useLive2dActors) {
            setLive2dActors(actors)
            clearStatic()

        } else {
            setStaticActors(actors)
            clearLive2D()
        }
    }

    fun setPlace(place: Place) {
        // The background reloads only on the first place or when the id changes. this.place is
        // assigned afterwards, so setPlaceBackground still sees the previous place when deciding
        // on the blurred placeholder.
        if (this.place == null || this.place!!.id != place.id) {
            setPlaceBackground(place)
        }

        this.place = place
    }
}
