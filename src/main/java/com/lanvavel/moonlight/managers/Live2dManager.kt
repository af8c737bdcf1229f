/*
 * Keeps the per-npc Live2d assets under filesDir/live2d/ current by deciding, for each npc,
 * whether its zip must be downloaded into the cache, only unzipped, or left alone. It then drives
 * a download service and an unzip service that reply through Messengers. updateLive2dResources
 * builds both request lists and binds both services. The download binding hands over a reply
 * messenger and starts the download, and DownloadHandler, on FINISHED, stops that service and
 * starts the unzip service. UnzipHandler writes the version file on COMPLETED and, on FINISHED,
 * stops and unbinds the unzip service and marks the assets up to date, while progress and that
 * flag reach observers through two LiveData holders.
 */
package com.lanvavel.moonlight.managers

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.content.SharedPreferences
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import com.lanvavel.moonlight.models.entities.Live2dProgress
import com.lanvavel.moonlight.models.entities.Npc
import com.lanvavel.moonlight.services.ServiceState
import com.lanvavel.moonlight.services.api.ApiService
import com.lanvavel.moonlight.services.file.DownloadFileService
import com.lanvavel.moonlight.services.file.UnzipFileService
import com.lanvavel.moonlight.utils.isZipFileExist
import java.io.File
import org.koin.ext.getFullName

/**
 * Holds mContext for its whole life, because the handlers start, stop and unbind services through
 * it after updateLive2dResources has returned.
 */
