package com.netease.cloudmusic.network.utils

/**
 * What every HTTP log record starts with. type: 0 request, 1 response, 2 parameter encryption,
 * 3 error, 4 header mapping; requestId links the records of one call.
 */
class LogRecordBasic(
    val type: Int,
    val requestId: String,
    val url: String
)

/**
 * The request line of a request record; contentLength is "" when the request carries none.
 */
class RequestBasic(
    val method: String,
    val protocol: String,
    val contentLength: String
)

/**
 * The status line of a response record and how long the exchange took.
 */
class ResponseBasic(
    val code: Int,
    val message: String,
    val tookMs: Long
)

/**
 * A request: its headers are given by the index of a header mapping record.
 */
class RequestLogRecord(
    val basic: LogRecordBasic,
    val request: RequestBasic,
    val headerId: Int,
    val body: String
)

/**
 * A response, or one piece of it: a body longer than one record is split over several, numbered by
 * splitIndex.
 */
class ResponseLogRecord(
    val basic: LogRecordBasic,
    val response: ResponseBasic,
    val headers: Map<String, String>,
    val body: String,
    val split: Boolean = false,
    val splitIndex: Int = 0
)

/**
 * A failed call and its error.
 */
class ErrorLogRecord(
    val basic: LogRecordBasic,
    val error: String
)

/**
 * One set of request headers (as JSON) and the index request records name it by.
 */
class HeadersMappingRecord(
    val basic: LogRecordBasic,
    val headerId: Int,
    val headers: String
)

/**
 * Request parameters before and after encryption.
 */
class ParamsEncryptPair(
    val data: String,
    val encryptParams: String
)

class ParamsEncryptPairRecord(
    val basic: LogRecordBasic,
    val pair: ParamsEncryptPair
)
