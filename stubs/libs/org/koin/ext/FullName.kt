// Stand-in for the `fullName` extension of later Koin versions (Koin 2.0.1, which the app uses,
// only has getFullName()): the same name, as a property.
package org.koin.ext

import kotlin.reflect.KClass

/** The class's full name, as [getFullName] gives it. */
val KClass<*>.fullName: String
    get() = getFullName()
