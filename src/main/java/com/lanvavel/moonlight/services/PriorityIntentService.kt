package com.lanvavel.moonlight.services

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import androidx.core.app.NotificationCompat
import androidx.core.app.NotificationManagerCompat

/**
 * Represents a priority IntentService that processes its intents on a worker thread of the given priority
 * Note: This is a replacement of IntentService with the similar custom behaviour
 * @param [name] The name used for the worker thread
 * @param [priority] The priority for the new thread
 */
abstract class PriorityIntentService(val name: String, private val priority: Int = 0) : Service() {

  /** The looper */
  @Volatile
  private lateinit var mServiceLooper: Looper

  /** The service handler */
  @Volatile
  private lateinit var mServiceHandler: ServiceHandler

  /** The handler that processes the intents on the worker thread */
  private inner class ServiceHandler(looper: Looper) : Handler(looper) {
    /**
     * A null intent, which a START_STICKY restart can deliver, is skipped. The service stops once
     * the last started intent is handled; stopForeground(true) also removes the notification.
     */
    override fun handleMessage(msg: Message) {
      (msg.obj as? Intent)?.let { onHandleIntent(it) }
      stopForeground(true)
      stopSelf(msg.arg1)
    }
  }

  /**
   * Configures the NotificationChannel requirement from Oreo+ (APIv26)
   */
  private fun createNotificationChannel() {
    // Notification channels exist only from API 26.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
      // IMPORTANCE_LOW shows without sound, so repeated progress updates stay quiet. The id
      // doubles as the visible channel name.
      val channel: NotificationChannel = NotificationChannel(CHANNEL_ID, CHANNEL_ID, NotificationManager.IMPORTANCE_LOW).apply {
        description = "Notifications for internal services"
      }
      // Register the channel with the system
      val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // Creating a channel that already exists with the same id does not add a second one.
        notificationManager.createNotificationChannel(channel)
    }
  }

  /**
   * Checks whether the service notification channel is enabled
   */
  private fun isNotificationChannelEnabled(): Boolean = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
    if (!TextUtils.isEmpty(CHANNEL_ID)) {
      val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
      val notificationChannel = notificationManager.getNotificationChannel(CHANNEL_ID)
      // A channel that is missing counts as disabled, so onStartCommand creates it.
      notificationChannel?.let { it.importance != NotificationManager.IMPORTANCE_NONE } ?: false
    } else false
  } else {
    // Before API 26 there are no channels, so the app-wide notification setting decides.
    val notificationManagerCompat = NotificationManagerCompat.from(this)
    notificationManagerCompat.areNotificationsEnabled()
  }

  /**
   * Notify a notification channel callback to display a progress bar
   * @param [progress] The current progression in percentage
   * @param [message] The information label
   */
  fun notifyProgress(progress: Int, message: String) {
    // The icon is looked up by name at runtime. getIdentifier returns 0 when no such drawable
    // exists.
    val resId: Int = resources.getIdentifier("img_avatar_vladimir_xml", "drawable", packageName)
    val builder = NotificationCompat.Builder(this, CHANNEL_ID)
        .setContentTitle(message)
        .setContentText("$progress%")
        .setSmallIcon(resId)
        .setVibrate(null)
        .setOnlyAlertOnce(true)
    // Issue the notification with the current progress
    with(NotificationManagerCompat.from(this)) {
      // The maximum is 100, so progress is read as a percentage. For example, 45 draws the bar at
      // 45% next to the text "45%".
      builder.setProgress(100, progress, false)
      // This reuses the foreground notification's id, so the entry is replaced in place rather
      // than a second one being added.
      notify(NOTIFICATION_ID, builder.build())
    }
  }

  /**
   * Binding is not supported
   */
  override fun onBind(intent: Intent): IBinder? = null

  /**
   * Overrides <code>Service#onCreate</code>
   * The thread and handler will be reclaimed automatically when <code>onDestroy</code> is invoked
   */
  override fun onCreate() {
    super.onCreate()
    // Start up the thread running the service. Note that we create a
    // separate thread because the service normally runs in the process's main thread, which we don't want to block.
    val thread = HandlerThread("IntentService[$name]", priority)
    // The thread must be started before its looper is read, because getLooper waits until the
    // started thread has prepared it.
    thread.start()
    // Use the HandlerThread's Looper to Service request...
    mServiceLooper = thread.looper
    // ...followed by a handler and call it from the ServiceThread until the service is done with the job.
    mServiceHandler = ServiceHandler(mServiceLooper)
  }

  /**
   * Quits the looper of the worker thread
   */
  override fun onDestroy() {
    // quit drops messages still queued, so intents not yet handled are discarded.
    mServiceLooper.quit()
  }

  /**
   * This method is invoked on the worker thread with a request to process.
   * Only one Intent is processed at a time, but the processing happens on a
   * worker thread that runs independently from other application logic.
   * So, if this code takes a long time, it will hold up other requests to the same IntentService, but it will not hold up anything else.
   */
  protected abstract fun onHandleIntent(intent: Intent?)

  /**
   * Sends the incoming intent to the worker thread via a Handler and keeps the service in the foreground.
   * Only one intent is processed at a time.
   */
  override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {

    // Request the Startup Intent
    mServiceHandler.apply {
      val msg = obtainMessage()
      msg.arg1 = startId
      msg.obj = intent
      // Messages run one at a time, in arrival order, on the worker thread.
      sendMessage(msg)
    }

    // Configure the NotificationCompat channel
    if(!isNotificationChannelEnabled()) createNotificationChannel()
    // Callback notification upon the service initialization
    val resId: Int = resources.getIdentifier("img_avatar_vladimir_xml", "drawable", packageName)
    val builder = NotificationCompat.Builder(this, CHANNEL_ID)
        .setContentTitle("Assets Download")
        .setSmallIcon(resId)
    // The same notification is posted and then passed to startForeground. From API 26 a service
    // started in the foreground must call startForeground soon after starting.
    val notif: Notification = builder.build()
    NotificationManagerCompat.from(this).notify(NOTIFICATION_ID, notif)
    // Set the service on the foreground so the system doesn't kill it
    startForeground(NOTIFICATION_ID, notif)

    // If the process is killed, the system recreates the service and may call this with a null
    // intent.
    return START_STICKY
  }


  companion object {

    /** The notification channel ID */
    private const val CHANNEL_ID = "Service Notifications"
    /** The notification ID */
    private const val NOTIFICATION_ID = 1

  }

}
