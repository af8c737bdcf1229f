package com.lanvavel.moonlight

import com.lanvavel.moonlight.managers.BillingManager
import com.lanvavel.moonlight.models.repositories.BankTransactionRepository
import com.lanvavel.moonlight.models.repositories.EpisodeReportRepository
import com.lanvavel.moonlight.models.repositories.FacebookRepository
import com.lanvavel.moonlight.models.viewmodels.BankTransactionViewModel
import com.lanvavel.moonlight.models.viewmodels.EpisodeReportViewModel
import com.lanvavel.moonlight.services.api.ApiService
import com.lanvavel.moonlight.services.api.BankApiService
import org.koin.android.ext.koin.androidContext
import org.koin.android.viewmodel.dsl.viewModel
import org.koin.dsl.module

val sessionModule = module { sessionModuleDefinition(this) }

val userModule = module { userModuleDefinition(this) }

val storyModule = module { storyModuleDefinition(this) }

val storylineModule = module { storylineModuleDefinition(this) }

val npcModule = module { npcModuleDefinition(this) }

val pictureModule = module { pictureModuleDefinition(this) }

val profileModule = module { profileModuleDefinition(this) }

val replayModule = module { replayModuleDefinition(this) }

val homeModule = module { homeModuleDefinition(this) }

val episodeReportModule = module {
    // The lambda runs on first request, so this single keeps whatever ApiService.api held at that
    // moment for the container's lifetime.
    single { EpisodeReportRepository(ApiService.api) }
    // Each view model is scoped to its owner's ViewModelStore; get() resolves the constructor
    // argument by type from the loaded modules.
    viewModel { EpisodeReportViewModel(get()) }
}

val managerModule = module { managerModuleDefinition(this) }

val facebookModule = module {
    single { FacebookRepository(ApiService.api) }
}

val billingManagerModule = module {
    // androidContext() works only if startKoin registered an Android context; otherwise resolving
    // BillingManager fails on first use.
    single { BillingManager(androidContext()) }
}

val bankTransactionModule = module {
    // Built on BankApiService.api, captured once on first request like the other repositories.
    single { BankTransactionRepository(BankApiService.api) }
    viewModel { BankTransactionViewModel(get()) }
}

val localeModule = module { localeModuleDefinition(this) }

val faqModule = module { faqModuleDefinition(this) }

val supportModule = module { supportModuleDefinition(this) }

val marketingModule = module { marketingModuleDefinition(this) }

val live2dManagerModule = module { live2dManagerModuleDefinition(this) }

val musicManagerModule = module { musicManagerModuleDefinition(this) }

val soundManagerModule = module { soundManagerModuleDefinition(this) }

val ratingManagerModule = module { ratingManagerModuleDefinition(this) }

/**
 * A module takes effect only when listed here; leaving one out makes its definitions unresolvable.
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
