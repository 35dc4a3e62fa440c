package com.netease.live.login.meta

/**
 * The carrier that serves the SIM, which decides the one-pass login channel: China Telecom,
 * China Mobile or China Unicom.
 */
enum class OperatorType {
    CT,
    CM,
    CU,
    UNKNOWN
}
