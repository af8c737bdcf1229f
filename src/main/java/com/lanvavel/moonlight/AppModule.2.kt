package com.lanvavel.moonlight

import com.lanvavel.moonlight.models.repositories.StoryRepository
import com.lanvavel.moonlight.models.repositories.StorylineRepository
import com.lanvavel.moonlight.models.repositories.SupportRepository
import com.lanvavel.moonlight.models.repositories.UserRepository
import com.lanvavel.moonlight.models.viewmodels.StoryViewModel
import com.lanvavel.moonlight.models.viewmodels.StorylineViewModel
import com.lanvavel.moonlight.models.viewmodels.SupportViewModel
import com.lanvavel.moonlight.models.viewmodels.UserViewModel
import com.lanvavel.moonlight.services.api.ApiService
import org.koin.android.viewmodel.dsl.viewModel
import org.koin.dsl.module

val storyModule = module {
    // One repository per Koin container, shared by every view model that asks for it; all four
    // repositories use the same ApiService.api.
    single { StoryRepository(api = ApiService.api) }
    // get() resolves the StoryRepository single, so this module must be loaded before the view
    // model is requested.
    viewModel { StoryViewModel(repository = get()) }
}

val storylineModule = module {
    single { StorylineRepository(api = ApiService.api) }
    viewModel { StorylineViewModel(repository = get()) }
}

val supportModule = module {
    single { SupportRepository(api = ApiService.api) }
    viewModel { SupportViewModel(repository = get()) }
}

val userModule = module {
    single { UserRepository(api = ApiService.api) }
    viewModel { UserViewModel(repository = get()) }
}
