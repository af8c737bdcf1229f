/*
 * Shows a popup about one vampire NPC and, when given, which of its endings were reached. The
 * caller sets npc and ending before the view is created. onViewCreated adds the layout, fills the
 * NPC's image, name, description and action button through initialize, then checks or hides the
 * three ending markers. The action button launches the NPC's package, or opens its store page when
 * that package has no launch intent.
 */
package com.lanvavel.moonlight.fragments.vampire

import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.CheckedTextView
import android.widget.ImageView
import android.widget.TextView

import com.lanvavel.moonlight.Config
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.fragments.PopupFragment
import com.lanvavel.moonlight.models.entities.Endings
import com.lanvavel.moonlight.models.entities.Npc
import com.lanvavel.moonlight.services.api.ApiService
import com.lanvavel.moonlight.utils.otherwise
import com.lanvavel.moonlight.utils.setOnSingleClickListener

class MenuVampiresDescriptionFragment : PopupFragment() {
    /**
     * Read only in onViewCreated; when null, the three ending markers are hidden.
     */
    var ending: Endings? = null
    /**
     * When null, initialize leaves the layout's defaults untouched.
     */
    var npc: Npc? = null

    private fun initialize() {
        npc?.run {
            when (id) {
                // first throws if Config.NPC has no entry with this value, so both names must be
                // present in the map.
                Config.NPC.entries.first { it.value == "vladimir" }.key ->
                    requireView().findViewById<ImageView>(R.id.npc_image)
                        .setImageResource(R.drawable.pnj_standard_vladimir)
                Config.NPC.entries.first { it.value == "beliath" }.key ->
                    requireView().findViewById<ImageView>(R.id.npc_image)
                        .setImageResource(R.drawable.pnj_standard_beliath)
            }

            // Holds the id mapped to "vladimirProduction", if any; that NPC's button is removed
            // from the layout.
            Config.NPC.filter { it.value == "vladimirProduction" }
                .keys.firstOrNull()
                ?.let {
                    if (id == it)
                        requireView().apply {
                            findViewById<Button>(R.id.npc_action).visibility = View.GONE
                        }
                }

            requireView().apply {
                findViewById<TextView>(R.id.npc_name).text = name
                findViewById<TextView>(R.id.npc_description).text = description
                // Builds a drawable name from the NPC's Config.NPC value, e.g. "beliath" gives
                // btn_connect_beliath_xml; getIdentifier returns 0 when no such drawable exists.
                findViewById<Button>(R.id.npc_action).setBackgroundResource(
                    this@MenuVampiresDescriptionFragment.resources.getIdentifier(
                        "btn_connect_" + Config.NPC[this@run.id] + "_xml",
                        "drawable",
                        appActivity.packageName
                    )
                )
                // Opens the NPC's app when installed, otherwise its store page
                findViewById<Button>(R.id.npc_action).setOnSingleClickListener {
                    // The package name is this app's package prefix plus the NPC's Config.NPC
                    // value.
                    val packageApp = "com.lanvavel.moonlight.${Config.NPC[this@run.id]}"
                    this@MenuVampiresDescriptionFragment.context?.packageManager
                        ?.getLaunchIntentForPackage(packageApp)?.also { intent ->

                        // The keys go only to an app signed with this app's certificate
                        if (requireContext().packageManager.checkSignatures(requireContext().packageName, packageApp) == PackageManager.SIGNATURE_MATCH)
                        intent.apply {
                            putExtra(
                                "private_key", ApiService.privateKey
                            )
                            putExtra("public_key", ApiService.publicKey)
                        }

                        // The app is started whether or not the signatures matched; only the
                        // extras depend on the check.
                        startActivity(intent)
                    } ?: run {
                        // The same referrer string is appended to both store URLs below.
                        val referrer =
                            "vladimirProduction_" + ApiService.privateKey + "_" + ApiService.publicKey
                        // The market scheme needs a store app; without one, startActivity throws
                        // and the web page is opened instead, and that second call is not caught.
                        try {
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("market://details?id=$packageApp&referrer=$referrer")
                                )
                            )
                        } catch (_: ActivityNotFoundException) {
                            startActivity(
                                Intent(
                                    Intent.ACTION_VIEW,
                                    Uri.parse("https://play.google.com/store/apps/details?id=$packageApp&referrer=$referrer")
                                )
                            )
                        }
                    }
                }
            }

            // Runs after the GONE above, so the order matters. "vladimir" only hides the button
            // and keeps its space. Any other NPC is made visible unless it was already removed,
            // which keeps "vladimirProduction" gone.
            if (Config.NPC[id] == "vladimir")
                requireView().findViewById<Button>(R.id.npc_action).visibility = View.INVISIBLE
            else if (requireView().findViewById<Button>(R.id.npc_action).visibility != View.GONE)
                requireView().findViewById<Button>(R.id.npc_action).visibility = View.VISIBLE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // initialize looks up npc_image, npc_name and npc_action by id, so this layout is added
        // before it runs.
        addView(R.layout.fragment_menu_vampires_description)

        initialize()

        setupNavigationButtons(NavigationButtonsConfiguration.CLOSE_ONE)

        ending?.let {
            requireView().apply {
                // Each marker mirrors one flag of ending, so any combination can be checked at
                // once.
                findViewById<CheckedTextView>(R.id.positive_end).isChecked = it.positive
                findViewById<CheckedTextView>(R.id.neutral_end).isChecked = it.neutral
                findViewById<CheckedTextView>(R.id.negative_end).isChecked = it.negative
            }
        } ?: otherwise {
            requireView().run {
                // With no ending, the markers are removed rather than shown unchecked.
                findViewById<CheckedTextView>(R.id.positive_end).visibility = View.GONE
                findViewById<CheckedTextView>(R.id.neutral_end).visibility = View.GONE
                findViewById<CheckedTextView>(R.id.negative_end).visibility = View.GONE
            }
        }
    }
}
