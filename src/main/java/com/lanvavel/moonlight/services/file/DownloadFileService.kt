/*
 * Downloads a list of remote files to local paths and reports each step to bound clients as
 * Messages. A client binds, gets the binder of mMessenger and sends a message; the message's
 * replyTo is queued in consumerQueue. notifyReceiver sends every state to the head of that queue
 * and drops the head once a FINISHED-flagged state goes out. onHandleIntent reads the requests,
 * sizes and filters them in getRequestsSize, waits in validateService for a start signal, and then
 * startDownload copies each file while sending progress. The public state field links these steps:
 * each notification overwrites it, and assertServiceLife reads it to stop work.
 */
package com.lanvavel.moonlight.services.file

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.os.Message
import android.os.Messenger
import android.os.Parcel
import android.os.Parcelable
import com.lanvavel.moonlight.R
import com.lanvavel.moonlight.services.PriorityIntentService
import com.lanvavel.moonlight.services.ServiceState
import com.lanvavel.moonlight.utils.Connectivity
import com.lanvavel.moonlight.utils.Queue
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.net.URL
import org.koin.ext.getFullName

class DownloadFileService : PriorityIntentService(DownloadFileService::class.getFullName(), -2) {
    
    /**
     * Last notified state. The wait loop in validateService and every assertServiceLife call read
     * it, and because it is public it can also be set from outside.
     */
    var state = ServiceState.NONE
        set(value) {
            field = value
        }
    
    /**
     * Set only from the intent extra; getRequestsSize removes rejected entries from it in place.
     */
    private lateinit var mRequests: MutableList<DownloadFileRequest>
    private var mAutoStart: Boolean = false
    
    /**
     * Bytes counted so far across the whole run, including the remote size of files that already
     * exist.
     */
    private var mDownloadSize: Int = 0
    /**
     * Sum of the accepted remote sizes, and the divisor of every progress percent.
     */
    private var mFilesSize: Int = 0
    
    var mMessenger: Messenger = Messenger(IncomingHandler(this))
    
    companion object {
        // Shared by every instance. Only the head messenger receives notifications.
        val consumerQueue = Queue<Messenger>()
        
        class IncomingHandler(
                private val downloadFileService: DownloadFileService
        ) : Handler() {
            
            // Every incoming message queues its replyTo, so a client that sends twice is queued
            // twice. A message with what == -1 also makes that replyTo the service's own
            // messenger, whose binder onBind then returns.
            override fun handleMessage(msg: Message) {
                if (msg.what == -1)
                    downloadFileService.mMessenger = msg.replyTo
                
                consumerQueue.enqueue(msg.replyTo)
                
                super.handleMessage(msg)
            }
        }
        
        const val DOWNLOAD_REQUESTS = "DownloadFileService::DOWNLOAD_REQUESTS"
        const val DOWNLOAD_AUTO_START = "DownloadFileService::DOWNLOAD_AUTO_START"
    }
    
    override fun onBind(intent: Intent): IBinder? {
        return mMessenger.binder
    }
    
    override fun onHandleIntent(intent: Intent?) {
        // Reset so that a state left from an earlier intent cannot satisfy the checks below.
        state = ServiceState.NONE
        intent?.apply {
            extractIntentExtras(this)
        }
        
        // Runs before validateService so that rejected requests are reported and mFilesSize is
        // known before any percent is computed.
        getRequestsSize()
        
        // If the service fail validation, do not start download
        if (!validateService())
            return
        
        startDownload()
    }
    
    private fun startDownload() {
        mDownloadSize = 0
        
        // Notify that the service has started
        if (!state.contains(ServiceState.STARTED))
            notifyReceiver(ServiceState.STARTED)
        
        for (request in mRequests) {
            // An exception for one request, such as a malformed URL, sends FAILED with that
            // request, and the loop goes on to the next one.
            runCatching {
                // Check the current state of the service
                if (!assertServiceLife())
                    // runCatching is inline, so this return leaves startDownload itself, and the
                    // FINISHED notification at the end is not sent.
                    return
                
                val outPutFile = File(request.localPath)
                if (outPutFile.exists()) {
                    mDownloadSize += getRequestSize(request)
                    // Uses Long math: 30000000 of 60000000 bytes gives 30000000 * 100L =
                    // 3000000000, which is above Int.MAX_VALUE, and dividing by 60000000 gives 50.
                    notifyReceiver(
                            ServiceState.PROGRESSING, DownloadProgress(
                            (mDownloadSize * 100L / mFilesSize).toInt(),
                            mDownloadSize,
                            mFilesSize
                    ).toBundle(ServiceState.PROGRESSING)
                    )
                } else {
                    download(request, outPutFile)
                }
            }.onFailure {
                notifyReceiver(ServiceState.FAILED, request.toBundle(ServiceState.FAILED))
            }
        }
        
        // On download completed notify the receiver
        notifyReceiver(ServiceState.FINISHED)
    }
    
