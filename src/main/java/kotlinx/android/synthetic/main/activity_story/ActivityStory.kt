/*
 * The view properties that the kotlin-android-extensions plugin generated for layout activity_story (the
 * plugin is gone from Kotlin 2): each one looks its view up with findViewById.
 */
@file:Suppress("unused")

package kotlinx.android.synthetic.main.activity_story

import android.app.Activity
import android.widget.FrameLayout
import android.widget.TextView
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.views.GlorifiedGIFView
import com.lanvavel.moonlight.views.layouts.BubblesLayout
import com.lanvavel.moonlight.views.layouts.NarrationLayout
import com.lanvavel.moonlight.views.layouts.NpcsLayout
import com.lanvavel.moonlight.views.layouts.PlaceNameView
import com.lanvavel.moonlight.views.layouts.PlaceTransitionsLayout
import com.lanvavel.moonlight.views.layouts.SceneTransitionsLayout

val Activity.story_npcs_layout: NpcsLayout get() = findViewById(R.id.story_npcs_layout)

val Activity.story_place_transitions_layout: PlaceTransitionsLayout get() = findViewById(R.id.story_place_transitions_layout)

val Activity.story_place_name_layout: PlaceNameView get() = findViewById(R.id.story_place_name_layout)

val Activity.story_bubbles_layout: BubblesLayout get() = findViewById(R.id.story_bubbles_layout)

val Activity.story_narration_layout: NarrationLayout get() = findViewById(R.id.story_narration_layout)

val Activity.dialog_response_index: TextView get() = findViewById(R.id.dialog_response_index)

val Activity.story_responses_player_name: TextView get() = findViewById(R.id.story_responses_player_name)

val Activity.story_responses_layout: SceneTransitionsLayout get() = findViewById(R.id.story_responses_layout)

val Activity.loading_rose: GlorifiedGIFView get() = findViewById(R.id.loading_rose)

/** The master layout's container, into which activity_story is inflated (ApplicationActivity.setContentView). */
val Activity.master_content: FrameLayout get() = findViewById(R.id.master_content)
