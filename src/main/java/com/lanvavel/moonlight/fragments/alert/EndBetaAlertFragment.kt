/*
 * Shows the end-of-beta popup by inflating its binding directly into the popup content, offering
 * only the previous navigation button, and binds the app name into the layout's vampireName
 * variable.
 */
package com.lanvavel.moonlight.fragments.alert

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.databinding.FragmentEndBetaBinding
import com.lanvavel.moonlight.fragments.PopupFragment

class EndBetaAlertFragment : PopupFragment(false, false, false) {

    private lateinit var mBinding: FragmentEndBetaBinding

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // mBinding is lateinit and assigned only here, so nothing may read it before
        // onViewCreated.
        mBinding = FragmentEndBetaBinding.inflate(LayoutInflater.from(requireActivity()), contentView, true)
        addView(mBinding.root)
        setupNavigationButtons(NavigationButtonsConfiguration.PREVIOUS)

        mBinding.vampireName = getString(R.string.app_name)
    }
}