    private fun download(request: DownloadFileRequest, outPutFile: File): Boolean {
        val remoteFileURL = URL(request.remoteUrl)
        // This connection only supplies the length; the bytes come through a second connection
        // opened by openStream.
        val connection = remoteFileURL.openConnection()
        val fileSize: Int
        connection.connect()
        fileSize = connection.contentLength
        
        if (fileSize == -1) {
            notifyReceiver(ServiceState.FAILED, request.toBundle(ServiceState.FAILED))
            return false
        }
        
        // Copies in 1024-byte chunks. count holds the size of the last read, and -1 at end of
        // stream.
        val data = ByteArray(1024)
        var count: Int = 0
        var total: Int = 0
        var notifiedValue: Int = 0
        runCatching {
            BufferedInputStream(remoteFileURL.openStream()).use { input ->
                FileOutputStream(outPutFile).use {
                    // The run block reads a chunk and yields its count. Each PROGRESSING
                    // notification below overwrites state, so FINISHED must be set after it for
                    // this condition to see it.
                    while (run {
                                count = input.read(data)
                                count
                            } != -1 && !state.contains(ServiceState.FINISHED)
                    ) {
                        total += count
                        mDownloadSize += count
                        
                        // Calculate progress
                        val progress = (mDownloadSize * 100L / mFilesSize).toInt()
                        
                        // Check the current state of the service
                        if (!assertServiceLife())
                            // Skips the write for this chunk even though it was already added to
                            // mDownloadSize.
                            continue
                        
                        // Notify the receiver about the progress
                        notifyReceiver(ServiceState.PROGRESSING,
                                DownloadProgress(
                                        progress,
                                        mDownloadSize,
                                        mFilesSize
                                ).toBundle(ServiceState.PROGRESSING)
                        )
                        
                        // Update notification
                        if (notifiedValue != progress) {
                            // The system notification changes only when the whole percent changes,
                            // for example from 24 to 25, while PROGRESSING messages go out for
                            // every chunk.
                            val progressContent = applicationContext.getString(R.string.downloading)
                            notifyProgress(progress, progressContent)
                            notifiedValue = progress
                        }
                        
                        // Check the current state of the service
                        if (!assertServiceLife())
                            continue
                        
                        // Write the downloaded data in the output file
                        it.write(data, 0, count)
                    }
                    
                    // On download completed notify the receiver; a copy ended by FINISHED is not complete
                    if (!state.contains(ServiceState.FINISHED))
                        notifyReceiver(ServiceState.COMPLETED, request.toBundle(ServiceState.COMPLETED))
                }
            }
        }.onFailure {
            // The partial file goes, as startDownload treats any existing file as downloaded.
            outPutFile.delete()
            notifyReceiver(ServiceState.FAILED, request.toBundle(ServiceState.FAILED))
            // The labelled return leaves download from inside the inline onFailure block.
            return@download false
        }
        
        // Check the current state of the service
        if (!assertServiceLife()) {
            if (outPutFile.exists())
                outPutFile.delete()
            
            return false
        }
        
        return true
    }
    
    private fun getRequestsSize() {
        // Sizes 1000, -1 and 0 give mFilesSize 1000: the -1 request is removed with FAILED, and
        // the 0-byte request stays but adds nothing.
        mFilesSize = 0
        
        // A rejected request leaves the list, so startDownload does not fetch it anyway.
        for (request in mRequests.toList()) {
            val requestSize = getRequestSize(request)
            val freeSize = getFreeSpace(request)
            
            if (requestSize < 0) {
                notifyReceiver(ServiceState.FAILED, request.toBundle(ServiceState.FAILED))
                mRequests.remove(request)
                continue
            }
            
            if (requestSize > 0) {
                // Unknown free space, as for a path with no parent directory, counts as not enough
                // room.
                if (freeSize == null || requestSize > freeSize) {
                    // Unlike the negative-size case, these failures carry no request bundle.
                    notifyReceiver(ServiceState.FAILED)
                    mRequests.remove(request)
                    continue
                }
                
                // Off Wi-Fi, files above 52428000 bytes are refused.
                if (!Connectivity.isConnectedWifi(this) && requestSize > 52428000) {
                    notifyReceiver(ServiceState.FAILED)
                    mRequests.remove(request)
                    continue
                }
                
                mFilesSize += requestSize
                continue
            }
        }
    }
    
