/*
 * Holds named integer codes for API and HTTP outcomes, both positive server-style codes such as
 * 301 or 4404 and negative data codes. @Keep stops the shrinker from removing or renaming them.
 */
package com.netease.cloudmusic.network.retrofit

import androidx.annotation.Keep

@Keep
object ApiCode {
    const val CODE_301_LOGOUT = 301
    const val CODE_400_WRRONG_PARAM = 400
    const val CODE_401_UNAUTHORIZED = 401
    const val CODE_404_NOT_FOUND = 404
    const val CODE_4404_ANTI_CHEAT = 4404
    const val CODE_318_NEED_PHONE_BIND = 318

    const val ERROR_ANONYMOUS_RESTRICTED = -312

    const val CODE_333_ANTI_CHEAT = 333

    /**
     * Every negative value here lies outside ApiResult.isSuccess's 200..299 range, so any of them
     * used as a code marks a result as failed.
     */
    const val DATA_TIMEOUT = -601

    const val DATA_URI_LIMIT = -444
    const val DATA_CHEATING = -460
    const val DATA_DEMOTE_LIMIT = -448
    const val DATA_SERVICE_LIMIT = -445
    const val HTTP_CACHE_LIMIT = -446

    const val DATA_WAF = -461
    const val DATA_REMOTE_WAF = -462
    const val DATA_NFC_QPS_LIMIT = -447


    const val DATA_NFC_HF_LIMIT_USER = 405
    const val DATA_NFC_HF_CAPCHA_LIMIT_USER = 415

    const val DATA_NFC_HF_LIMIT_IP = 406
    const val DATA_NFC_HF_CAPCHA_LIMIT_IP = 416

    const val DATA_PRODUCT_ERROR = -494

}
