package media

import com.netease.cloudmusic.video.meta.FilePart
import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * FilePart is Serializable: a part holding ranges is written and read back with the same ranges.
 */
class FilePartSerializationTest {

    @Test
    fun partWithRangesIsReadBackAfterSerialization() {
        val part = FilePart().apply {
            addRange(0, 1023)
            addRange(4096, 8191)
        }
        val bytes = ByteArrayOutputStream()
        ObjectOutputStream(bytes).use { it.writeObject(part) }

        val read = ObjectInputStream(ByteArrayInputStream(bytes.toByteArray())).use { it.readObject() as FilePart }

        assertEquals("FilePart:0-1023,4096-8191,", read.toString())
    }
}