    private fun validateService(): Boolean {
        // Check the current state of the service
        if (!assertServiceLife())
            return false
        
        // Notify the receiver that the service has been initialized
        notifyReceiver(ServiceState.READY)
        
        if (mAutoStart)
            // Sending STARTED also sets state, so the wait loop below can end on its first check.
            notifyReceiver(ServiceState.STARTED)
        
        // Waiting for signal to proceed
        var counter = 0
        // Polls in 100 ms steps. Nothing in this loop sets STARTED, so without mAutoStart the
        // signal has to come from code that sets the public state.
        while (!state.contains(ServiceState.STARTED, ServiceState.FINISHED)) {
            if (!assertServiceLife())
                return false
            
            // After 1500 ms of waiting, FAILED is sent once and the run ends as finished.
            if (counter > 1500) {
                // counter is tested before it grows, so this branch runs when it reads 1600, after
                // sixteen sleeps. FINISHED is set directly, so the consumer stays queued until the
                // check below re-sends it.
                notifyReceiver(ServiceState.FAILED)
                state = ServiceState.FINISHED
            }
            
            counter += 100
            Thread.sleep(100)
        }
        
        // Check the current state of the service
        if (!assertServiceLife())
            return false
        
        return true
    }
    
    private fun assertServiceLife(): Boolean {
        if (state.contains(ServiceState.FINISHED)) {
            // Re-sending goes through notifyReceiver, so while the FINISHED flag is set, each call
            // dequeues one more consumer.
            notifyReceiver(state)
            
            // A finished state counts as alive only when it also holds FAILED.
            return state.contains(ServiceState.FAILED)
        }
        
        return true
    }
    
    private fun extractIntentExtras(intent: Intent) {
        // Without this extra, mRequests keeps the list an earlier intent set.
        intent.getParcelableArrayListExtra<DownloadFileRequest>(DOWNLOAD_REQUESTS)
                ?.let { mRequests = it }
        
        mAutoStart = intent.getBooleanExtra(DOWNLOAD_AUTO_START, false)
    }
    
    private fun getRequestSize(request: DownloadFileRequest): Int {
        val remoteFileURL = URL(request.remoteUrl)
        
        val connection = remoteFileURL.openConnection()
        
        try {
            // A failed connect is only printed; the length is read regardless, and a negative
            // result makes getRequestsSize reject the request.
            connection.connect()
        } catch (e: IOException) {
            e.printStackTrace()
        }
        return connection.contentLength
    }
    
    private fun getFreeSpace(request: DownloadFileRequest) = File(request.localPath).parentFile?.freeSpace
    
    private inline fun <reified T : Parcelable> T.toBundle(state: ServiceState): Bundle {
        return Bundle()
                .apply {
                    // Keyed by the state's name, so a receiver reads the parcel under the same
                    // name as the message's state.
                    putParcelable(state.name, this@toBundle)
                }
    }
    
    private fun notifyReceiver(state: ServiceState, bundle: Bundle = Bundle.EMPTY) {
        // Every notification becomes the current state, so later checks see the last state sent.
        this.state = state
        
        val message = Message.obtain()
        message.what = state.flag
        message.data = bundle
        
        // Only the head of the queue gets the message; with no consumer queued, the message is
        // dropped.
        consumerQueue.peek()?.send(message)
        
        // A state carrying the FINISHED bit ends the head consumer's turn, so the next queued
        // messenger receives the messages that follow.
        if (state.flag and ServiceState.FINISHED.flag != 0)
            consumerQueue.dequeue()
    }
    
    /**
     * The local path also decides whether startDownload treats the file as already downloaded.
     */
    data class DownloadFileRequest(
            val remoteUrl: String,
            val localPath: String
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }
        
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
                // The order must match createFromParcel: remoteUrl first, then localPath.
                writeString(remoteUrl)
                writeString(localPath)
            }
        }
        
        /**
         * Naming the companion CREATOR exposes it as the static CREATOR field that Android looks
         * up when unparceling.
         */
        companion object CREATOR : Parcelable.Creator<DownloadFileRequest> {
            override fun createFromParcel(parcel: Parcel): DownloadFileRequest {
                return DownloadFileRequest(
                        remoteUrl = parcel.readString(),
                        localPath = parcel.readString()
                )
            }
            
            override fun newArray(size: Int): Array<DownloadFileRequest?> {
                return arrayOfNulls(size)
            }
        }
    }
    
    /**
     * progress is a whole percent of maxSize; downloadSize and maxSize are byte counts for the
     * whole run, not for one file.
     */
    data class DownloadProgress(
            val progress: Int,
            val downloadSize: Int,
            val maxSize: Int
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }
        
        override fun writeToParcel(parcel: Parcel, flags: Int) {
            with(parcel) {
                writeInt(progress)
                writeInt(downloadSize)
                writeInt(maxSize)
            }
        }
        
        companion object CREATOR : Parcelable.Creator<DownloadProgress> {
            override fun createFromParcel(parcel: Parcel): DownloadProgress {
                return DownloadProgress(
                        progress = parcel.readInt(),
                        downloadSize = parcel.readInt(),
                        maxSize = parcel.readInt()
                )
            }
            
            override fun newArray(size: Int): Array<DownloadProgress?> {
                return arrayOfNulls(size)
            }
        }
    }
}
