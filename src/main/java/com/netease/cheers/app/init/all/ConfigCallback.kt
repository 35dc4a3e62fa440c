/*
 * Implements ExtWhiteList with no members of its own, for CustomConfigInit's installer.
 */
package com.netease.cheers.app.init.all

import app.customconfig.ExtWhiteList

class ConfigCallback : ExtWhiteList
