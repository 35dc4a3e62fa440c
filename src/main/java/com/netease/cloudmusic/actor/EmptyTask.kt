/*
 * An ActorTask subclass that adds nothing, built from an id, neighbour ids and a scope.
 */
package com.netease.cloudmusic.actor

import kotlinx.coroutines.CoroutineScope

class EmptyTask<Data>(id: String, prev: MutableList<String>, next: MutableList<String>, scope: CoroutineScope) : ActorTask<Data>(id, prev, next, scope)
