/*
 * Keeps the current Session and publishes it through observableSession. Replacing the session or
 * changing the Facebook flag posts it to observers, and email and isRegistered are recomputed from
 * session.user on each read.
 */
package com.lanvavel.moonlight.models.entities

import androidx.lifecycle.MutableLiveData
import com.lanvavel.moonlight.services.firebase.RemoteConfigService

class PlayerData {

    val observableSession = MutableLiveData<Session>()

    var hasData = true

    var session = Session()
        set(value) {
            field = value
            // postValue hands the value to observers later on the main thread, so the setter may
            // be called from any thread.
            observableSession.postValue(value)
        }

    var isFacebookUser: Boolean
        get() = session.user.hasFacebookId
        set(value) {
            session.user.hasFacebookId = value
            observableSession.postValue(session)
        }

    var email: String = ""
        get() = session.user.authentification.email ?: ""
        private set

    var isRegistered: Boolean = false
        get() = (session.user.hasPassword || session.user.hasFacebookId)
        private set

    fun reset() {
        hasData = false
        // This runs before session is replaced, so it edits and posts the old session, and the
        // fresh Session is then posted again.
        isFacebookUser = false
        email = ""
        session = Session()
        RemoteConfigService.reinitializeCountdown(0)
    }

    override fun toString(): String =
        "hasData=$hasData, " +
        "isRegistered=$isRegistered, " +
        "isFacebookUser=$isFacebookUser, " +
        "email=$email, " +
        "session=$session"
}
