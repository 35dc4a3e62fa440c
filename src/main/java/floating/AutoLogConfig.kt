package floating

/**
 * The key under which FloatingModule registers the floating window service
 * (com.netease.appcommon.floating.FloatingWindowService) with ServiceFacade.
 */
interface AutoLogConfig
