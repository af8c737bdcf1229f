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
import com.lanvavel.moonlight.models.entities.Music
import com.lanvavel.moonlight.services.ServiceState
import com.lanvavel.moonlight.services.api.ApiService
import com.lanvavel.moonlight.services.file.DownloadFileService
import java.io.File
import org.koin.ext.getFullName

class MusicManager(private val mContext: Context) {

    internal var downloadService: Intent? = null
    internal var mDownloadMessenger: Messenger = Messenger(Companion.DownloadHandler(this))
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
        // Removing every observer of this owner first keeps at most one observer per owner.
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
     * On check toutes les ressources une à une et on descend celles qui n'existent pas,
     * on ne descend rien d'autre.
     */
    fun updateMusicResources(music: Music) {
        downloadService = null

        val dirPath = File(mContext.filesDir, music.type ?: "")
        if (!dirPath.exists()) {
            dirPath.mkdirs()
        }

        val downloadFileRequests = ArrayList<DownloadFileService.DownloadFileRequest>()
        // The file name joins id and security, e.g. id 12 and security "ab" give "12-ab.mp3".
        val fileUrl = "${music.id}-${music.security}.mp3"
        // The only test is whether the file exists, so an existing file is kept whatever its
        // content.
        if (!File("$dirPath/${fileUrl}").exists()) {
            downloadFileRequests.add(
                    DownloadFileService.DownloadFileRequest("${ApiService.assetUrl}/sound/${music.type}/${fileUrl}", "$dirPath/${fileUrl}")
            )
        }

        // si aucune ressource à downloader, on bloque la suite
        if (downloadFileRequests.isEmpty()) {
            // Nothing to fetch: report up to date and start no service.
            setUpToDate(true)
            return
        } else {
            setUpToDate(false)
        }

        val intent = Intent(mContext, DownloadFileService::class.java)
        intent.putExtra("DownloadFileService::DOWNLOAD_REQUESTS", downloadFileRequests)
        intent.putExtra("DownloadFileService::DOWNLOAD_AUTO_START", true)
        downloadService = intent

        // Binding gives the Messenger channel. startService, once connected, keeps the service
        // running apart from the binding.
        mContext.bindService(intent, object : ServiceConnection {
            override fun onServiceConnected(componentName: ComponentName?, iBinder: IBinder?) {
                // This first message carries replyTo so the service can send its status back to
                // this manager's handler.
                val messageAcknowledged = Message.obtain(Companion.DownloadHandler(this@MusicManager), -1)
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
                mDownloadMessenger = Messenger(Companion.DownloadHandler(this@MusicManager))
            }
        }, Context.BIND_AUTO_CREATE)
    }

    companion object {
        /**
         * This handler lives in the companion and holds the manager explicitly, so it reaches the
         * manager's state through that reference.
         */
        class DownloadHandler(private val musicManager: MusicManager) : Handler() {
            override fun handleMessage(message: Message) {
                Log.d(DownloadHandler::class.getFullName(), "${message.what} => ${message.data}")

                // service done
                if (message.what and ServiceState.FINISHED.flag != 0) {
                    // The intent is cleared after stopping, so a repeated FINISHED message does
                    // not stop the service twice.
                    if (musicManager.downloadService != null) {
                        musicManager.mContext.stopService(musicManager.downloadService)
                        musicManager.downloadService = null
                    }
                }
                if (message.what and ServiceState.COMPLETED.flag != 0) {
                    // à chaque fin de DL classique on remet up to date la variable
                    val downloadedFile = message.data.getParcelable<DownloadFileService.DownloadFileRequest>(ServiceState.COMPLETED.name)
                    // Each downloaded file comes as its own COMPLETED message, apart from FINISHED.
                    if (downloadedFile != null) {
                        musicManager.setUpToDate(true)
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
}
