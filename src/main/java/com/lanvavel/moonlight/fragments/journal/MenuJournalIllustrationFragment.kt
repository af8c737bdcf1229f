/*
 * Shows one picture in a popup. Assigning `picture` loads its image into the `illu_img` view
 * through `ImageHandler`, using the picture's format, id, security and version. The layout is
 * added in `onViewCreated`, so `picture` may only be assigned after that: `loadIllu` calls
 * `requireView`, which throws while the view is absent.
 */
package com.lanvavel.moonlight.fragments.journal

import android.os.Bundle
import android.view.View
import android.widget.ImageView

import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.fragments.PopupFragment
import com.lanvavel.moonlight.models.entities.PictureData
import com.lanvavel.moonlight.utils.ImageHandler

class MenuJournalIllustrationFragment : PopupFragment(true) {

    /*
    field
     */
    var picture : PictureData? = null
        set(value) {
            field = value
            // Runs on every assignment, including null and a repeat of the same picture.
            loadIllu()
        }

    /*
    local
     */
    private fun loadIllu()
    {
        requireView().findViewById<ImageView>(R.id.illu_img).clearAnimation()
        // A null picture loads nothing, so the image from an earlier picture stays shown.
        picture?.let { picture ->
            ImageHandler.getSharedInstance(context!!).load(
                ImageHandler.formatedJPG(
                    ImageHandler.ImageMLType.PICTURE,
                    "web/normal",
                    picture.format,
                    picture.id,
                    picture.security,
                    picture.version
                )
            )
                    .noFade()
                    .into(requireView().findViewById<ImageView>(R.id.illu_img))
        }
    }

    /*
    Override method
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addView(R.layout.fragment_illustration)
        setupNavigationButtons(NavigationButtonsConfiguration.CLOSE_ONE)
    }
}
