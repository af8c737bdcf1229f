/*
 * Declares Koin dependency-injection modules and collects them into one list. Most modules
 * register a single repository built on the shared API client, plus a view model that gets that
 * repository through get(). Manager modules build their singletons from the Android context. The
 * remaining modules call a definition function on the module being built, so that function adds
 * its own definitions to it.
 */
package com.lanvavel.moonlight

import com.lanvavel.moonlight.managers.BillingManager
import com.lanvavel.moonlight.managers.RatingManager
import com.lanvavel.moonlight.managers.SfxManager
import com.lanvavel.moonlight.models.repositories.BankTransactionRepository
import com.lanvavel.moonlight.models.repositories.EpisodeReportRepository
import com.lanvavel.moonlight.models.repositories.ProfileRepository
import com.lanvavel.moonlight.models.repositories.ReplayRepository
import com.lanvavel.moonlight.models.repositories.SessionRepository
import com.lanvavel.moonlight.models.repositories.StoryRepository
import com.lanvavel.moonlight.models.repositories.StorylineRepository
import com.lanvavel.moonlight.models.repositories.SupportRepository
import com.lanvavel.moonlight.models.repositories.UserRepository
import com.lanvavel.moonlight.models.viewmodels.BankTransactionViewModel
import com.lanvavel.moonlight.models.viewmodels.EpisodeReportViewModel
import com.lanvavel.moonlight.models.viewmodels.ProfileViewModel
import com.lanvavel.moonlight.models.viewmodels.ReplayViewModel
import com.lanvavel.moonlight.models.viewmodels.SessionViewModel
import com.lanvavel.moonlight.models.viewmodels.StoryViewModel
import com.lanvavel.moonlight.models.viewmodels.StorylineViewModel
import com.lanvavel.moonlight.models.viewmodels.SupportViewModel
import com.lanvavel.moonlight.models.viewmodels.UserViewModel
import com.lanvavel.moonlight.services.api.ApiService
import com.lanvavel.moonlight.services.api.BankApiService
import org.koin.android.ext.koin.androidContext
import org.koin.android.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

val sessionModule: Module = module {
    // A single definition gives one repository per Koin container, shared by every view model that
    // asks for it, and Koin builds it lazily on its first lookup, so ApiService.api is read only
    // then.
    single { SessionRepository(ApiService.api) }
    // get() resolves by the constructor's parameter type, which here is the SessionRepository
    // registered just above; without that single, creating this view model fails.
    viewModel { SessionViewModel(get()) }
}

val replayModule: Module = module {
    single { ReplayRepository(ApiService.api) }
    viewModel { ReplayViewModel(get()) }
}

val profileModule: Module = module {
    single { ProfileRepository(ApiService.api) }
    viewModel { ProfileViewModel(get()) }
}

val soundManagerModule: Module = module {
    // androidContext() only works when a Context was registered at Koin startup; otherwise
    // resolving this manager throws.
    single { SfxManager(androidContext()) }
}

val ratingManagerModule: Module = module {
    single { RatingManager(androidContext()) }
}

val storyModule = module {
    single { StoryRepository(ApiService.api) }
    viewModel { StoryViewModel(get()) }
}

val storylineModule = module {
    single { StorylineRepository(ApiService.api) }
    viewModel { StorylineViewModel(get()) }
}

val supportModule = module {
    single { SupportRepository(ApiService.api) }
    viewModel { SupportViewModel(get()) }
}

val userModule = module {
    single { UserRepository(ApiService.api) }
    viewModel { UserViewModel(get()) }
}

/**
 * The module objects that the module values below run.
 */
private val npcModuleDefinition: (Module) -> Unit = NpcModule
/**
 * Each object is typed as (Module) -> Unit, so it must implement that function type, and calling
 * it runs its definitions against the given module.
 */
private val pictureModuleDefinition: (Module) -> Unit = PictureModule
private val managerModuleDefinition: (Module) -> Unit = ManagerModule
private val marketingModuleDefinition: (Module) -> Unit = MarketingModule
private val musicManagerModuleDefinition: (Module) -> Unit = MusicManagerModule

/**
 * Passing this hands the Module under construction to the function, so whatever it declares ends
 * up in npcModule.
 */
val npcModule = module { npcModuleDefinition(this) }

val pictureModule = module { pictureModuleDefinition(this) }

val homeModule = module { homeModuleDefinition(this) }

val episodeReportModule = module {
    single { EpisodeReportRepository(ApiService.api) }
    viewModel { EpisodeReportViewModel(get()) }
}

val managerModule = module { managerModuleDefinition(this) }

val facebookModule = module { facebookModuleDefinition(this) }

val billingManagerModule = module {
    single { BillingManager(androidContext()) }
}

val bankTransactionModule = module {
    // This repository is built on BankApiService.api rather than ApiService.api, so bank
    // transaction calls go through a separate client.
    single { BankTransactionRepository(BankApiService.api) }
    viewModel { BankTransactionViewModel(get()) }
}

val localeModule = module { localeModuleDefinition(this) }

val faqModule = module { faqModuleDefinition(this) }

val marketingModule = module { marketingModuleDefinition(this) }

val live2dManagerModule = module { live2dManagerModuleDefinition(this) }

val musicManagerModule = module { musicManagerModuleDefinition(this) }

/**
 * Only modules in this list are loaded when the list is given to Koin, so a new module must be
 * added here or its definitions cannot be resolved.
 */
val appModule = listOf(
    managerModule,
    sessionModule,
    userModule,
    storyModule,
    storylineModule,
    npcModule,
    pictureModule,
    profileModule,
    replayModule,
    homeModule,
    facebookModule,
    billingManagerModule,
    bankTransactionModule,
    localeModule,
    faqModule,
    supportModule,
    episodeReportModule,
    marketingModule,
    live2dManagerModule,
    musicManagerModule,
    soundManagerModule,
    ratingManagerModule
)
