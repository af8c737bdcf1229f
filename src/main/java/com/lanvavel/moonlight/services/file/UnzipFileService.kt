/*
 * Extracts the zip archives listed in an intent onto disk inside a background intent service, and
 * reports each state change to a bound client through a Messenger. onHandleIntent resets state,
 * reads the requests and the auto-start flag, and sums archive sizes and entry counts. It then
 * waits in validateService for STARTED before unzipList walks every entry of every archive through
 * unzipEntry. The shared state field, overwritten by notifyReceiver, drives the flow: once it
 * contains FINISHED, the copy loop and assertServiceLife stop work. Progress is extracted entries
 * over totalEntryCount, which is summed across all archives.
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
import com.lanvavel.moonlight.utils.isZipFileExist
import org.koin.ext.getFullName
import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.util.zip.ZipEntry
import java.util.zip.ZipFile

class UnzipFileService : PriorityIntentService(UnzipFileService::class.getFullName(), -2) {
	companion object {
		const val UNZIP_REQUESTS = "UnzipFileService::UNZIP_REQUESTS"
		const val UNZIP_AUTO_START = "UnzipFileService::DOWNLOAD_AUTO_START"

		/**
		 * Acts only on a message whose what is -1: its replyTo replaces the service's messenger,
		 * so later notifyReceiver calls reach that client instead of this handler.
		 */
		class IncomingHandler(private val unzipFileService: UnzipFileService) : Handler() {
			override fun handleMessage(msg: Message) {
				if (msg.what == -1) unzipFileService.mMessenger = msg.replyTo
				super.handleMessage(msg)
			}
		}
	}

	var state: ServiceState = ServiceState.NONE
	var mMessenger: Messenger = Messenger(IncomingHandler(this))
	private lateinit var mRequests: List<UnzipRequest>
	private var totalEntryCount: Int = 0
	private var currentEntryProgress: Int = 0
	private var notifiedValue: Int = 0
	private var mAutoStart: Boolean = false

	/**
	 * Returns true while FINISHED is not set. Once FINISHED is set, it re-sends the current state
	 * to the client and returns true only if FAILED is also set.
	 */
	private fun assertServiceLife(): Boolean {
		if (state.contains(ServiceState.FINISHED))
			notifyReceiver(state)
		else
			return true

		return state.contains(ServiceState.FAILED)
	}

	/**
	 * A missing extra gives an empty list, and requests whose source fails isZipFileExist are
	 * dropped before any sizing.
	 */
	private fun extractIntentExtras(intent: Intent) {
		mRequests = intent.getParcelableArrayListExtra<UnzipRequest>(UNZIP_REQUESTS)
			.orEmpty()
			.filter { isZipFileExist(it.from) }

		mAutoStart = intent.getBooleanExtra(UNZIP_AUTO_START, false)
	}

	/**
	 * @return -1 if request cannot be made
	 *
	 * @return zipSize if request can be made
	 */
	private fun getRequestSize(request: UnzipRequest): Int {
		val zip = File(request.from)
		if (zip.exists() && zip.isFile)
			return zip.length().toInt()
		return -1
	}

	/**
	 * Sums archive sizes and entry counts into totalEntryCount. An archive larger than the free
	 * space of its target's parent directory reports FAILED and is removed. For example, two
	 * fitting archives of 10 and 20 entries give totalEntryCount 30.
	 */
	private fun getRequestsSize() {
		var requestFailed = false
		var totalSize = 0
		totalEntryCount = 0

		for (request in mRequests) {
			val zipSize = getRequestSize(request)
			val fileStore = File(request.to).parentFile?.freeSpace

			if (zipSize < 0) {
				requestFailed = true
				continue
			}
			if (zipSize > 0) {
				if (fileStore == null || zipSize > fileStore) {
					notifyReceiver(ServiceState.FAILED)
					// Left out of the list, so unzipList does not extract it anyway.
					mRequests = mRequests - request
					continue
				}

				totalSize += zipSize
				totalEntryCount += zipEntriesCount(request.from)
			}
		}

		// When some request had no readable file while others had size, totalEntryCount becomes -1
		// and FAILED is sent.
		if (requestFailed && totalSize > 0) {
			totalEntryCount = -1
			notifyReceiver(ServiceState.FAILED)
		}
	}

	/**
	 * Every notification also overwrites state, so sending FINISHED is what halts a copy in
	 * progress.
	 */
	private fun notifyReceiver(state: ServiceState, bundle: Bundle = Bundle.EMPTY) {
		this.state = state
		mMessenger.send(Message.obtain().apply {
			what = state.flag
			data = bundle
		})
	}

	@Suppress("BlockingMethodInNonBlockingContext")
	private fun unzipEntry(zipFile: ZipFile, zipEntry: ZipEntry, outputDir: String): Boolean {
		// Reject entries that would resolve outside of the output directory (e.g. "../")
		val rootPath = File(outputDir).canonicalPath
		val entryPath = File(outputDir, zipEntry.name).canonicalPath
		// Appending the separator keeps a sibling such as out-x from passing a prefix check
		// against out.
		if (entryPath != rootPath && !entryPath.startsWith(rootPath + File.separator))
			throw IOException("Zip entry outside of target directory: ${zipEntry.name}")

		if (zipEntry.isDirectory) {
			// Directories count toward progress but send no PROGRESSING message.
			currentEntryProgress++
			val dir = File(outputDir, zipEntry.name)
			return if (!dir.exists()) dir.mkdirs() else true
		}

		val outputFile = File(outputDir, zipEntry.name)

		if (!outputFile.exists()) {
			outputFile.parentFile?.mkdirs()
			outputFile.createNewFile()
		}

		val buffer = ByteArray(1024)
		var read = 0
		var entryCount = 0

		// Copies in 1024-byte chunks until the stream ends or state gains FINISHED.
		BufferedInputStream(zipFile.getInputStream(zipEntry)).use { inputStream ->
			FileOutputStream(outputFile).use { outputStream ->
				while (inputStream.read(buffer).also { read = it } != -1 &&
						state.contains(ServiceState.FINISHED).not()) {
					entryCount += read
					if (assertServiceLife())
						outputStream.write(buffer, 0, read)
				}
			}
		}

		// Integer percentage over all archives; the 15th entry of 30 gives (15*100)/30 = 50.
		val progress = ((++currentEntryProgress) * 100) / totalEntryCount
		notifyReceiver(ServiceState.PROGRESSING, Bundle().apply {
			putParcelable(
				ServiceState.PROGRESSING.name,
				UnzipProgress(progress, currentEntryProgress, totalEntryCount)
			)
		})

		// A PROGRESSING message goes out for each file, but the notification is posted only when
		// the percentage changes.
		if (progress != notifiedValue) {
			val message = applicationContext.getString(R.string.unziping)
			notifyProgress(progress, message)
			notifiedValue = progress
		}
		// If the service ended during the copy, the partly written file is deleted and false is
		// returned.
		if (assertServiceLife().not()) {
			if (outputFile.exists()) outputFile.delete()
			return false
		}
		return true
	}

	private fun unzipList() {
		currentEntryProgress = 0
		if (state.contains(ServiceState.STARTED).not())
			notifyReceiver(ServiceState.STARTED)

		for (request in mRequests) {
			if (runCatching {
					// Because runCatching is inline, this return leaves unzipList itself, so no
					// FINISHED is sent.
					if (assertServiceLife().not()) return

					val zipFile = File(request.from)
					val zip = ZipFile(zipFile)
					val zipEntries = zip.entries()
					while (zipEntries.hasMoreElements()) {
						val entry: ZipEntry = zipEntries.nextElement()

						unzipEntry(zip, entry, request.to)
					}
					zip.close()

					notifyReceiver(ServiceState.COMPLETED, Bundle().apply {
						putParcelable(ServiceState.COMPLETED.name, request)
					})

					// The source archive is deleted only after every entry was extracted and
					// COMPLETED was sent.
					if (request.cleanup)
						File(request.from).deleteRecursively()
				}.isFailure) {
				// Any exception for one request, including a path escape thrown by unzipEntry,
				// reports FAILED with that request, and the loop moves on to the next.
				notifyReceiver(ServiceState.FAILED, Bundle().apply {
					putParcelable(ServiceState.FAILED.name, request)
				})
			}
		}

		notifyReceiver(ServiceState.FINISHED)
	}

	/**
	 * Sends READY and, with auto-start, STARTED; returns false whenever assertServiceLife does.
	 */
	private fun validateService(): Boolean {
		if (assertServiceLife().not()) return false

		notifyReceiver(ServiceState.READY)

		if (mAutoStart)
			notifyReceiver(ServiceState.STARTED)

		var failedTime = 0
		// Polls every 100 ms until STARTED or FINISHED is set. Once more than 1500 ms have passed,
		// FAILED is reported and the run ends as finished.
		while (state.contains(ServiceState.STARTED, ServiceState.FINISHED).not()) {
			if (assertServiceLife().not()) return false
			if (failedTime > 1500) {
				notifyReceiver(ServiceState.FAILED)
				state = ServiceState.FINISHED
			}

			Thread.sleep(100)
			failedTime += 100
		}
		if (assertServiceLife().not()) return false

		return true
	}

	private fun zipEntriesCount(path: String): Int {
		val zipFile = ZipFile(path)
		// The count includes directory entries; use closes the file even if size throws.
		return zipFile.use { it.size() }
	}

	override fun onBind(intent: Intent): IBinder = mMessenger.binder

	override fun onHandleIntent(intent: Intent?) {
		// Resetting to NONE lets a FINISHED state from a previous intent not stop this run.
		state = ServiceState.NONE

		if (intent != null)
			extractIntentExtras(intent)
		getRequestsSize()

		if (validateService())
			unzipList()
	}

	/**
	 * Parcel layout is three strings, then cleanup as int 1 or 0; the parcel constructor reads in
	 * the same order, and !! makes a null string throw on read.
	 */
	data class UnzipRequest(val versionTag: String,
							val from: String,
							val to: String,
							val cleanup: Boolean) : Parcelable {
		constructor(parcel: Parcel) : this(
			parcel.readString()!!,
			parcel.readString()!!,
			parcel.readString()!!,
			parcel.readInt() != 0)

		override fun writeToParcel(parcel: Parcel, flags: Int) {
			parcel.writeString(versionTag)
			parcel.writeString(from)
			parcel.writeString(to)
			parcel.writeInt(if (cleanup) 1 else 0)
		}

		override fun describeContents(): Int {
			return 0
		}

		companion object CREATOR : Parcelable.Creator<UnzipRequest> {
			override fun createFromParcel(parcel: Parcel): UnzipRequest {
				return UnzipRequest(parcel)
			}

			override fun newArray(size: Int): Array<UnzipRequest?> {
				return arrayOfNulls(size)
			}
		}
	}

	/**
	 * progress is a percentage, unzipSize the entries done, and maxSize the totalEntryCount, as
	 * built in unzipEntry.
	 */
	data class UnzipProgress(val progress: Int,
							 val unzipSize: Int,
							 val maxSize: Int) : Parcelable {
		constructor(parcel: Parcel) : this(
			parcel.readInt(),
			parcel.readInt(),
			parcel.readInt())

		override fun writeToParcel(parcel: Parcel, flags: Int) {
			parcel.writeInt(progress)
			parcel.writeInt(unzipSize)
			parcel.writeInt(maxSize)
		}

		override fun describeContents(): Int {
			return 0
		}

		companion object CREATOR : Parcelable.Creator<UnzipProgress> {
			override fun createFromParcel(parcel: Parcel): UnzipProgress {
				return UnzipProgress(parcel)
			}

			override fun newArray(size: Int): Array<UnzipProgress?> {
				return arrayOfNulls(size)
			}
		}
	}
}
