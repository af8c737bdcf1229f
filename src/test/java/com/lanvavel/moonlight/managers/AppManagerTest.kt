/*
 * Checks the order in which AppManager.getApiKeys picks the key pair. Values stored with setPref
 * win over the intent's "public_key" and "private_key" extras. Those extras win over the pair
 * ("anonymous", "anonymous") that comes back when neither is present.
 */
package com.lanvavel.moonlight.managers

import android.content.Intent
import com.lanvavel.moonlight.Config
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppManagerTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun keysComeFromThePreferencesThenTheIntentThenAnonymous() {
        val manager = AppManager(RuntimeEnvironment.getApplication())
        val withKeys = Intent().putExtra("public_key", "intent-public").putExtra("private_key", "intent-private")

        // Nothing stored, no sibling app installed
        assertEquals(Pair("anonymous", "anonymous"), manager.getApiKeys(Intent()))
        assertEquals(Pair("intent-public", "intent-private"), manager.getApiKeys(withKeys))

        manager.setPref(Config.publicKey, "stored-public")
        manager.setPref(Config.privateKey, "stored-private")
        // The intent still carries keys here, so this shows that stored preferences take
        // precedence rather than only filling a gap.
        assertEquals(Pair("stored-public", "stored-private"), manager.getApiKeys(withKeys))
    }
}
