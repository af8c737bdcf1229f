package com.lanvavel.moonlight

import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.lanvavel.moonlight.managers.ErrorManager
import com.lanvavel.moonlight.managers.NotificationManager
import com.lanvavel.moonlight.utils.EventWrapper
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration
import java.util.IdentityHashMap

/**
 * What Android does for the app's services and Robolectric leaves to its host: a bound service
 * answers with the binder of a real instance, and a started intent reaches that instance's
 * onStartCommand. Robolectric records a bound intent among the started ones too; the main looper
 * is run one task at a time to tell them apart.
 */
object AppHost {
    private val services = mutableMapOf<String, Service>()
    private var binds = 0
    private var startId = 0

    fun bindServices(vararg types: Class<out Service>) {
        val app = RuntimeEnvironment.getApplication()
        services.clear()
        binds = bindCount()
        for (type in types) {
            val intent = Intent(app, type)
            val service = Robolectric.buildService(type, intent).create().get()
            services[type.name] = service
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, ComponentName(app, type), service.onBind(intent))
        }
    }

    /**
     * Runs the main looper and the started services until [result] answers, or [timeout] passes.
     * Requests run on other threads; their answers come back through the main looper. [result] is asked
     * when the looper is idle, or with [eachTask] after every task, for a state that one idle pass runs past.
     */
    fun <T : Any> runUntil(timeout: Duration, eachTask: Boolean = false, result: () -> T?): T? {
        val looper = shadowOf(Looper.getMainLooper())
        val deadline = System.nanoTime() + timeout.toNanos()
        while (System.nanoTime() < deadline) {
            while (!looper.isIdle) {
                looper.runOneTask()
                runStartedServices()
                if (eachTask) result()?.let { return it }
            }
            result()?.let { return it }
            ShadowSystemClock.advanceBy(Duration.ofMillis(50))
            Thread.sleep(20)
        }
        return null
    }

    private fun bindCount() = shadowOf(RuntimeEnvironment.getApplication()).let {
        it.boundServiceConnections.size + it.unboundServiceConnections.size
    }

    /** Hands the intents started by the last task to their services, leaving out the bound ones. */
    private fun runStartedServices() {
        val app = shadowOf(RuntimeEnvironment.getApplication())
        var newBinds = bindCount() - binds
        binds += newBinds
        val bound = IdentityHashMap<Intent, Unit>()
        while (true) {
            val intent = app.nextStartedService ?: return
            if (newBinds > 0 && !bound.containsKey(intent)) {
                bound[intent] = Unit
                newBinds--
                continue
            }
            // as on Android, the start comes through the main looper, after what is queued there
            val id = ++startId
            services[intent.component?.className]?.let { Handler(Looper.getMainLooper()).post { it.onStartCommand(intent, 0, id) } }
        }
    }

    /**
     * The app's error and notification channels outlive a test as a process outlives its screens:
     * after a test they stop feeding its screens, and an event none of them took is dropped.
     * The test's services are forgotten too.
     */
    fun forgetScreens() {
        services.clear()
        val observers = LiveData::class.java.getDeclaredField("mObservers").apply { isAccessible = true }
        val specific = ErrorManager::class.java.getDeclaredField("specificErrors").apply { isAccessible = true }
        val channels = (specific.get(null) as Map<*, *>).values + ErrorManager.allErrors + NotificationManager.mNotifications.values
        for (channel in channels.filterIsInstance<LiveData<Any?>>()) {
            (channel.value as? EventWrapper<*>)?.getContentIfNotHandled()
            @Suppress("UNCHECKED_CAST")
            (observers.get(channel) as Iterable<Map.Entry<Observer<Any?>, *>>).map { it.key }.forEach(channel::removeObserver)
        }
    }
}
