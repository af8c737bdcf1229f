package com.lanvavel.moonlight.utils

/**
 * Vampire resource name
 */
internal object ApplicationVampireResourceName : () -> String {
    /**
     * Invoke Vlad's resource name
     */
    override fun invoke(): String {
        // Every call returns this same constant; nothing is looked up.
        return "pnj_standard_vladimir"
    }
}
