/*
 * Helper extensions for popups, views, maps, strings, LiveData and RxJava Singles. alertSelf and
 * closeSelf work as a pair on the activity's fragment manager. alertSelf adds the popup under a
 * tag equal to its class name. closeSelf later hides or removes that same instance. Both commit
 * with state loss allowed, so they do not throw after the activity has saved its state, though the
 * change can then be lost on restore.
 */
package com.lanvavel.moonlight.utils

import android.util.Patterns
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.lanvavel.moonlight.activities.StoryActivity
import com.lanvavel.moonlight.fragments.PopupFragment
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * Any existing PopupFragment tagged with this class name is removed, and this instance takes its
 * place under the same tag.
 */
fun PopupFragment.alertSelf(context: AppCompatActivity): PopupFragment {
    val fragmentManager = context.supportFragmentManager
    // The match is on the class-name tag, so only one popup of a given class stays attached, while
    // popups of different classes can coexist.
    val other = fragmentManager.fragments.firstOrNull { fragment ->
        fragment.tag == javaClass.name && fragment is PopupFragment
    }
    other?.let { old ->
        val transaction = fragmentManager.beginTransaction()
        transaction.remove(old)
        // The old popup is removed in its own transaction, committed before the new one is added.
        transaction.commitAllowingStateLoss()
    }
    fragmentManager.beginTransaction().run {
        // android.R.id.content is the activity's root content container, so the popup is laid over
        // the whole layout; the tag is what the next alertSelf call searches for.
        add(android.R.id.content, this@alertSelf, this@alertSelf.javaClass.name)
        commitAllowingStateLoss()
    }
    return this
}

fun PopupFragment.closeSelf(context: AppCompatActivity) {
    context.supportFragmentManager.beginTransaction().let {
        this?.let { self ->
            if (self.isPreloadedPopup) {
                it.hide(self)
            } else {
                it.remove(self)
            }
        } ?: Unit

        it.commitAllowingStateLoss()
    }
}

/**
 * These read a Pair's first and second values under these names, as for the (npcId, npcSecurity)
 * pairs built in ImageHandler.
 */
val <A, B> Pair<A, B>.id get() = first
val <A, B> Pair<A, B>.security get() = second

/**
 * Linear scan: if several keys share the value, the first one in iteration order is returned; if
 * none match, NoSuchElementException is thrown.
 */
fun <A, B> HashMap<A, B>.getKey(value: B): A {
    for (entry in entries) {
        if (entry.value == value) {
            return entry.key
        }
    }
    throw NoSuchElementException("Collection contains no element matching the value.")
}

/**
 * One side is kept and the other is shrunk to the nominal ratio. For example, a 1000x500 view
 * whose ratio is above the nominal gets a height of 1000*0.675, giving 1000x675.
 */
fun View.getRealBackgroundSize(): Pair<Int, Int> {
    var width = width
    var height = height
    val widthHeightRatio = width.toFloat() / height

    // If the image screen width is huge.
    if (widthHeightRatio > StoryActivity.WEB_NOMINAL_RATIO) {
        height = (width * 0.675f).toInt()
    }
    // If the image screen height is supstantial.
    else if (widthHeightRatio < StoryActivity.WEB_NOMINAL_RATIO) {
        width = (height * StoryActivity.WEB_NOMINAL_RATIO).toInt()
    }

    return width to height
}

inline fun View.setOnSingleClickListener(crossinline onSafeClick: (View) -> Unit) {
    setOnClickListener(SingleClickListener { onSafeClick(it) })
}

/**
 * Just applies block to the receiver and returns its result.
 */
fun <T, R> T.otherwise(block: (T) -> R): R = block(this)

/**
 * Lengths 3 to 30 inclusive pass.
 */
fun String.isFirstnameValidLength() = (3 <= this.length && 30 >= this.length)
/**
 * Only letters from any script and spaces are allowed, and at least one character is required.
 */
fun String.isFirstnameValidChar() = "[\\p{L} ]+".toRegex().matches(this)
fun String.isValidFirstname() = this.isFirstnameValidLength() && this.isFirstnameValidChar()

/**
 * Depth-first: a child group's tagged descendants are added before the group itself. The root is
 * never checked, and a null tag matches nothing.
 */
fun getViewsByTag(root: ViewGroup, tag: String?): ArrayList<View> {
    val views = arrayListOf<View>()
    val childCount = root.childCount

    (0 until childCount).forEach {
        val child = root.getChildAt(it)

        if (child is ViewGroup) {
            views.addAll(getViewsByTag(child, tag))
        }

        val tagObj = child.tag
        if (tagObj != null && tagObj == tag) {
            views.add(child)
        }
    }

    return views
}

/**
 * There is no lifecycle owner, so the wrapper removes itself after the first delivered value.
 */
fun <T> LiveData<T>.observeOnce(observer: Observer<T>) {
    observeForever(object : Observer<T> {
        override fun onChanged(t: T) {
            observer.onChanged(t)
            removeObserver(this)
        }
    })
}

fun String.isValidEmail(): Boolean {
    return this.isNotEmpty() && Patterns.EMAIL_ADDRESS.matcher(this).matches()
}

/**
 * Schedulers.single() is one shared background thread, so every Single using this runs its work
 * one after another; results arrive on the main thread.
 */
fun <T> Single<T>.schedulers(): Single<T> {
    return this.subscribeOn(Schedulers.single())
        .observeOn(AndroidSchedulers.mainThread())
}
