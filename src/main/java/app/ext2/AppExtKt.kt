package app.ext2

import config.ConfigManager

fun AppHost.getAppInstance(): ConfigManager = ConfigManager.getInstance()
