package com.lanvavel.moonlight

import com.lanvavel.moonlight.managers.RatingManager
import com.lanvavel.moonlight.managers.SfxManager
import com.lanvavel.moonlight.models.repositories.ProfileRepository
import com.lanvavel.moonlight.models.repositories.ReplayRepository
import com.lanvavel.moonlight.models.repositories.SessionRepository
import com.lanvavel.moonlight.models.repositories.StoryRepository
import com.lanvavel.moonlight.models.viewmodels.ProfileViewModel
import com.lanvavel.moonlight.models.viewmodels.ReplayViewModel
import com.lanvavel.moonlight.models.viewmodels.SessionViewModel
import com.lanvavel.moonlight.services.api.ApiService
import org.koin.android.ext.koin.androidContext
import org.koin.android.viewmodel.dsl.viewModel
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * Repositories are singles, so every view model built by get() shares one instance wrapping
 * ApiService.api.
 */
val sessionModule: Module = module {
    single { SessionRepository(ApiService.api) }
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

val storyModule: Module = module {
    single { StoryRepository(ApiService.api) }
}

val soundManagerModule: Module = module {
    // androidContext() resolves only when Koin was started with an Android context registered;
    // otherwise creating this single fails.
    single { SfxManager(androidContext()) }
}

val ratingManagerModule: Module = module {
    single { RatingManager(androidContext()) }
}
