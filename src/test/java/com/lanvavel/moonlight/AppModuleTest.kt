/*
 * A Robolectric test that starts Koin with appModule on the test Application and asks it for the
 * managers, the player data and each view model. assertSame checks that PlayerData and AppManager
 * come back as one shared instance; every other get passes as long as Koin can build the type and
 * all its dependencies, since a missing definition throws. Koin is stopped both before starting
 * and after the test, so each run begins without a global Koin context.
 */
package com.lanvavel.moonlight

import com.lanvavel.moonlight.managers.AppManager
import com.lanvavel.moonlight.managers.Live2dManager
import com.lanvavel.moonlight.managers.LocaleManager
import com.lanvavel.moonlight.managers.MusicManager
import com.lanvavel.moonlight.managers.RatingManager
import com.lanvavel.moonlight.managers.SfxManager
import com.lanvavel.moonlight.models.entities.PlayerData
import com.lanvavel.moonlight.models.viewmodels.BankTransactionViewModel
import com.lanvavel.moonlight.models.viewmodels.EpisodeReportViewModel
import com.lanvavel.moonlight.models.viewmodels.FacebookViewModel
import com.lanvavel.moonlight.models.viewmodels.FaqViewModel
import com.lanvavel.moonlight.models.viewmodels.MarketingViewModel
import com.lanvavel.moonlight.models.viewmodels.NpcViewModel
import com.lanvavel.moonlight.models.viewmodels.PictureViewModel
import com.lanvavel.moonlight.models.viewmodels.ProfileViewModel
import com.lanvavel.moonlight.models.viewmodels.ReplayViewModel
import com.lanvavel.moonlight.models.viewmodels.SessionViewModel
import com.lanvavel.moonlight.models.viewmodels.StoryViewModel
import com.lanvavel.moonlight.models.viewmodels.StorylineViewModel
import com.lanvavel.moonlight.models.viewmodels.SupportViewModel
import com.lanvavel.moonlight.models.viewmodels.UserViewModel
import org.junit.After
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.android.ext.koin.androidContext
import org.koin.core.context.startKoin
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Koin started with appModule resolves every type that the activities, fragments, views and
 * services inject; a type defined twice would stop startKoin.
 */
@RunWith(RobolectricTestRunner::class)
class AppModuleTest {

    /**
     * Runs after each test, even a failing one, so the global Koin context started below does not
     * leak into later test classes.
     */
    @After
    fun tearDown() = stopKoin()

    @Test
    fun appModuleResolvesEveryInjectedType() {
        // Clears any context already running, since startKoin throws when a global Koin context
        // has been started.
        stopKoin()
        val koin = startKoin {
            // Gives the definitions that need an Android Context the Robolectric Application.
            androidContext(RuntimeEnvironment.getApplication())
            modules(appModule)
        }.koin

        // Singles: one instance for every screen
        assertSame(koin.get<PlayerData>(), koin.get<PlayerData>())
        assertSame(koin.get<AppManager>(), koin.get<AppManager>())
        koin.get<LocaleManager>()
        koin.get<RatingManager>()
        koin.get<Live2dManager>()
        koin.get<MusicManager>()
        koin.get<SfxManager>()

        // View models are resolved as plain types; each get builds one together with its
        // dependencies and fails the test if any is missing.
        koin.get<BankTransactionViewModel>()
        koin.get<EpisodeReportViewModel>()
        koin.get<FacebookViewModel>()
        koin.get<FaqViewModel>()
        koin.get<MarketingViewModel>()
        koin.get<NpcViewModel>()
        koin.get<PictureViewModel>()
        koin.get<ProfileViewModel>()
        koin.get<ReplayViewModel>()
        koin.get<SessionViewModel>()
        koin.get<StoryViewModel>()
        koin.get<StorylineViewModel>()
        koin.get<SupportViewModel>()
        koin.get<UserViewModel>()
    }
}
