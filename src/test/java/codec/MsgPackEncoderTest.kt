package codec

import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertNull
import org.junit.Test

class MsgPackEncoderTest {
    @Test
    fun failedEncodeGivesNoMessage() {
        // A null array element cannot be read back from the array, so encoding stops part-way.
        val json = JSONObject().put("a", 1).put("list", JSONArray().put(1).put(null as Any?))
        assertNull(MsgPackEncoder.encode(json))
    }
}
