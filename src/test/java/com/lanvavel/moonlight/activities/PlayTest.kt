package com.lanvavel.moonlight.activities

import com.lanvavel.moonlight.server.GameServer
import org.junit.After
import org.junit.AfterClass
import org.junit.BeforeClass

/** Tests that play the app against the server stand-in, started once a class; each test ends with Play.end(). */
abstract class PlayTest {
    companion object {
        private lateinit var server: GameServer

        @BeforeClass @JvmStatic fun startServer() { server = Play.server() }
        @AfterClass @JvmStatic fun stopServer() = server.stop()
    }

    @After
    open fun end() = Play.end()
}
