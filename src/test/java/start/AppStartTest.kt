package start

import app.ServiceLocator
import app.init.StartupManager
import com.netease.appcommon.compile.CheersEnvironment
import com.netease.appcommon.compile.IEnvironment
import com.netease.cheers.app.CheersApplication
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The manifest's Application starts as on a device: attachBaseContext, then onCreate with
 * StartupManager and its tasks. EnvironmentInit has then registered the environment that
 * NIMClientInit reads its app key from.
 */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {

    @Test
    fun startRegistersTheEnvironment() {
        val app = RuntimeEnvironment.getApplication()
        assertSame(app, CheersApplication.instance)

        // Robolectric runs one process under the package name: it must be taken for the main
        // process, or every main-process task would be skipped.
        assertTrue(StartupManager.isInMainProcess())

        val env = ServiceLocator.getService(IEnvironment::class.java)
        assertTrue(env is CheersEnvironment)
        assertTrue(env.getNimKey().isNotEmpty())
    }
}
