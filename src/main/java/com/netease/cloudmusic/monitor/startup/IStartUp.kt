/*
 * Declares the contract for timing a startup chain. Stages and modules are opened with addStage
 * and addModule, and are closed with endStage and endModule. Pages, invalid marks and chain data
 * tags are attached along the way, and one of the finish calls ends the chain.
 */
package com.netease.cloudmusic.monitor.startup

import androidx.annotation.MainThread
import app.monitor.chain.StageType
import com.netease.cloudmusic.INoProguard

interface IStartUp : INoProguard {
    fun getLog(): String
    @MainThread
    fun addStage(name: String, type: StageType)
    @MainThread
    fun addModule(name: String)
    @MainThread
    fun endStage()
    @MainThread
    fun endModule(name: String)
    fun addPage(name: String)
    fun setInvalid(info: String)
    fun finish()

    fun finishWithAction(action: () -> Unit)

    fun finishWithAction(realEndTime: Long, action: () -> Unit)

    fun markChainDataType(dataType: String)
    fun markChainDataSource(dataSource: String)

    fun insertSimpleClosedModule(name: String, onlyOnce: Boolean)
    fun insertSimpleClosedModule(name: String, onlyOnce: Boolean, during: Long, startTime: Long)
}
