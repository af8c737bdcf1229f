/*
 * Shows the NPCs from the activity-shared NpcViewModel as a horizontal RecyclerView inside the
 * popup frame. Each time the list is emitted, it is sorted by NPC id and handed to the adapter.
 * The click handler is wired again, StartSnapHelper is attached once, and the activity is told
 * that loading ended. Tapping an NPC opens a MenuVampiresDescriptionFragment popup that carries
 * the NPC and the ending.
 */
package com.lanvavel.moonlight.fragments.vampire

import android.os.Bundle
import android.view.View
import androidx.core.view.children
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.adapters.MenuVampiresItemAdapter
import com.lanvavel.moonlight.fragments.PopupFragment
import com.lanvavel.moonlight.models.entities.PublicNpc
import com.lanvavel.moonlight.models.viewmodels.NpcViewModel
import org.koin.android.viewmodel.ext.android.sharedViewModel

/**
 * The vampires menu of a connected player: the NPCs come from the server with their lock and the
 * endings the player reached.
 */
class MenuVampiresFragment : PopupFragment(true) {
    /**
     * sharedViewModel gives the hosting activity's instance, so the NPC data outlives this popup
     * and is shared with other fragments of that activity.
     */
    private val mViewModel by sharedViewModel<NpcViewModel>()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // contentView is set by PopupFragment.onCreateView, and this layout must be inflated into
        // it before npc_list can be found a few lines below.
        addView(R.layout.fragment_menu_vampires)
        appActivity.loadingObserver(mViewModel)

        val adapter = MenuVampiresItemAdapter()
        val helper = StartSnapHelper()
        val list = requireView().findViewById<RecyclerView>(R.id.npc_list)

        // A null emission becomes an empty list, which leaves the adapter empty.
        mViewModel.npc.observe(viewLifecycleOwner, Observer<List<PublicNpc>> { npcs ->
            adapter.publicNpcs = npcs.orEmpty().sortedBy { it.npc.id }

            adapter.onClickNpc = { npc, ending ->
                appActivity.addPopup(
                    MenuVampiresDescriptionFragment().also {
                        it.npc = npc
                        it.ending = ending
                    },
                )
            }

            list.adapter = adapter
            list.layoutManager = LinearLayoutManager(appActivity, LinearLayoutManager.HORIZONTAL, false)

            // post defers the work until the list has laid out its children. The onFlingListener
            // check stops a later emission from attaching a snap helper a second time.
            list.post {
                if (list.onFlingListener == null) {
                    helper.attachToRecyclerView(list)
                }

                // A negative velocity of twice the first child's width flings toward the start.
                // When the list has no children, nothing happens.
                list.children.firstOrNull()?.let { list.fling(-it.width * 2, 0) }
            }

            appActivity.finishedLoading(MenuVampiresFragment::class)
        })

        // Flag 5 is PREVIOUS (1) plus CLOSE_ALL (4). So the previous and close-all buttons are
        // shown, and close-one is hidden.
        setupNavigationButtons(NavigationButtonsConfiguration.CLOSE_ALL_AND_PREVIOUS)
    }
}
