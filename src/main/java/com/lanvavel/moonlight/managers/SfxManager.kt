package com.lanvavel.moonlight.managers

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.util.Log
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.lanvavel.moonlight.models.entities.Sound
import com.lanvavel.moonlight.services.ServiceState
import com.lanvavel.moonlight.services.api.ApiService
import com.lanvavel.moonlight.services.file.DownloadFileService
import java.io.File
import org.koin.ext.getFullName

class SfxManager(private val mContext: Context) {

    internal var downloadService: Intent? = null
    internal var mDownloadMessenger: Messenger = Messenger(DownloadHandler())
    val isUpToDate: Boolean?
        get() = isUpToDateHolder.value
    private val isUpToDateHolder = MutableLiveData<Boolean>()

    init {
        isUpToDateHolder.value = true
    }

    /**
     * Public api method to observe the update status.
     * Will replace any existing observers of the same owner.
     * @param owner The LifeCycleOwner for the observer.
     * @param observer The Observer to register.
     */
    fun observeUpdate(owner: LifecycleOwner, observer: Observer<in Boolean>) {
        isUpToDateHolder.removeObservers(owner)
        isUpToDateHolder.observe(owner, observer)
    }

    fun reset() {
        isUpToDateHolder.value = true
    }

    fun setUpToDate(value: Boolean?) {
        isUpToDateHolder.value = value
    }

    /**
     * On descend le fichier du son s'il n'existe pas encore.
     */
    fun updateSoundResources(sound: Sound) {
        downloadService = null

        val dirPath = File(mContext.filesDir, sound.type ?: "")
        if (!dirPath.exists()) {
            dirPath.mkdirs()
        }

        val downloadFileRequests = ArrayList<DownloadFileService.DownloadFileRequest>()
        val fileUrl = "${sound.id}-${sound.security}.mp3"
        downloadFileRequests.add(
            DownloadFileService.DownloadFileRequest("${ApiService.assetUrl}/sound/${sound.type}/${fileUrl}", "$dirPath/${fileUrl}")
        )

        // The download service skips a file already there without a COMPLETED, so such a sound is
        // ready at once, as music is.
        if (File("$dirPath/${fileUrl}").exists()) {
            setUpToDate(true)
            return
        }
        setUpToDate(false)

        val intent = Intent(mContext, DownloadFileService::class.java)
        intent.putExtra("DownloadFileService::DOWNLOAD_REQUESTS", downloadFileRequests)
        intent.putExtra("DownloadFileService::DOWNLOAD_AUTO_START", true)
        downloadService = intent

        mContext.bindService(intent, object : ServiceConnection {
            override fun onServiceConnected(componentName: ComponentName?, iBinder: IBinder?) {
                // The acknowledgement carries replyTo so the service replies to this manager's
                // messenger.
                val messageAcknowledged = Message.obtain(DownloadHandler(), -1)
                messageAcknowledged.replyTo = mDownloadMessenger
                Messenger(iBinder).send(messageAcknowledged)
                // Started only after the reply messenger has been sent, so early progress
                // messages have somewhere to go.
                downloadService?.let { mContext.startService(it) }
                // The reply messenger is handed over and the service is started: the binding is done.
                mContext.unbindService(this)
            }

            override fun onServiceDisconnected(componentName: ComponentName?) {
                // Later bindings hand the service a fresh messenger on this manager's handler.
                mDownloadMessenger = Messenger(DownloadHandler())
            }
        }, Context.BIND_AUTO_CREATE)
    }

    /**
     * Inner class, so it reads and clears the outer downloadService and status directly.
     */
    inner class DownloadHandler : Handler() {
        override fun handleMessage(message: Message) {
            Log.d(DownloadHandler::class.getFullName(), "${message.what} => ${message.data}")

            // service done
            if (message.what and ServiceState.FINISHED.flag != 0) {
                if (downloadService != null) {
                    mContext.stopService(downloadService)
                    // Clearing the intent keeps a repeated FINISHED message from stopping the
                    // service again.
                    downloadService = null
                }
            }
            if (message.what and ServiceState.COMPLETED.flag != 0) {
                // à chaque fin de DL classique on remet up to date la variable
                val downloadedFile = message.data.getParcelable<DownloadFileService.DownloadFileRequest>(ServiceState.COMPLETED.name)
                // Each downloaded file comes as its own COMPLETED message, apart from FINISHED.
                if (downloadedFile != null) {
                    setUpToDate(true)
                }
            } else if (message.what and ServiceState.FAILED.flag != 0) {
                Log.e(
                    DownloadHandler::class.getFullName(),
                    message.data.getParcelable<DownloadFileService.DownloadFileRequest>(ServiceState.FAILED.name)?.toString()
                        ?: ServiceState.FAILED.name
                )
            }
        }
    }
}
