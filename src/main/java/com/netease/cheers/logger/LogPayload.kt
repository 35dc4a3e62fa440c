/*
 * Payload type for customLog; it declares no fields or methods.
 */
package com.netease.cheers.logger

class LogPayload {

}
