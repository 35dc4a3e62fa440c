/*
 * Extension that returns the AppContext singleton from any AppHost receiver.
 */
package app.ext2

import app.AppContext

fun AppHost.getAppInstance(): AppContext = AppContext.getInstance()
