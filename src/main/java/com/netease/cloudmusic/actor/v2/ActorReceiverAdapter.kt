/*
 * Lets a receiver typed for ActorBase serve as an AbsActor2 receiver by casting the actor on each
 * invocation.
 */
package com.netease.cloudmusic.actor.v2

internal class ActorReceiverAdapter<State : Any, Item : Any>(private val receiver: Function2<ActorBase<State, Item>, Item?, Item?>) :
    Function2<AbsActor2<State, Item>, Item?, Item?> {
    override fun invoke(actor: AbsActor2<State, Item>, it: Item?) = receiver.invoke(actor as ActorBase<State, Item>, it)
}
