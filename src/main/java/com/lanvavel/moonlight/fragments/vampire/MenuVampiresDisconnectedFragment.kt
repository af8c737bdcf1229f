/*
 * Shows the game's NPCs as a horizontally scrolling popup list, built from the static Config.NPC
 * table combined with the storylines observed in the shared StorylineViewModel. Each emission of
 * storylines rebuilds the adapter's entries, marks each NPC as ended or not, fills its description
 * from a matching storyline, and then re-binds the list. After layout, a start snap helper is
 * attached once and the list is flung back toward its start. Tapping an entry opens a description
 * popup for that NPC.
 */
package com.lanvavel.moonlight.fragments.vampire

import android.os.Bundle
import android.view.View
import androidx.core.view.children
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvavel.moonlight.Config
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.adapters.MenuVampiresItemAdapter
import com.lanvavel.moonlight.fragments.PopupFragment
import com.lanvavel.moonlight.models.entities.Npc
import com.lanvavel.moonlight.models.entities.PublicNpc
import com.lanvavel.moonlight.models.entities.StorylineWithNpc
import com.lanvavel.moonlight.models.viewmodels.StorylineViewModel
import org.koin.android.viewmodel.ext.android.sharedViewModel

class MenuVampiresDisconnectedFragment : PopupFragment(true) {
    private val mViewModel by sharedViewModel<StorylineViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        addView(R.layout.fragment_menu_vampires)
        appActivity.loadingObserver(mViewModel)

        val adapter = MenuVampiresItemAdapter()
        val helper = StartSnapHelper()

        mViewModel.getStorylines().observe(this, Observer<List<StorylineWithNpc>> { storylines ->
            adapter.publicNpcs =
                Config.NPC.map {
                    // true when no storyline exists for this NPC
                    val ended = storylines.none { storyline -> storyline.npc?.id == it.key }
                    // The map value is a string resource name, resolved at runtime through
                    // getIdentifier in the activity's package.
                    val name =
                        getString(
                            resources.getIdentifier(
                                it.value,
                                "string",
                                activity?.packageName,
                            ),
                        )

                    PublicNpc(
                        ended,
                        Npc(id = it.key, name = name, description = storylines.firstOrNull { storyline -> storyline.npc?.id == it.key }?.npc?.description ?: ""),
                        null,
                    )
                }.sortedBy { it.npc.id }

            adapter.onClickNpc = { npc, ending ->
                appActivity.addPopup(
                    MenuVampiresDescriptionFragment().also {
                        it.npc = npc
                        it.ending = ending
                    },
                )
            }

            requireView().findViewById<RecyclerView>(R.id.npc_list).adapter = adapter
            requireView().findViewById<RecyclerView>(R.id.npc_list).layoutManager = LinearLayoutManager(appActivity, LinearLayoutManager.HORIZONTAL, false)

            // Posting defers the work until after layout, so children exist and have real widths.
            requireView().findViewById<RecyclerView>(R.id.npc_list).post {
                // The observer can fire repeatedly, and SnapHelper throws if the view already
                // holds a different fling listener, so the helper is attached only while none is
                // set.
                if (requireView().findViewById<RecyclerView>(R.id.npc_list).onFlingListener == null) {
                    helper.attachToRecyclerView(requireView().findViewById<RecyclerView>(R.id.npc_list))
                }

                if (requireView().findViewById<RecyclerView>(R.id.npc_list).children.firstOrNull() != null) {
                    // A negative velocity scrolls toward the start; a 300-pixel-wide first child
                    // gives fling(-600, 0).
                    requireView().findViewById<RecyclerView>(R.id.npc_list).fling(-requireView().findViewById<RecyclerView>(R.id.npc_list).children.first().width * 2, 0)
                }
            }

            appActivity.finishedLoading(MenuVampiresFragment::class)
        })

        setupNavigationButtons(
            NavigationButtonsConfiguration.CLOSE_ALL_AND_PREVIOUS,
        )
    }
}
