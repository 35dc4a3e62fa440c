/*
 * Pairs a language with a list position, both required.
 */
package com.netease.cheers.profile.meta

class LanguageRequest(val language: String, val position: Int)
