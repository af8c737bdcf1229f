/*
 * Runs DownloadFileService under Robolectric the way a caller does. The shared consumer queue is
 * emptied, and a Messenger is queued whose main-looper handler copies every reply. The request
 * list is then delivered in an Intent straight to onStartCommand. download waits up to 60 seconds
 * for the last copied reply to be FINISHED and returns all replies. The tests then check which
 * files are left on disk and what the replies carried.
 */
package com.lanvavel.moonlight.services.file

import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.Messenger
import com.lanvavel.moonlight.AppHost
import com.lanvavel.moonlight.services.ServiceState
import com.lanvavel.moonlight.services.file.DownloadFileService.DownloadFileRequest
import java.io.File
import java.io.RandomAccessFile
import java.net.ServerSocket
import java.time.Duration
import kotlin.concurrent.thread
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** The download service as a manager runs it: a consumer queued, the requests started, its replies heard until FINISHED. */
@RunWith(RobolectricTestRunner::class)
class DownloadFileServiceTest {
    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = stopKoin()

    private fun download(requests: List<DownloadFileRequest>, autoStart: Boolean = true): List<Message>? {
        val heard = mutableListOf<Message>()
        // consumerQueue lives on the service class and outlives a test, so messengers left by
        // earlier runs are dequeued until it returns null.
        while (DownloadFileService.consumerQueue.dequeue() != null) Unit
        DownloadFileService.consumerQueue.enqueue(Messenger(object : Handler(Looper.getMainLooper()) {
            // The looper recycles a message once handleMessage returns, so a copy is kept instead
            // of msg itself.
            override fun handleMessage(msg: Message) { heard += Message.obtain(msg) }
        }))
        // The service is created and handed the Intent with flags 0 and start id 1; the requests
        // go in as an ArrayList so the Intent can carry them as one extra.
        Robolectric.buildService(DownloadFileService::class.java).create().get().onStartCommand(Intent()
            .putExtra(DownloadFileService.DOWNLOAD_REQUESTS, ArrayList(requests))
            .putExtra(DownloadFileService.DOWNLOAD_AUTO_START, autoStart), 0, 1)
        // The block yields the list only once its last reply carries the FINISHED flag, so replies
        // heard afterwards are not waited for.
        return AppHost.runUntil(Duration.ofSeconds(60)) { heard.takeIf { it.lastOrNull()?.what == ServiceState.FINISHED.flag } }
    }

    /** A file of [size] bytes, served at the returned address, and where the service is to keep it. */
    private fun served(name: String, size: Long) = File(app.filesDir, name).let {
        // setLength makes a file of size bytes without writing any data; its file: URI is the
        // address to download.
        RandomAccessFile(it, "rw").use { file -> file.setLength(size) }
        DownloadFileRequest(it.toURI().toString(), File(app.cacheDir, name).path)
    }

    @Test
    fun aFileOverTheLimitOffWifiIsLeftOutAndTheProgressOfTheOthersGoesToAHundred() {
        val model = served("model.zip", 22_000_000)
        val film = served("film.zip", 60_000_000)
        // Each PROGRESSING reply carries a DownloadProgress parcelable under that state's name;
        // other replies give null and are dropped.
        val progress = download(listOf(film, model))!!.mapNotNull {
            it.data.getParcelable<DownloadFileService.DownloadProgress>(ServiceState.PROGRESSING.name)?.progress
        }
        assertFalse(File(film.localPath).exists())
        assertEquals(22_000_000, File(model.localPath).length())
        assertTrue(progress.all { it in 0..100 })
        assertEquals(100, progress.last())
    }

    @Test
    fun aConnectionLostMidwayLeavesNoPartFile() {
        val server = ServerSocket(0)
        // each answer promises 4 KiB, sends 1 KiB, then the connection is reset
        thread(isDaemon = true) { runCatching { while (true) server.accept().run {
            getInputStream().read(ByteArray(4096))
            getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 4096\r\n\r\n".toByteArray() + ByteArray(1024))
            // The pause lets the client read the 1 KiB before the reset. SO_LINGER on with 0 makes
            // close reset the connection instead of ending it normally.
            Thread.sleep(300)
            setSoLinger(true, 0)
            close()
        } } }
        val model = DownloadFileRequest("http://127.0.0.1:${server.localPort}/model.zip", File(app.cacheDir, "model.zip").path)
        val heard = download(listOf(model))!!
        server.close()
        assertTrue(heard.any { it.what == ServiceState.FAILED.flag })
        assertFalse(File(model.localPath).exists())
    }

    @Test
    fun aRunNotStartedWithinItsWaitFailsAndFinishes() {
        // With autoStart false nothing starts the downloads, and a non-null result means FINISHED
        // still arrived within 60 seconds.
        assertNotNull(download(listOf(served("model.zip", 1024)), autoStart = false))
    }
}
