package task

import android.content.Context
import app.ThreadUtils

/**
 * A background task: execute runs doInBackground on the shared background pool, then hands its
 * result to onPostExecute on the main thread; a throwable from doInBackground goes to onFailure,
 * also on the main thread. Each task runs once per execute call.
 */
abstract class AsyncTaskBase<Params, Progress, Result>(context: Context) {

    protected val context: Context = context.applicationContext ?: context

    protected abstract fun doInBackground(vararg params: Params?): Result?

    protected open fun onPostExecute(result: Result?) {}

    protected open fun onFailure(t: Throwable?) {}

    fun execute(vararg params: Params?) {
        ThreadUtils.execute {
            val outcome = runCatching { doInBackground(*params) }
            ThreadUtils.post {
                outcome.fold({ onPostExecute(it) }, { onFailure(it) })
            }
        }
    }
}
