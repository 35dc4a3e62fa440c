package com.netease.live.login.own.core.meta

import app.paging.ListState
import app.paging.LoadResult
import com.netease.live.login.meta.AuthChannel

/**
 * A sign-in provider's answer for one channel; status, data and error are held by LoadResult,
 * code and message are set from the constructor.
 */
open class AuthResult<R> constructor(
    private val channel: AuthChannel,
    private val api: OwnApi? = null,
    status: ListState,
    data: R? = null,
    error: Throwable? = null,
    code: Int = 0,
    message: String? = null
) : LoadResult<R>(status = status, data = data, error = error) {

    init {
        // Code defaults to 0; message stays null for SUCCESS.
        this.code = code
        this.message = message
    }


    companion object {
        /**
         * No code or message is passed, so code stays 0 and message stays null.
         */
        fun <R> success(channel: AuthChannel, api: OwnApi, data: R?): AuthResult<R> {
            return AuthResult(
                channel = channel,
                api = api,
                status = ListState.SUCCESS,
                data = data,
                error = null)
        }

        /**
         * Code defaults to 0 here as in success, so tell the two apart by status, not by code.
         */
        fun <R> error(
            channel: AuthChannel,
            api: OwnApi? = null,
            code: Int = 0,
            message: String? = null,
            error: Throwable? = null,
            data: R? = null,
        ): AuthResult<R> {

            return AuthResult(
                channel = channel,
                api = api,
                status = ListState.ERROR,
                code = code,
                message = message,
                error = error,
                data = data,
            )

        }
    }
}
