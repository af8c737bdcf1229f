/*
 * Receives Firebase Cloud Messaging callbacks and turns messages that carry a notification payload
 * into a system notification that opens LauncherActivity. onMessageReceived passes the payload to
 * sendNotification. sendNotification first registers the channel on Android O and later, then
 * builds and posts the notification. On a token refresh, the service subscribes to a topic and
 * hands the new token to AppsFlyer. Deleted messages are only logged.
 */
package com.lanvavel.moonlight.services.firebase

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.media.RingtoneManager
import android.os.Build
import android.util.Log
import androidx.core.app.NotificationCompat
import com.appsflyer.AppsFlyerLib
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.activities.LauncherActivity
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage

class MLFirebaseMessagingService : FirebaseMessagingService() {
  /**
   * Android O and later need a channel before posting. Registering an existing ID again does not
   * reset its importance, so calling this before each notification is harmless.
   */
  private fun createNotificationChannel() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      val importance: Int = NotificationManager.IMPORTANCE_HIGH
      val channel = NotificationChannel(CHANNEL_ID, "Updates", importance)
      channel.description = "Subscribed to all push notifications"
      val notificationManager: NotificationManager =
        getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
      notificationManager.createNotificationChannel(channel)
    }
  }

  private fun sendNotification(notification: RemoteMessage.Notification) {
    createNotificationChannel()

    val intent = Intent(this, LauncherActivity::class.java)
    // Reuses an existing LauncherActivity, closing activities above it.
    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
    // The request code is the integer ID of a string resource, not the string's text.
    // FLAG_ONE_SHOT lets this intent be sent only once.
    val pendingIntent = PendingIntent.getActivity(
      this,
      R.string.messaging_service_request_code,
      intent,
      PendingIntent.FLAG_ONE_SHOT
    )

    // The drawable is looked up by name at runtime, and getIdentifier returns 0 when no such
    // resource exists.
    val avatarId = this.getResources().getIdentifier("img_avatar_vladimir_xml", "drawable", this.getPackageName())

    val notificationBuilder = NotificationCompat.Builder(this, CHANNEL_ID)
      .setSmallIcon(avatarId)
      .setContentTitle(notification.getTitle())
      .setContentText(notification.getBody())
      .setAutoCancel(true)
      .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
      .setContentIntent(pendingIntent)

    val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    // With the fixed ID 1, each new notification replaces the one still showing instead of
    // stacking beside it.
    notificationManager.notify(/* id= */1, notificationBuilder.build())
  }

  override fun onDeletedMessages() {
    Log.d(TAG, "Message deleted")
  }

  override fun onMessageReceived(remoteMessage: RemoteMessage) {
    // Data-only messages have no notification payload and are ignored here.
    remoteMessage.getNotification()?.let {
      sendNotification(it)
    }
  }

  override fun onNewToken(token: String) {
    // Only the event is logged, never the token value.
    Log.d(TAG, "Refreshed token")

    FirebaseMessaging.getInstance().subscribeToTopic("PUSH_REMOTE_CONFIG")
    AppsFlyerLib.getInstance().updateServerUninstallToken(this.applicationContext, token);
  }

  companion object {
    private const val TAG = "MLMessagingService"
    private const val CHANNEL_ID = "All updates"
  }
}
