package com.lanvavel.moonlight.delegates

import androidx.lifecycle.Observer

import com.lanvavel.moonlight.activities.ApplicationActivity
import com.lanvavel.moonlight.fragments.alert.Live2dLoaderFragment
import com.lanvavel.moonlight.managers.Live2dManager
import com.lanvavel.moonlight.models.entities.Npc

import org.koin.core.KoinComponent
import org.koin.ext.getFullName

/*
 * This is used to check that the Live2d resources of the given characters are available,
 * showing a loader while they are being updated.
 */
open class Live2dNpcsCheckerHandler(val activity: ApplicationActivity) : KoinComponent {
    /*
     * Manager used to update the Live2d resources.
     */
    private var mLive2dManager: Live2dManager = getKoin().rootScope.get()

    private val loaderObserver = Observer<Boolean> {
        // A false value means the resources are not up to date and the loader popup is added.
        // A true value adds nothing. The observer follows the activity's lifecycle.
        if (!it) {
            // Here we display the Live2dLoader Fragment part.
            activity.addPopup(
                Live2dLoaderFragment(),
                Live2dLoaderFragment::class.getFullName()
            )
        }
    }

    /*
     * This function is used to check the Live2d resources of the given characters.
     */
    fun checkForList(npcs: List<Npc>) {
        // Reset first, then observe, then update, so the observer is in place before this update
        // reports its state.
        mLive2dManager.reset()

        // We observe the Live2d updates and display the Loader overlay when the resources are not up to date.
        // One observer for every call, so the checks of each resume do not pile up.
        mLive2dManager.observeUpdate(activity, loaderObserver)

        // Here we update the Live2dResources.
        mLive2dManager.updateLive2dResources(npcs)
    }
}
