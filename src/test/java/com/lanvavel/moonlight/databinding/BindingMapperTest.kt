/*
 * Checks that the data binding mapper produces the expected generated class for each listed
 * layout. It inflates each layout through DataBindingUtil, runs its bindings, and checks by
 * reflection that every public View field is set. It also binds a view inflated without the mapper
 * and expects the same class, since that class is identified from the root's tag. The plain
 * Application is configured, and the inflater uses a themed context so theme attributes in the
 * layouts resolve. It ends by checking that the isFastRegister variable is accepted only by a
 * binding that declares it.
 */
package com.lanvavel.moonlight.databinding

import android.app.Application
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import com.lanvavel.moonlight.BR
import com.lanvavel.moonlight.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class BindingMapperTest {

    private val inflater = LayoutInflater.from(ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme))

    @Test
    fun mapperBindsEveryDataBindingLayout() {
        val layouts = mapOf(
            R.layout.activity_login to ActivityLoginBindingImpl::class.java,
            R.layout.fragment_account to FragmentAccountBindingImpl::class.java,
            R.layout.fragment_bank to FragmentBankBindingImpl::class.java,
            R.layout.fragment_bank_transaction_result to FragmentBankTransactionResultBindingImpl::class.java,
            R.layout.fragment_confirm_intro_replay to FragmentConfirmIntroReplayBindingImpl::class.java,
            R.layout.fragment_end_beta to FragmentEndBetaBindingImpl::class.java,
            R.layout.fragment_menu_journal_replay_chapter to FragmentMenuJournalReplayChapterBindingImpl::class.java,
            R.layout.fragment_popup_prompt_finalize_registration to FragmentPopupPromptFinalizeRegistrationBindingImpl::class.java,
            R.layout.fragment_popup_prompt_pub_reward to FragmentPopupPromptPubRewardBindingImpl::class.java,
            R.layout.fragment_popup_prompt_storyline_end to FragmentPopupPromptStorylineEndBindingImpl::class.java,
            R.layout.fragment_popup_prompt_wallet_empty to FragmentPopupPromptWalletEmptyBindingImpl::class.java,
            R.layout.fragment_popup_wallet_empty to FragmentPopupWalletEmptyBindingImpl::class.java,
            R.layout.fragment_pub_reward to FragmentPubRewardBindingImpl::class.java,
            R.layout.fragment_register_complete to FragmentRegisterCompleteBindingImpl::class.java,
            R.layout.fragment_register_email_and_login to FragmentRegisterEmailAndLoginBindingImpl::class.java,
            R.layout.fragment_wait_next_chapter to FragmentWaitNextChapterBindingImpl::class.java,
            R.layout.layout_loader_live2d to LayoutLoaderLive2dBindingImpl::class.java
        )
        for ((layout, impl) in layouts) {
            // The layout's entry name labels each assertion message.
            val name = inflater.context.resources.getResourceEntryName(layout)

            val binding = DataBindingUtil.inflate<ViewDataBinding>(inflater, layout, null, false)
            assertEquals(name, impl, binding.javaClass)
            // Runs the binding expressions at once, so an error in them fails this layout.
            binding.executePendingBindings()
            // every view the binding declares is found in the layout, by its tag or its id
            binding.javaClass.fields.filter { View::class.java.isAssignableFrom(it.type) }.forEach {
                assertNotNull("$name: ${it.name}", it.get(binding))
            }

            // a layout inflated without the mapper is recognised by its root tag
            val bound = DataBindingUtil.bind<ViewDataBinding>(inflater.inflate(layout, null, false))
            assertEquals(name, impl, bound!!.javaClass)
        }

        // isFastRegister has its own id, so it is set on the register bindings and refused by the others
        val register = FragmentRegisterEmailAndLoginBinding.inflate(inflater)
        // setVariable returns true when the binding declares the variable. With false, the valid
        // button shows the next string.
        assertTrue(register.setVariable(BR.isFastRegister, false))
        register.executePendingBindings()
        assertEquals(inflater.context.getString(R.string.next), register.registerValid.text.toString())
        // The bank binding does not declare isFastRegister, so setVariable returns false.
        assertFalse(FragmentBankBinding.inflate(inflater).setVariable(BR.isFastRegister, true))
    }
}
