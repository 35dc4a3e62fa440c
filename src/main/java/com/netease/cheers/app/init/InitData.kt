package com.netease.cheers.app.init

/**
 * The start-up model whose JSON adapter StartupInitializer builds in the background at launch, so
 * the first real use does not pay for creating it. No caller reads any field of it.
 */
class InitData
