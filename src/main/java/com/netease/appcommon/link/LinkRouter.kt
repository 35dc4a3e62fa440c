/*
 * Builds route URLs by looking up link keys in the ILinkConfig service, and holds the string
 * constants used as those keys. Every routeUrl overload fetches the service from ServiceFacade on
 * each call. It then passes a key, an environment formatter and, in all but one, a query map to
 * urlStringForKey, and trims whitespace from the result. The first three overloads each create a
 * new LinkEnvFormatter, so the environment part always comes from the app domain. The last lets
 * the caller supply its own formatter.
 */
package com.netease.appcommon.link

import app.ServiceFacade
import app.request.EnvFormatter
import com.netease.cloudmusic.core.ilink.ILinkConfig

interface LinkRouter {

    companion object Routes {

        /**
         * The lookup key is moduleName and routerName joined by an underscore, so "a" and "b" give
         * the key "a_b".
         */
        fun routeUrl(
            moduleName: String,
            routerName: String,
            query: Map<String, String>,
        ): String =
            ServiceFacade.getService(ILinkConfig::class.java)
                .urlStringForKey(
                    "${moduleName}_${routerName}", LinkEnvFormatter(), query,
                ).trim()

        fun routeUrl(keyName: String, query: Map<String, String>): String =
            ServiceFacade.getService(ILinkConfig::class.java)
                .urlStringForKey(
                    keyName, LinkEnvFormatter(), query,
                ).trim()

        /**
         * Same lookup as the key-based overload above but with no query map passed.
         */
        fun routeUrl(keyName: String): String =
            ServiceFacade.getService(ILinkConfig::class.java)
                .urlStringForKey(
                    keyName, LinkEnvFormatter(),
                ).trim()

        /**
         * The only overload where the caller replaces the app-domain formatter; its nullable type
         * lets a null formatter through to urlStringForKey.
         */
        fun routeUrl(
            keyName: String,
            envCustom: EnvFormatter?,
            query: Map<String, String>,
        ): String =
            ServiceFacade.getService(ILinkConfig::class.java)
                .urlStringForKey(
                    keyName, envCustom, query,
                ).trim()

        /**
         * A constant's name prefix and its value's prefix do not always match: RN_CONDITIONINPUT
         * holds an h5_ key and RN_SIGN a sigin_ key, so match on the value, not the name.
         */
        const val RN_CONDITIONINPUT = "h5_dailySelection_condition"

        const val RN_FACE_AUTH = "rn_faceAuth2"
        const val RN_SIGN = "sigin_withdraw"

        const val RN_PROFILE_COMPLETE = "rn_profile_beauty"
        const val RN_PROFILE_AVATAR = "rn_profile_avatar"
        const val RN_DATINGSTYLE = "rn_datingStyle"
        const val RN_MATINGINTENSION = "rn_matingIntension"
        const val RN_GENDER_AUTH = "rn_genderAuth"
        const val RN_REALAVATAR = "rn_realAvatar"
        const val RN_REDPACKET_SEND = "redpacket_send"
        const val RN_VIDEO_CARD_PAY = "charge_videoCardPay"
        const val RN_REALMAN_AVATAR = "alert_realManAvatar" //真人形象
        const val RN_REALMAN_CHECK = "rn_personFaceCheck" //真人形象
        const val CITY_PICKER = "rn_roamCityPicker"

        const val H5_GIFT_FIRST_PACK = "h5_giftFirstPack"
        const val H5_FRIEND_RELATION = "h5_myRelation"
        const val H5_PARTY_ROOM_TASK = "h5_partyRoomTask"
        const val H5_ACHIEVEMENT_MAIN = "h5_achievement_main"
        const val H5_ACHIEVEMENT_CARD = "h5_achievement_card"
        const val H5_ACHIEVEMENT_DESC = "h5_starlight"
        const val LOVE_STORY_DETAIL = "h5_lovestoryDetail"
        const val H5_LIKE_LIST = "h5_like_list"
        const val H5_LIKE_RECLIST = "h5_like_reclist"
        const val H5_SEND_BACK = "h5_sendBackGift"
        const val H5_INTIMACY_DETAIL = "h5_intimacyDetail"

        /**
         * These three keys differ only by the room type at the end: voice, live or video.
         */
        const val H5_WISH_GIFT = "tms_wishGiftVoiceRoom"
        const val H5_WISH_GIFT_LIVE = "tms_wishGiftLiveRoom"
        const val H5_WISH_GIFT_VIDEO = "tms_wishGiftVideoRoom"

        const val H5_APPLYRELATION = "h5_applyRelation"
        const val H5_CANCELFROZENRELATION = "h5_cancelFrozenRelation"

        const val H5_GAME_MARKET = "h5_gameRoomMarket"
        const val H5_GAME_XIYOU = "h5_xiyou"
        const val H5_PRANK_GAME = "h5_zhuaerkeng"
        const val H5_PRANK_GAME_VIEW = "h5_zhuaerkeng_view"
        const val H5_PRANK_GAME_RESULT = "h5_zhuaerkeng_result"


        /**
         * 身份认证模块
         */
        const val H5_IDENTITY_PRIVACY = "h5_identifyPrivacy"
        const val H5_IDENTITY_RESULT = "h5_authresult"
        const val H5_IDENTITY_GUIDE = "h5_question_guide"

        const val H5_TREASURE_BOX = "h5_treasurebox"
        const val H5_TREASURE_BOX_ONLINE = "h5_treasurebox_online"

        /**
         * 授权
         */
        const val H5_AUTH_LIST = "h5_authList"

        const val FAMILY_MONSTER = "h5_familymonster"

        // 投诉
        const val H5_APPEALLINK = "h5_appealLink"

        // 暖愿回馈
        const val H5_WISH_REPLY = "h5_giftWishReply"

        // ai
        const val AI_CHAT_FEEDBACK = "aichat_feedback"
        const val H5_CHAT_BOT_FEEDBACK = "h5_chatbotFeedBack"
        const val H5_AI_HELPER_DESC_PAGE = "aichat_publicize"
        const val H5_AI_HELPER_DESC_FEMALE_PAGE = "aichat_publicizeFemale"
        const val H5_UNFOLLOW_INFO = "tms_unfollowQA"

        const val AD_REWARD = "ad_reward"

        const val H5_PENDENTS = "h5_pendants"
    }
}