class Live2dManager(
    private val mContext: Context
) {

    private val prefs: SharedPreferences =
        mContext.getSharedPreferences("moonlight", Context.MODE_PRIVATE)

    companion object {
        // Has slashes on both sides so it can sit straight between filesDir and the npc folder,
        // e.g. filesDir + "/live2d/" + "7-abc/".
        const val LIVE_2D_SUBFOLDER = "/live2d/"

        // Receives the download service's replies on the Looper of the thread that created it.
        // msg.what is tested as a bit set in the order FINISHED, FAILED, PROGRESSING, STARTED, so
        // only the first matching flag is acted on.
        class DownloadHandler(private val live2dManager: Live2dManager) :
            Handler() {

            /**
             * Last percentage logged, so the debug line is written once per distinct value and not
             * once per message.
             */
            private var notifiedValue: Int = 0
            private var progressPercentage: Int? = null

            override fun handleMessage(msg: Message) {
                progressPercentage =
                    msg.data.getParcelable<DownloadFileService.DownloadProgress>(ServiceState.PROGRESSING.name)
                        ?.progress
                progressPercentage?.let { percentage ->
                    if (notifiedValue != percentage) {
                        Log.d(DownloadHandler::class.getFullName(), "${msg.what} => ${msg.data}")

                        notifiedValue = percentage
                    }
                }

                // The unzip service is only ever started here. A failed download comes as its own
                // FAILED message; FINISHED still stops the service and goes on to unzip.
                if ((msg.what and ServiceState.FINISHED.flag) != 0) {
                    // The download part is over, also when only an unzip was needed (no progress came).
                    live2dManager.progress?.downloadProgress = 100
                    // Clearing the intent after stopping makes a repeated FINISHED skip the stop.
                    if (live2dManager.downloadService != null) {
                        live2dManager.mContext.stopService(live2dManager.downloadService!!)
                        live2dManager.downloadService = null
                    }
                    // Null when updateLive2dResources found nothing to do, or after a finished
                    // unzip cleared it; the intent carries the unzip request list built for this
                    // run.
                    if (live2dManager.unzipService != null) {
                        ContextCompat.startForegroundService(
                            live2dManager.mContext,
                            live2dManager.unzipService!!
                        )
                    }
                } else if ((msg.what and ServiceState.FAILED.flag) != 0) {
                    Log.e(
                        DownloadHandler::class.getFullName(),
                        (msg.data.getParcelable<DownloadFileService.DownloadFileRequest>(
                            ServiceState.FAILED.name
                        )?.toString()
                            ?: ServiceState.FAILED.name)
                    )
                } else if ((msg.what and ServiceState.PROGRESSING.flag) != 0) {
                    // Writes into the shared Live2dProgress and posts that same instance, so
                    // observers always receive the mutated object and not a copy made here.
                    msg.data.getParcelable<DownloadFileService.DownloadProgress>(ServiceState.PROGRESSING.name)
                        ?.let { progress ->
                            live2dManager.progress?.downloadProgress = progress.progress
                            live2dManager.progressHolder.postValue(live2dManager.progress)
                        }

                } else if ((msg.what and ServiceState.STARTED.flag) != 0) {
                    // Sets active without posting, so observers see it with the next progress
                    // post.
                    live2dManager.progress?.active = true
                }
            }
        }

        // Receives the unzip service's replies through the messenger registered in the bind
        // callback. Flags are tested in order, as in DownloadHandler, and FINISHED ends the whole
        // update.
        class UnzipHandler(private val live2dManager: Live2dManager) :
            Handler() {

            private var notifiedValue: Int = 0
            private var progressPercentage: Int? = null

            override fun handleMessage(msg: Message) {
                progressPercentage =
                    msg.data.getParcelable<UnzipFileService.UnzipProgress>(ServiceState.PROGRESSING.name)
                        ?.progress

                if ((msg.what and ServiceState.FINISHED.flag) != 0) {
                    // Active goes false and is posted before the service is stopped and unbound,
                    // and setUpToDate(true) is the only place that flags the run as done.
                    live2dManager.progress?.active = false
                    live2dManager.progressHolder.postValue(live2dManager.progress)
                    if (live2dManager.unzipService != null) {
                        live2dManager.mContext.stopService(live2dManager.unzipService!!)
                        live2dManager.unzipService = null
                    }
                    live2dManager.unzipConnection?.let { live2dManager.mContext.unbindService(it) }
                    live2dManager.unzipConnection = null
                    live2dManager.setUpToDate(true)
                } else if ((msg.what and ServiceState.FAILED.flag) != 0) {
                    Log.e(
                        DownloadHandler::class.getFullName(),
                        msg.data.getParcelable<UnzipFileService.UnzipRequest>(
                            ServiceState.FAILED.name
                        )
                            ?.toString()
                            ?: ServiceState.FAILED.name
                    )
                } else if ((msg.what and ServiceState.PROGRESSING.flag) != 0) {
                    // Logs once per distinct percentage, as in DownloadHandler.
                    progressPercentage?.let { percentage ->
                        if (notifiedValue != percentage) {
                            Log.d(
                                DownloadHandler::class.getFullName(),
                                msg.data.getParcelable<UnzipFileService.UnzipProgress>(
                                    ServiceState.PROGRESSING.name
                                )
                                    ?.toString() ?: ServiceState.PROGRESSING.name
                            )
                            notifiedValue = percentage
                        }
                    }

                    // Unzip progress goes into the same shared object as the download progress, so
                    // one observer sees both stages.
                    msg.data.getParcelable<UnzipFileService.UnzipProgress>(ServiceState.PROGRESSING.name)
                        ?.let { progress ->
                            live2dManager.progress?.unzipProgess = progress.progress
                            live2dManager.progressHolder.postValue(live2dManager.progress)
                        }

                } else if ((msg.what and ServiceState.PROGRESSING.flag) != 0) {
                    Log.d(
                        DownloadHandler::class.getFullName(),
                        (msg.data.getParcelable<UnzipFileService.UnzipProgress>(
                            ServiceState.PROGRESSING.name
                        )?.toString()
                            ?: ServiceState.PROGRESSING.name)
                    )
                } else if ((msg.what and ServiceState.COMPLETED.flag) != 0) {

                    // COMPLETED carries one UnzipRequest; its versionTag is written to a file
                    // named version in the request's target folder, and isDownloadNeeded later
                    // compares that text with npc.version.
                    runCatching {
                        msg.data?.getParcelable<UnzipFileService.UnzipRequest>(ServiceState.COMPLETED.name)
                            ?.let {
                                File(it.to, "version").apply {
                                    this.createNewFile()
                                    this.outputStream().use { _ ->
                                        this.writeText(it.versionTag)
                                    }
                                }
                            }
                    }.onFailure {
                        Log.e(
                            Live2dManager::class.getFullName(),
                            it.toString()
                        )
                        // Rethrows after logging, so a failed write escapes handleMessage on the
                        // handler's thread.
                        throw it
                    }
                }
            }
        }
    }

    /**
     * Intents of the current run, kept so the handlers stop the same services; each is null when
     * no run is active or that stage is over.
     */
    private var downloadService: Intent? = null

    private var unzipService: Intent? = null

    /** The unzip binding, kept until the unzip has finished, as the service holds the reply messenger. */
    private var unzipConnection: ServiceConnection? = null

    /**
     * Reply messengers sent to the services as replyTo; each is replaced on disconnect with one
     * wrapping a new handler.
     */
    private var mDownloadMessenger = Messenger(DownloadHandler(this))

    private var mUnzipMessenger = Messenger(UnzipHandler(this))

    /**
     * Written with setValue, which LiveData allows only on the main thread, so setUpToDate and its
     * callers must run there.
     */
    private val isUpToDateHolder = MutableLiveData<Boolean>()

    /**
     * Fed with postValue, so the handlers can update it from any thread; observers get the shared
     * progress instance.
     */
    private val progressHolder = MutableLiveData<Live2dProgress>()

    private var _isLive2dEnabled: Boolean = true
    fun isLive2dEnabled() = _isLive2dEnabled

    /**
     * Mutable progress shared by both handlers and replaced by reset.
     */
    private var progress: Live2dProgress? = null

    /**
     * On first run stores true under animation_key, then applies the stored value through
     * setLive2dEnabled, which writes it back; the up-to-date flag starts as true.
     */
    init {
        _isLive2dEnabled = true

        if (!prefs.contains("animation_key")) {
            prefs.edit().putBoolean("animation_key", true).apply()
        }

        setLive2dEnabled(prefs.getBoolean("animation_key", true))

        isUpToDateHolder.value = true

        progress = Live2dProgress()
    }

    /**
     * Returns null only if null was passed to setUpToDate.
     */
    fun isUpToDate() = isUpToDateHolder.value

    fun observeProgress(owner: LifecycleOwner, observer: Observer<Live2dProgress>) {
        // Dropping this owner's earlier observers first means repeated calls from one owner leave
        // one observer.
        progressHolder.removeObservers(owner)
        progressHolder.observe(owner, observer)
    }

    fun observeUpdate(owner: LifecycleOwner, observer: Observer<in Boolean>) {
        // Unlike observeProgress, nothing is removed, so each call from the same owner adds one
        // more observer.
        isUpToDateHolder.observe(owner, observer)
    }

    fun reset() {
        // Re-reads the stored flag, marks up to date and posts a new Live2dProgress; services and
        // intents of a running update are left as they are.
        setLive2dEnabled(prefs.getBoolean("animation_key", true))
        isUpToDateHolder.value = true
        progress = Live2dProgress()
        progressHolder.postValue(progress)
    }

    fun setLive2dEnabled(value: Boolean) {
        _isLive2dEnabled = value

        prefs.edit().putBoolean("animation_key", _isLive2dEnabled).apply()

        // Setting the flag to its own value makes LiveData dispatch it again to active observers.
        setUpToDate(isUpToDateHolder.value)
    }

    fun setUpToDate(value: Boolean?) {
        isUpToDateHolder.value = value
    }

    /**
     * True when the version file in filesDir/live2d/<id>-<security>/ is missing or its text
     * differs from npc.version, and no cached zip exists. E.g. version 3, file text "2", no zip
     * gives true; the same case with a cached zip gives false and is left to isUnzipNeeded.
     */
    private fun isDownloadNeeded(npc: Npc): Boolean {
        val versionFile = mContext.filesDir.toString().run {
            File("$this$LIVE_2D_SUBFOLDER${npc.id}-${npc.security}/", "version")
                .takeIf { it.exists() && it.isFile }
        }

        val versionText = versionFile?.readText() ?: ""

        if (versionText != npc.version.toString()) {
            if (!isZipFileExist(mContext.cacheDir.absolutePath + "/${npc.id}-${npc.security}.zip")) {
                return true
            }
        }

        return false
    }

    /**
     * Reached only when isDownloadNeeded was false; any cached zip is then unzipped, even if the
     * version file already matches.
     */
    private fun isUnzipNeeded(npc: Npc) =
        isZipFileExist(mContext.cacheDir.absolutePath + "/${npc.id}-${npc.security}.zip")

    /**
     * Start Download or Unzip Service if needed
     * Whatever if Download or Unzip first (depending of file state), always finish by unzip
     */
    fun updateLive2dResources(npcs: List<Npc>) {
        if (!isLive2dEnabled()) {
            // When disabled, the current flag is dispatched again and no service is started.
            setUpToDate(isUpToDateHolder.value)
            return
        }

        // Clears the intents of an earlier run before new ones are built.
        unzipService = null
        downloadService = null

        // Makes sure the parent folder exists before any request targets a subfolder in it.
        File(mContext.filesDir, LIVE_2D_SUBFOLDER).apply {
            if (!exists()) mkdirs()
        }

        val listDownload: MutableList<DownloadFileService.DownloadFileRequest> = mutableListOf()
        val listUnzip: MutableList<UnzipFileService.UnzipRequest> = mutableListOf()

        // Every download request gets a matching unzip request with cleanup = true, so listUnzip
        // covers every npc that needs work.
        npcs.forEach { npc ->
            if (isDownloadNeeded(npc)) {
                (mContext.cacheDir.absolutePath + "/${npc.id}-${npc.security}.zip").let {
                    // Every downloaded zip goes to the same cache path that the paired unzip
                    // request reads from.
                    listDownload.add(
                        DownloadFileService.DownloadFileRequest(
                            remoteUrl = "${ApiService.assetUrl}npc/live2d/${npc.id}-${npc.security}/normal.zip",
                            localPath = it
                        )
                    )

                    listUnzip.add(
                        UnzipFileService.UnzipRequest(
                            versionTag = npc.version.toString(),
                            from = it,
                            to = mContext.filesDir.toString() + LIVE_2D_SUBFOLDER +
                                    "${npc.id}-${npc.security}/",
                            cleanup = true
                        )
                    )
                }
            } else if (isUnzipNeeded(npc)) {
                (mContext.cacheDir.absolutePath + "/${npc.id}-${npc.security}.zip").let {
                    listUnzip.add(
                        UnzipFileService.UnzipRequest(
                            versionTag = npc.version.toString(),
                            from = it,
                            to = mContext.filesDir.toString() + LIVE_2D_SUBFOLDER +
                                    "${npc.id}-${npc.security}/",
                            cleanup = true
                        )
                    )
                }
            }
        }

        if (listUnzip.isEmpty()) {
            //all files are already up to date
            return
        }

        // Observers see false until UnzipHandler's FINISHED sets it back to true.
        setUpToDate(false)

        // Create Download intent
        downloadService =
            Intent(mContext, DownloadFileService::class.java).apply {
                // Sent even when the list is empty, because the unzip stage starts only from the
                // download service's FINISHED reply.
                putExtra("DownloadFileService::DOWNLOAD_REQUESTS", ArrayList(listDownload))
                putExtra("DownloadFileService::DOWNLOAD_AUTO_START", true)
            }

        // Create Unzip intent
        unzipService =
            Intent(mContext, UnzipFileService::class.java).apply {
                // The intent passed to bindService here is the same one DownloadHandler later
                // starts, so both reach the same service with these extras.
                putExtra("UnzipFileService::UNZIP_REQUESTS", ArrayList(listUnzip))
                putExtra("UnzipFileService::DOWNLOAD_AUTO_START", true)
            }

        // The unzip service is bound first but not started; BIND_AUTO_CREATE creates it so it can
        // take the reply messenger, and DownloadHandler starts it later.
        mContext.bindService(
            unzipService!!,
            object : ServiceConnection {
                override fun onServiceConnected(className: ComponentName, service: IBinder) {
                    // A new handler only supplies the Message; it carries what = -1 and the
                    // manager's reply messenger in replyTo.
                    val msg: Message = UnzipHandler(this@Live2dManager)
                        .obtainMessage(-1)
                    msg.replyTo = mUnzipMessenger
                    Messenger(service).send(msg)
                }

                override fun onServiceDisconnected(className: ComponentName) {
                    // A later reconnect registers a fresh messenger on this manager's handler.
                    mUnzipMessenger = Messenger(UnzipHandler(this@Live2dManager))
                }
            }.also { unzipConnection = it },
            Context.BIND_AUTO_CREATE
        )

        // The download binding is kept only until its reply messenger is sent and the service is
        // started.
        mContext.bindService(
            downloadService!!,
            object : ServiceConnection {
                override fun onServiceConnected(className: ComponentName, service: IBinder) {
                    val msg: Message = DownloadHandler(this@Live2dManager)
                        .obtainMessage(-1)
                    msg.replyTo = mDownloadMessenger
                    Messenger(service).send(msg)
                    // Started after the message with the reply messenger has been sent, so the
                    // service already holds it when it begins.
                    downloadService?.let {
                        ContextCompat.startForegroundService(
                            mContext,
                            it
                        )
                    }
                    // The reply messenger is handed over and the service is started: the binding is done.
                    mContext.unbindService(this)
                }

                override fun onServiceDisconnected(className: ComponentName) {
                    // Swaps in a new messenger for later bindings.
                    mDownloadMessenger = Messenger(DownloadHandler(this@Live2dManager))
                }
            },
            Context.BIND_AUTO_CREATE
        )
    }
}
