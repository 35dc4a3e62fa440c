/*
 * Marker interface with no members; implementing it adds no behaviour.
 */
package com.netease.cloudmusic.imicconnect.meta

interface IEngineEvent
