/*
 * Bundles the three collaborators that SessionFactory.create receives for each session it builds.
 */
package com.netease.live.im.manager

import app.im.ui.MessageFactory
import im.session2.SessionListener
import message.impression.ImpressionListener

class SessionBuilder(
    val messageFactory: MessageFactory,
    val impressor: ImpressionListener,
    val property: SessionListener
)
