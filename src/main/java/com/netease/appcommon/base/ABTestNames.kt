package com.netease.appcommon.base

/**
 * Result type of [PlaceholderFactory.createPlaceholder], which throws before ever building one.
 */
class ABTestNames
