/*
 * Checks NotificationManager.storeNotifications. Each notification whose type string matches a
 * NotificationType goes to the subscribers of that type, and an unknown type reaches nobody. For a
 * type with two subscribers, one delivery is made in total. All subscriptions use a resumed owner,
 * and the looper is idled so the posted values arrive.
 */
package com.lanvavel.moonlight.managers

import android.os.Looper
import androidx.lifecycle.Observer
import com.lanvavel.moonlight.models.entities.Notification
import com.lanvavel.moonlight.models.entities.NotificationType
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationManagerTest {

    @After
    fun tearDown() = stopKoin()

    @Test
    fun eachNotificationReachesTheSubscribersOfItsTypeOnce() {
        val owner = ResumedOwner()
        val actionPoints = mutableListOf<Notification>()
        val episodeStarts = mutableListOf<Notification>()
        val bonusFirst = mutableListOf<Notification>()
        val bonusSecond = mutableListOf<Notification>()
        NotificationManager.subscribeToNotificationType(owner, NotificationType.ACTION_POINT, Observer { actionPoints.add(it) })
        NotificationManager.subscribeToNotificationType(owner, NotificationType.EPISODE_START, Observer { episodeStarts.add(it) })
        NotificationManager.subscribeToNotificationType(owner, NotificationType.BONUS_ACTION_POINT, Observer { bonusFirst.add(it) })
        NotificationManager.subscribeToNotificationType(owner, NotificationType.BONUS_ACTION_POINT, Observer { bonusSecond.add(it) })

        // The type is passed as the enum's type string, which is what dispatch matches against.
        val spent = Notification(type = NotificationType.ACTION_POINT.type, newAmount = 70, change = -30)
        val started = Notification(type = NotificationType.EPISODE_START.type)
        val bonus = Notification(type = NotificationType.BONUS_ACTION_POINT.type, newAmount = 3)
        // The "unknown" entry sits between known ones, to show it is dropped without stopping
        // delivery of the notifications after it.
        NotificationManager.storeNotifications(listOf(spent, Notification(type = "unknown"), started, bonus))
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(listOf(spent), actionPoints)
        assertEquals(listOf(started), episodeStarts)
        // The event is handled by the first subscriber only
        assertEquals(listOf(bonus), bonusFirst + bonusSecond)
    }
}
