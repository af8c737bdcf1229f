/*
 * Reads a JSON file named by the srcFile attribute while the view is being built, parses it with
 * Gson into a Credits tree, and walks that tree depth-first, appending one inflated row per entry
 * to this layout. A node's depth picks the handler that draws its name: 0 is the title, 1 a
 * section and 2 a subsection. Contributor names always use the depth-3 handler. Each handler
 * appends to the end of the layout, so rows appear in traversal order.
 */
package com.lanvavel.moonlight.views

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.res.getResourceIdOrThrow
import androidx.core.view.children
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.models.entities.credits.Credits
import com.google.gson.GsonBuilder

class CreditsView(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    /**
     * Keys are tree depths. A node deeper than 3 has no handler, so it and its contributors add no
     * row.
     */
    private val handledSections = mapOf(
        0 to this::titleHandler,
        1 to this::sectionHandler,
        2 to this::subSectionHandler,
        3 to this::contributerHandler
    )

    init {
        val styledAttributes = context.theme.obtainStyledAttributes(attrs, R.styleable.CreditsView, 0, 0)
        // getResourceIdOrThrow throws if the srcFile attribute is missing. The id is read before
        // recycle, because the typed array can't be used after recycling.
        val creditsJsonStream = resources.openRawResource(styledAttributes.getResourceIdOrThrow(R.styleable.CreditsView_srcFile))
        styledAttributes.recycle()
        // use closes the reader after the whole file is read.
        val creditsJson = creditsJsonStream.bufferedReader().use { it.readText() }
        val credits = GsonBuilder().create().fromJson(creditsJson, Credits::class.java)
        addCredits(credits, 0)
    }

    // Each depth gets its own handler; contributors always use the deepest one
    private fun addCredits(credits : Credits, level : Int) {
        if(handledSections.containsKey(level))  {
            handledSections[level]!!(credits.name)
            // keys.max() is 3 here, so every contributor list goes to contributerHandler, whatever
            // its node's depth.
            credits.contributors?.forEach { handledSections[handledSections.keys.max()!!]!!(it) }
        }
        // Recursion runs even at depths with no handler, so the whole tree is visited.
        credits.children?.forEach { addCredits(it, level + 1) }
    }

    private fun titleHandler(titleKey: String){
        resources.getIdentifier(titleKey, "string", context.packageName)
        // attachToRoot is false, so the inflated title isn't in the layout until addView. titleKey
        // never sets any text on it.
        val title = LayoutInflater.from(context).inflate(R.layout.layout_credits_title, this@CreditsView, false) as ConstraintLayout
        this.addView(title)
    }

    private fun sectionHandler(titleKey: String) {
        // getIdentifier returns 0 for an unknown key, and getString(0) then throws
        // Resources.NotFoundException.
        val titleId = resources.getIdentifier(titleKey, "string", context.packageName)
        // Inflating with a root attaches the row and returns the root, so children.last() is how
        // the new row is reached. The layout's root must be a TextView.
        LayoutInflater.from(context).inflate(R.layout.layout_credits_section, this@CreditsView)
        (children.last() as TextView).text = resources.getString(titleId)
    }

    private fun subSectionHandler(titleKey: String) {
        val titleId = resources.getIdentifier(titleKey, "string", context.packageName)
        LayoutInflater.from(context).inflate(R.layout.layout_credits_subsection, this@CreditsView)
        with(children.last() as TextView) {
            text = resources.getString(titleId)
            // Zero is MeasureSpec.UNSPECIFIED, so measuredWidth is the text's natural width. For
            // 300px of text at a 40px text size, the width becomes 340px.
            measure(0, 0)
            layoutParams = LayoutParams(measuredWidth + textSize.toInt(), LayoutParams.WRAP_CONTENT)
            gravity = Gravity.CENTER
        }
    }

    private fun contributerHandler(name: String) {
        // Contributor names are shown as given, not looked up as string resources.
        LayoutInflater.from(context).inflate(R.layout.layout_credits_contributor, this@CreditsView)
        (children.last() as TextView).text = name
    }
}
