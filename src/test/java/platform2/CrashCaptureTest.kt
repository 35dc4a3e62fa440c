package platform2

import app.storage.CacheManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import start.launchApp
import java.io.File

/**
 * Crash capture as the start-up installs it: a worker thread of the running app dies of an uncaught
 * exception, and its stack trace is left in the app's StackTrace folder as a .stacktrace file.
 */
@RunWith(RobolectricTestRunner::class)
class CrashCaptureTest {

    @Test
    fun uncaughtExceptionLeavesStackTraceFile() {
        launchApp()
        val dir = File(CacheManager.getDirPath("StackTrace"))

        val worker = Thread({ throw IllegalStateException("worker failed at step 7") }, "crash-worker")
        worker.start()
        worker.join()

        val files = dir.listFiles { f -> f.name.endsWith(".stacktrace") }.orEmpty()
        assertEquals(1, files.size)
        val text = files.single().readText()
        assertTrue(text, text.contains("IllegalStateException") && text.contains("worker failed at step 7"))
    }
}
