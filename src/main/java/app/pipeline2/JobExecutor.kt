/*
 * Accepts jobs to run and withdraws jobs that are still queued.
 */
package app.pipeline2

interface JobExecutor {
    fun submit(input: Job)
    fun cancel(input: Job)
}
