/*
 * Lists the FAQ through FaqViewModel and sends support messages through SupportViewModel. A
 * question flagged contact is accepted; id -1 is refused.
 */
package com.lanvavel.moonlight.models.viewmodels

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The options' view models: FAQ and support message.
 */
@RunWith(RobolectricTestRunner::class)
class OptionsViewModelTest : ServerTest() {

    @Test
    fun faqQuestionsAreListedAndAnsweredBySupport() {
        signIn()
        val faq = await(viewModel<FaqViewModel>().getData())
        // first throws if no question in any category has contact set.
        val question = faq.flatMap { it.questions }.first { it.contact }
        val support = viewModel<SupportViewModel>()
        support.addQuestion(question.id, "I lost my points.")
        // takeIf turns a false answer into null, so await keeps polling until a true arrives or
        // the wait runs out.
        assertTrue(await { support.messageSuccess.value?.takeIf { it } })
        support.messageSuccess.value = null
        support.addQuestion(-1, "Unknown")
        assertFalse(await { support.messageSuccess.value })
    }
}
