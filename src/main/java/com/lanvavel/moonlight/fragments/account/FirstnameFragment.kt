package com.lanvavel.moonlight.fragments.account

/**
 * Keys for this fragment's argument bundle.
 */
private const val ARG_STORY = "story"
private const val ARG_STORY_IS_STARTED = "story_is_started"
private const val ARG_LOAD_STORY = "load_story"
