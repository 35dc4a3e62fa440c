/*
 * Exposes the base URL, read through getStringSafe under EventName.BASE_URL.
 */
package app.constants2

import app.ext.getStringSafe
import events.EventName

val baseUrl: String get() = getStringSafe(EventName.BASE_URL)
