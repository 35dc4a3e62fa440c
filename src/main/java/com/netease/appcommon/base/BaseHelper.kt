/*
 * Empty class with no members or behaviour in this code.
 */
package com.netease.appcommon.base

class BaseHelper
