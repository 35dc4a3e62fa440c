package com.netease.live.login.own.core.meta

import app.paging.ListState
import app.paging.LoadResult
import com.netease.live.login.meta.AuthChannel

/**
 * The overrides return the values stored here rather than ones held by LoadResult.
 */
open class AuthResult<R> constructor(
    private val channel: AuthChannel,
    private val api: OwnApi? = null,
    private val status: ListState,
    private val data: R? = null,
    private val error: Throwable? = null,
    code: Int = 0,
    message: String? = null
) : LoadResult<R>(status = status, data = data, error = error) {

    /**
     * Defaults to 0; the setter is private, but setCode below can still change it.
     */
    var code: Int = code
        private set

    /**
     * SUCCESS is null
     */
    var message: String? = message
        private set

    override fun getData(): R? {
        return data
    }

    override fun getError(): Throwable? {
        return error
    }

    override fun getStatus(): ListState {
        return status
    }

    override fun setCode(code: Int) {
        this.code = code
    }

    override fun setMessage(message: String?) {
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
