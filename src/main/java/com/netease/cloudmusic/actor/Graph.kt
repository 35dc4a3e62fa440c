/*
 * An open generic type with no members, referenced by GraphTask.graph.
 */
package com.netease.cloudmusic.actor

open class Graph<Data>
