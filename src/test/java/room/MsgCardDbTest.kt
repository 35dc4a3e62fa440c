package room

import android.app.Application
import app.AppContext
import com.netease.cheers.message.impl.message.card.CardDbLoader
import com.netease.cheers.message.impl.message.card.MsgCardInfo
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The message card store (CardDbLoader, registered by MessageInitializer) opens MsgCardDb through
 * Room.databaseBuilder, which finds MsgCardDb_Impl: a card saved by one loader is read back from
 * the database file by a fresh loader, whose memory cache starts empty.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class MsgCardDbTest {

    @Test
    fun savedCardIsLoadedBackFromTheDatabase() = runBlocking {
        if (!AppContext.getInstance().isReady()) {
            AppContext.getInstance().attachBaseContext(RuntimeEnvironment.getApplication())
        }
        val card = MsgCardInfo(
            imAccId = "acc-1", userId = "42", gender = 1, height = 180, birthday = 946684800000L,
            city = "Hangzhou", labels = "music,travel"
        )
        // coroutineScope returns once the loader's launched insert has finished.
        coroutineScope { CardDbLoader(this).saveCard(card) }

        val reader = coroutineScope { CardDbLoader(this).also { assertNull(it.queryCard("acc-1")); it.load() } }

        assertEquals(card, reader.queryCard("acc-1"))
    }
}
