package com.netease.cloudmusic.actor.v2

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import app.util4.AppUtils

/**
 * Actor that takes mail from [channel], runs it through the interceptors and handlers,
 * and posts the resulting mail.
 */
abstract class AbsActor2<MailIn : Any, MailOut : Any>(
    val scope: CoroutineScope,
    val channel: Channel<MailIn>,
    private val mailProcessor: ((AbsActor2<MailIn, MailOut>, MailIn) -> MailOut?)?
) {
    var logger: Logger2? = null

    private var active = true
    val debug = AppUtils.isDebuggable()

    private val receiveChain = ReceiveChain()
    private val postChain = InterceptorChain()

    val interceptors: List<Interceptor2<MailIn, MailOut>>
        get() = postChain.interceptors

    /**
     * Works because the backing list is a mutableListOf; additions go straight into postChain.
     */
    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    val legacyInterceptors: MutableList<Interceptor<MailIn, MailOut>>
        get() = interceptors as MutableList<Interceptor<MailIn, MailOut>>

    open fun log(message: String) {
        logger?.log(message)
    }

    protected open suspend fun onReceive(mail: MailIn?): MailOut? = null

    protected open suspend fun onPost(mailOut: MailOut?) {}

    /**
     * MailIn is erased at runtime, so a value of the wrong type is not caught by this cast.
     */
    open fun castMail(mail: Any?): MailIn? = try {
        mail as MailIn
    } catch (e: Throwable) {
        null
    }

    private suspend fun receiveMail(mailIn: MailIn?): MailOut? = mailIn?.let {
        // A non-null mailProcessor replaces onReceive entirely. Null mail never reaches either.
        val mailOut = if (mailProcessor != null) mailProcessor.invoke(this@AbsActor2, it) else onReceive(it)
        if (debug) log("receive, mailOut=$mailOut")
        mailOut
    }

    suspend fun post(mailOut: MailOut?) {
        if (debug) log("post, mailOut=$mailOut")

        if (!active) {
            log("post, inactive")
            return
        }
        postChain.runPost(mailOut)?.let { b -> onPost(b) }
    }

    suspend fun receive(mailIn: MailIn?) {
        if (debug) log("receive, mailIn=$mailIn")

        if (!active) {
            log("receive, inactive")
            return
        }
        // If the mail is null and no interceptor supplies a replacement, the chain returns null
        // and the mail goes no further.
        postChain.runReceive(mailIn)?.let { intercepted ->
            receiveChain.start(intercepted)?.let { mailOut ->
                post(mailOut)
            }
        }
    }

    suspend fun send(mailIn: MailIn) = channel.send(mailIn)

    suspend fun sendAny(mail: Any?) {
        val msg = castMail(mail)
        if (msg == null) log("sendAny, invalid mail, $mail")
        else send(msg)
    }

    /**
     * Declared after the chains so they exist before the loop starts. The loop ends only when the
     * channel is closed.
     */
    init {
        scope.launch {
            for (i in channel) {
                receive(i)
            }
        }
    }

    interface MailHandler<MailIn : Any, MailOut : Any> {

        /**
         * Handles the mail and returns the mail to post, or null to post nothing.
         */
        suspend fun handle(mail: MailIn?, actor: AbsActor2<MailIn, MailOut>): MailOut?
    }

    interface Interceptor2<MailIn : Any, MailOut : Any> {
        /**
         * Return true to intercept mail and ignore other interceptors.
         */
        suspend fun interceptReceive(mail: MailIn?, actor: AbsActor2<MailIn, MailOut>): Boolean

        /**
         * Replacement for the received mail when not intercepted; null keeps the mail.
         */
        suspend fun provideMailIn(): MailIn? = null

        /**
         * Return true to intercept mail and ignore other interceptors.
         */
        suspend fun interceptPost(mail: MailOut?, actor: AbsActor2<MailIn, MailOut>): Boolean

        /**
         * Replacement for the posted mail when not intercepted; null keeps the mail.
         */
        suspend fun provideMailOut(): MailOut? = null
    }

    inner class InterceptorChain {
        val interceptors = mutableListOf<Interceptor2<MailIn, MailOut>>()

        /**
         * Same rules as runReceive, applied to outgoing mail; a null result skips onPost.
         */
        suspend fun runPost(mail: MailOut?): MailOut? {
            var result = mail

            for (t in interceptors) {
                if (t.interceptPost(result, this@AbsActor2)) {
                    if (debug) log("post, intercepted, mailOut=$result, interceptor=$t")
                    return null
                }
                result = t.provideMailOut() ?: result
            }
            return result
        }

        /**
         * Interceptors run in list order, each seeing the mail as replaced by the ones before it.
         * The first one returning true drops the mail, so nothing is handled or posted.
         */
        suspend fun runReceive(mail: MailIn?): MailIn? {
            var result = mail

            for (t in interceptors) {
                if (t.interceptReceive(result, this@AbsActor2)) {
                    if (debug) log("receive, intercepted, mailIn=$result, interceptor=$t")
                    return null
                }
                result = t.provideMailIn() ?: result
            }
            return result
        }
    }

    /**
     * Runs the mail handlers in order; past the last one the actor itself receives the mail.
     */
    inner class ReceiveChain {
        private val handlers = arrayListOf<MailHandler<MailIn, MailOut>>()
        private var position = 0

        /**
         * position is shared by the chain, so start resets it for each mail. Mail is handled one
         * at a time by the channel loop.
         */
        suspend fun start(mail: MailIn?): MailOut? {
            position = 0
            return next(mail)
        }

        suspend fun next(mail: MailIn?): MailOut? {
            if (position >= handlers.size) return receiveMail(mail)

            val interceptor = handlers[position++]
            return interceptor.handle(mail, this@AbsActor2)
        }
    }

    /**
     * An interceptor for non-null mail; ActorBase runs these through its chain. Return true to
     * stop the mail.
     */
    interface LegacyInterceptor<MailIn : Any, MailOut : Any> {
        suspend fun interceptReceive(mailIn: MailIn, actor: AbsActor2<MailIn, MailOut>): Boolean

        suspend fun interceptPost(mailOut: MailOut, actor: AbsActor2<MailIn, MailOut>): Boolean
    }

    @Deprecated("Use chainInterceptor instead", replaceWith = ReplaceWith("chainInterceptor"))
    interface Interceptor<MailIn : Any, MailOut : Any> : Interceptor2<MailIn, MailOut>
}
