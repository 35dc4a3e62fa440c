/*
 * Open base command that can keep a reference to another command as its source.
 */
package com.netease.cheers.message.generic

open class SubCommand(val source: Command? = null) : Command
