package com.netease.cloudmusic.im.queue

/**
 * Marks what may wait in a display queue, such as a message held by QueueLifecycleObserver until
 * its page is started. Declares no members.
 */
interface Queueable
