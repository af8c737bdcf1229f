package com.lanvavel.moonlight.managers

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.lanvavel.moonlight.models.entities.Notification
import com.lanvavel.moonlight.models.entities.NotificationType
import com.lanvavel.moonlight.utils.EventWrapper

object NotificationManager {

    var mNotifications: MutableMap<String, MutableLiveData<EventWrapper<Notification>>> = mutableMapOf()

    init {

        // Each NotificationType gets its LiveData once, here, so the map only holds known types.
        NotificationType.values().forEach { notification ->
            mNotifications[notification.type] = MutableLiveData()
        }
    }

    /**
     * postValue may be called from any thread. Values posted before the main thread runs are
     * merged, so only the last one is delivered. A type with no entry is dropped.
     */
    fun storeNotifications(notifications: List<Notification>) {
        notifications.forEach { notification ->
            mNotifications[notification.type]?.postValue(EventWrapper(notification))
        }
    }

    /**
     * Subscribe to the MutableLiveData<EventWrapper<Notification>> and process only the event data if it hasn't
     * been already processed in this Subscriber.
     * @param owner The LifeCycleOwner for the Observer.
     * @param notificationType The type of notification you want to track.
     * @param observer The observer to notify.
     */
    fun subscribeToNotificationType(
        owner: LifecycleOwner,
        notificationType: NotificationType,
        observer: Observer<Notification>,
    ) {
        // Each call adds another observer. An event with null contentIfNotHandled never reaches
        // the given observer.
        mNotifications[notificationType.type]?.observe(
            owner,
            androidx.lifecycle.Observer { notificationEvent: EventWrapper<Notification> ->
                notificationEvent.getContentIfNotHandled()?.also { notification ->
                    observer.onChanged(notification)
                }
            }
        )
    }
}
