package com.lanvavel.moonlight.models.viewmodels

/**
 * The home screen's view model; it holds only the shared loading and error state.
 */
class HomeViewModel : ApplicationViewModel()
