/*
 * Maps each moment class to an enum constant, so a moment's type can be looked up from its runtime
 * class.
 */
package com.lanvavel.moonlight.models.entities.moments

/**
 * Enum for mapping between moment types and their classes.
 */
enum class MomentEnum(internal var momentClass: Class<out Moment>) {
    NULL(NullMoment::class.java),
    PLACE(PlaceMoment::class.java),
    SCENE(DialogSceneMoment::class.java);

    companion object {
        /**
         * Matching uses exact class equality, so an unlisted class such as plain Moment falls back
         * to NULL.
         */
        fun fromType(momentClass: Class<out Moment>) : MomentEnum {
            MomentEnum.values().forEach { type ->
                if (momentClass == type.momentClass) {
                    return type
                }
            }
            return MomentEnum.NULL
        }
    }
}
