package com.lanvavel.moonlight.services.firebase

import android.app.NotificationManager
import android.content.Context
import com.google.firebase.messaging.RemoteMessage
import com.lanvavel.moonlight.activities.LoginActivity
import com.lanvavel.moonlight.activities.Play
import com.lanvavel.moonlight.activities.PlayTest
import com.lanvavel.moonlight.activities.launchToNextActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** A pushed message becomes a system notification whose tap starts the app. */
@RunWith(RobolectricTestRunner::class)
class MLFirebaseMessagingServiceTest : PlayTest() {
    @Test
    fun aMessageIsNotifiedAndItsTapOpensTheApp() {
        val app = RuntimeEnvironment.getApplication()
        // as the messaging library hands a message to the service the manifest declares
        Robolectric.buildService(MLFirebaseMessagingService::class.java).create().get()
            .onMessageReceived(RemoteMessage(RemoteMessage.Notification("Vladimir", "A new chapter is out.")))

        val manager = app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val notification = shadowOf(manager).getNotification(1)
        assertEquals("A new chapter is out.", shadowOf(notification).contentText)
        assertNotNull(manager.getNotificationChannel(notification.channelId))

        notification.contentIntent.send()
        val tap = shadowOf(app).nextStartedActivity
        // the app starts from the launcher, which opens the login screen for a new player
        assertEquals(LoginActivity::class.java.name, launchToNextActivity(tap).component!!.className)
    }
}
