/*
 * Defers building the real uploader until the first upload call, then forwards every call to it.
 * Each public method first runs lazyInit, which works under this object's lock. On the first call,
 * lazyInit creates a CommonUploader from the stored context, factory and needQuick, and registers
 * it with ServiceFacade under IAwsS3UploadService. It then sets the init flag so later calls skip
 * creation.
 */
package com.netease.cloudmusic.core.aws

import android.content.Context

import com.netease.cloudmusic.core.iaws.AwsS3UploadConfig
import com.netease.cloudmusic.core.iaws.AwsSuccessKey
import com.netease.cloudmusic.core.iaws.FinalAwsSuccessMeta
import com.netease.cloudmusic.core.iaws.IAwsS3UploadService
import com.netease.cloudmusic.core.upload.base.CommonUploader

import aws.upload.AwsUploadCallback
import aws.upload.AwsUploaderFactory

import app.ServiceFacade

import java.io.File

class AwsS3UploadWrapper(
    private val context: Context,
    private val factory: AwsUploaderFactory,
    private val needQuick: (() -> Boolean)?,
) : IAwsS3UploadService {

    /**
     * Set only after inner is assigned and registered.
     */
    private var init = false
    /**
     * Null until the first call; lazyInit overwrites any value assigned from outside while init is
     * still false.
     */
    var inner: IAwsS3UploadService? = null

    /**
     * Synchronized so that concurrent first calls create and register only one uploader.
     */
    @Synchronized
    private fun lazyInit() {
        if (init) return
        // The remaining constructor parameters keep their defaults.
        inner = CommonUploader(context, uploadFactory = factory, needQuick = needQuick).also {
            ServiceFacade.registerInstance(IAwsS3UploadService::class.java, it)
        }
        init = true
    }

    override fun upload(
        file: File,
        uploadConfig: AwsS3UploadConfig,
        callback: AwsUploadCallback?
    ) {
        lazyInit()
        // The callback-style calls use a safe call, so if inner is null the upload does nothing
        // and the callback is never invoked.
        inner?.upload(file, uploadConfig, callback)
    }

    override suspend fun uploadGetKeySync(file: File, config: AwsS3UploadConfig): AwsSuccessKey? {
        lazyInit()
        // The suspend variants assert the delegate exists and throw if it is null; the possibly
        // null result is returned unchanged.
        return inner!!.uploadGetKeySync(file, config)
    }

    override suspend fun uploadGetUrlSync(file: File, config: AwsS3UploadConfig): FinalAwsSuccessMeta? {
        lazyInit()
        return inner!!.uploadGetUrlSync(file, config)
    }

    override fun upload(
        path: String,
        uploadConfig: AwsS3UploadConfig,
        callback: AwsUploadCallback?,
    ) {
        lazyInit()
        inner?.upload(path, uploadConfig, callback)
    }

    override suspend fun uploadGetKeySync(path: String, config: AwsS3UploadConfig): AwsSuccessKey? {
        lazyInit()
        return inner!!.uploadGetKeySync(path, config)
    }

}
