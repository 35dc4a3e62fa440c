package rn.prefs

/**
 * A debug server chosen for one module in the RN debug tool: the module loads its bundle from
 * ip:port instead of the installed one. Stored as JSON under RN_DEBUG_TOOL_RECORD.
 */
class RnDebugRecord {
    var module: String? = null
    var ip: String? = null
    var port: String? = null
}
