/*
 * Shows a support popup where the user picks a contact question from a spinner and types a
 * message, then sends both. The send button is enabled only when a real question is selected and
 * the text is not blank; spinner selection and text edits both call updateSendButton to re-check
 * this. The spinner starts with a single placeholder entry and is rebuilt each time FAQ data
 * arrives, keeping only questions flagged as contact. Clicking send passes the selected id and the
 * text to SupportViewModel, and a true messageSuccess swaps the popup for a success message,
 * resets the view model and clears the text.
 */
package com.lanvavel.moonlight.fragments.option

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.EditText
import androidx.lifecycle.Observer
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.activities.ApplicationActivity
import com.lanvavel.moonlight.adapters.SupportAdapter
import com.lanvavel.moonlight.fragments.PopupFragment
import com.lanvavel.moonlight.fragments.alert.MessageFragment
import com.lanvavel.moonlight.models.entities.Question
import com.lanvavel.moonlight.models.viewmodels.FaqViewModel
import com.lanvavel.moonlight.models.viewmodels.SupportViewModel
import com.lanvavel.moonlight.utils.setOnSingleClickListener
import com.lanvavel.moonlight.views.ClosableSpinner
import org.koin.android.viewmodel.ext.android.viewModel

class SupportFragment : PopupFragment(true), AdapterView.OnItemSelectedListener {
    /**
     * Id of the chosen question, or null while the placeholder or nothing is selected; both the
     * send button state and the click handler depend on it.
     */
    private var mSelectedItem: Int? = null
    private val mFaqViewModel by viewModel<FaqViewModel>()
    private val mSupportViewModel by viewModel<SupportViewModel>()
    /**
     * Reassigned whenever FAQ data arrives, so onItemSelected always resolves positions against
     * the adapter currently on the spinner.
     */
    lateinit var adapter: SupportAdapter

    /**
     * For example, a selected question with a message of only spaces leaves the button disabled,
     * because isNotBlank is false.
     */
    private fun updateSendButton() = requireView().findViewById<Button>(R.id.support_action).apply {
        val hasText = requireView().findViewById<EditText>(R.id.support_message).text?.isNotBlank() == true
        isEnabled = mSelectedItem != null && hasText
    }

    override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
        val item = adapter.getItem(position)
        // The placeholder entry (id -1) counts as no selection
        mSelectedItem = item?.id.takeIf { it != -1 }
        updateSendButton()
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
        mSelectedItem = null
        updateSendButton()
    }

    override fun onPause() {
        requireView().findViewById<ClosableSpinner>(R.id.support_question).close()
        super.onPause()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        addView(R.layout.fragment_support)
        setupNavigationButtons(PopupFragment.NavigationButtonsConfiguration.CLOSE_ALL_AND_PREVIOUS)
        requireView().findViewById<ClosableSpinner>(R.id.support_question).let { spinner ->
            spinner.onItemSelectedListener = this

            requireView().findViewById<EditText>(R.id.support_message).addTextChangedListener(object: TextWatcher {
                override fun afterTextChanged(editable: Editable?) { updateSendButton() }
                override fun beforeTextChanged(editable: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(editable: CharSequence?, start: Int, before: Int, count: Int) {}
            })

            // Placeholder-only adapter, so the spinner shows its prompt before any FAQ data has
            // loaded.
            adapter = SupportAdapter(requireContext(), listOf(Question(-1, -1, getString(R.string.support_selector), "", "", false, false, false, false)).toTypedArray())
            spinner.adapter = adapter

            mFaqViewModel.getData().observe(this, Observer {
                // The placeholder goes back in at position 0 on every update, so the default
                // selection after a rebuild is the "no selection" entry.
                val questions = mutableListOf(Question(-1, -1, getString(R.string.support_selector), "", "", false, false, false, false))
                it.forEach { faqData -> faqData.questions.forEach { if (it.contact) questions.add(it) } }
                adapter = SupportAdapter(requireContext(), questions.toTypedArray())
                requireView().findViewById<ClosableSpinner>(R.id.support_question).apply {
                    adapter = this@SupportFragment.adapter

                    post {
                        // Posted so that measuredHeight is read after layout; the dropdown is then
                        // offset down by the spinner's own height.
                        dropDownVerticalOffset = measuredHeight
                    }
                }
            })

            mSupportViewModel.messageSuccess.observe(this, Observer {
                if (it) {
                    val msg = MessageFragment.newInstance(
                        getString(R.string.support_message_sent),
                        MessageFragment.MessageType.SUCCESS
                    )
                    (activity as? ApplicationActivity)?.replacePopup(msg)

                    mSupportViewModel.reset()
                    // Clearing the text fires the text watcher, which disables the send button
                    // again.
                    requireView().findViewById<EditText>(R.id.support_message).text.clear()
                }
            })

            requireView().findViewById<Button>(R.id.support_action).setOnSingleClickListener {
                val message = requireView().findViewById<EditText>(R.id.support_message).text.toString()
                // If no question is selected, the click sends nothing.
                mSelectedItem?.let { selectedItem ->
                    mSupportViewModel.addQuestion(selectedItem, message)
                }
            }

            // Sets the initial button state, since no selection or text event has fired yet.
            updateSendButton()
        }
    }
}
