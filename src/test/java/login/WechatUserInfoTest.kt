package login

import com.netease.live.login.own.thirdparty.auth.meta.WechatUserInfo
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Test

/** WeChat's sns/userinfo answer, read into WechatUserInfo by its Moshi adapter. */
class WechatUserInfoTest {

    /** WeChat gives the country as a text code. */
    @Test
    fun userInfoWithTextCountryParses() {
        val json = """{"openid":"o1","nickname":"River","sex":1,"province":"Zhejiang","city":"Hangzhou","country":"CN","headimgurl":"","unionid":"u1"}"""
        val info = Moshi.Builder().build().adapter(WechatUserInfo::class.java).fromJson(json)!!
        assertEquals("CN", info.country)
        assertEquals("River", info.nickname)
    }
}
