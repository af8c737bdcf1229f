/*
 * Lists the languages from `Config.AVAILABLE_LANGUAGES` in a two-column grid inside a popup.
 * `onViewCreated` builds the adapter from that map and registers this fragment as its click
 * listener. A tap resolves the position through the adapter and hands the item's value to the
 * activity's `setNewLocale`.
 */
package com.lanvavel.moonlight.fragments.option

import android.os.Bundle
import android.view.View

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.lanvavel.moonlight.Config
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.adapters.Language
import com.lanvavel.moonlight.adapters.LanguageSelectAdapter
import com.lanvavel.moonlight.fragments.PopupFragment

class LanguageSelectFragment : PopupFragment(true), LanguageSelectAdapter.ItemClickListener {

    /* adapter */
    var adapter: LanguageSelectAdapter? = null

    /*
    Override method
     */
    override fun onItemClick(view: View, position: Int) {
        // If the adapter is not yet set, the tap is ignored and the locale stays unchanged.
        this.adapter?.getItem(position)?.value?.let {
            appActivity.setNewLocale(it)
        }
    }

    /*
    Fragment method
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // add view
        addView(R.layout.fragment_menu_language)

        // get recycler view
        val recyclerView = view.findViewById<RecyclerView>(R.id.settings_language_choices)

        // set grid layout manager
        val gridLayoutManager = GridLayoutManager(recyclerView.context, 2)
        // Two columns, so for example five languages fill three rows, the last holding one cell.
        recyclerView.layoutManager = gridLayoutManager
        this.adapter = LanguageSelectAdapter(
            recyclerView.context,
            Config.AVAILABLE_LANGUAGES.map {
                // Each map entry becomes one cell, in the map's iteration order, with the entry's
                // value passed first and its key second.
                Language(it.value, it.key)
            }.toTypedArray()
        )
        // This registration is how item taps reach `onItemClick` on this fragment.
        this.adapter?.setClickListener(this)
        recyclerView.adapter = this.adapter

        // navigation buttons
        setupNavigationButtons(NavigationButtonsConfiguration.CLOSE_ALL_AND_PREVIOUS)
    }
}
