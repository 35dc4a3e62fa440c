/*
 * Pairs a delayed job with the handler chosen to run it, or none.
 */
package app.pipeline2

import android.os.Handler

class PendingJob(val inner: Job, val handler: Handler?)
