package app.exposure

/** 空的曝光 */
abstract class BaseExposureListener : ExposureListener
