/*
 * Works out, for each chat message, whether this client should drop, hide, mute, stub or burn it,
 * from visibility rules carried in the message's server extension or attachment content.
 * AbilityParser gathers those rules into one map, turns it into Config and Scope objects, and
 * tests each Scope against the local account id, registered "@" scope parsers, a minimum app
 * version and time windows. buildAbility then folds the five results into one immutable
 * MessageAbility. init must run before parsing so that myAccId and the app-specific visibility key
 * are set, and results can be shared through a 100-entry LRU cache keyed by message uuid.
 */
package com.netease.cheers.message

import android.text.TextUtils
import android.util.LruCache
import app.AppContext
import app.util4.ReflectUtils
import app.util4.VersionInfo
import com.alibaba.fastjson.JSON
import com.alibaba.fastjson.JSONObject
import com.netease.cloudmusic.common.framework.AbsModel
import com.netease.nimlib.sdk.msg.attachment.FileAttachment
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum
import com.netease.nimlib.sdk.msg.model.IMMessage
import com.squareup.moshi.Json
import logging.Logger2

/**
 * Holds the outcome of one evaluation. The constructor is private, so instances come only from the
 * companion constants and AbilityParser. buildAbility keeps hide, mute and stub false whenever
 * drop is true.
 */
class MessageAbility private constructor(
        val drop: Boolean = false,
        val hide: Boolean = false,
        val mute: Boolean = false,
        val stub: Boolean = false,
        val burn: Boolean = false,
        val stubMessage: KTemplateCard? = null,
        val show: Boolean = true,
        val tipMessage: String? = null,
        val config: Config? = null
) : AbsModel() {
    companion object {

        const val TAG = "MessageAbility"
        /**
         * Base key for the visibility rules inside serverExt or attachment content;
         * updateVisibilityName adds an app suffix to it.
         */
        private const val VISIBILITY = "visibility"
        const val MOYI = "moyi"
        /**
         * In the in and out lists, an entry starting with this character is looked up in the
         * parser map; any other entry is compared as an account id with myAccId.
         */
        private const val BIZ_SCOPE_PREFIX = '@'
        const val BIZ_SCOPE_ALL = "@all"
        const val BIZ_SCOPE_SENDER = "@sender"
        const val BIZ_SCOPE_RECEIVER = "@receiver"
        const val BIZ_SCOPE_FAMILY_LEADER = "@familyLeader"
        const val BIZ_SCOPE_FAMILY_MEMBER = "@familyMember"
        const val BIZ_SCOPE_FAMILY_VISITOR = "@familyVisitor"
        const val BIZ_SCOPE_FAMILY_SUB_LEADER = "@familySubLeader"
        const val BIZ_SCOPE_ANDROID = "@Android"
        const val BIZ_SCOPE_IOS = "@iOS"

        /**
         * Returned when there is no message to evaluate; only drop is set.
         */
        private val ABILITY_DROP = MessageAbility(drop = true)
        /**
         * Returned when no rules are found or they cannot be parsed: every action flag is false,
         * show is true and config is null.
         */
        private val ABILITY_SHOW = MessageAbility(show = true)

        /**
         * Read once from the application context on first use, then compared with Scope.aVer by
         * compareVersion.
         */
        private val appVersion: String by lazy {
            VersionInfo.getVersionName(AppContext.getContext())
        }

        /**
         * Shared by every AbilityParser whose enableCache is true; when more than 100 uuids are
         * stored, the least recently used entries are evicted.
         */
        private val ABILITY_CACHE =
                LruCache<String, MessageAbility>(100)
        var app: String? = ""
        /**
         * Account id of the local user; the include and exclude rules match plain list entries
         * against it.
         */
        var myAccId: String? = ""
        var visibilityName: String? = ""

        private fun log(message: String) {
            Logger2.tag(TAG).log(message)
        }

        /**
         * Call again whenever the app name changes, because visibilityName is derived only here.
         */
        fun init(appName: String? = null, accId: String? = null) {
            app = appName
            myAccId = accId
            updateVisibilityName()
        }

        private fun updateVisibilityName() {
            visibilityName = app?.let {
                // Example: app "foo" gives "visibility_foo", while null, empty or "moyi" all give
                // plain "visibility".
                if (it.isNotEmpty() && it != MOYI) VISIBILITY + '_' + app else VISIBILITY
            } ?: VISIBILITY
        }
    }

    /**
     * Per-action Scope rules plus tip data; a null Scope means that action never fires.
     */
    class Config(
            val drop: Scope? = null,
            val hide: Scope? = null,
            val mute: Scope? = null,
            val stub: Scope? = null,
            val burn: Scope? = null,
            val receiverTips: List<TipScope>? = null,
            val senderTips: List<TipScope>? = null,
            @Json(name = "tip") val tipMessage: String? = null
    ) : AbsModel()

    class TipScope(
            val text: String? = null,
            val color: String? = null,
            val font: Int? = null,
            val weight: Int? = null
    ) : AbsModel()

    /**
     * Rule for one action: the in, out and time lists, a minimum Android version, and the card
     * used when stubbing.
     */
    class Scope(
            val aVer: String? = null,
            val iVer: String? = null,
            @Json(name = "in") val inList: List<String>? = null,
            @Json(name = "out") val outList: List<String>? = null,
            @Json(name = "time") val timeList: List<String>? = null,
            @Json(name = "msg") val message: KTemplateCard? = null
    ) : AbsModel()

    /**
     * Decides whether an "@" scope entry applies to the given message; parsers are keyed by the
     * exact scope string.
     */
    interface BizScopeParser {

        fun matches(bizScope: String, config: Config?, message: MessageTransfer, from: String?): Boolean

        companion object parsers {

            val BIZ_SCOPE_ALL_PARSER = object : BizScopeParser {
                override fun matches(
                        bizScope: String,
                        config: Config?,
                        message: MessageTransfer,
                        from: String?
                ): Boolean {
                    return true
                }
            }

            val BIZ_SCOPE_SENDER_PARSER = object : BizScopeParser {
                override fun matches(
                        bizScope: String,
                        config: Config?,
                        message: MessageTransfer,
                        from: String?
                ): Boolean {
                    // When from is given, the sender is the account named by from; otherwise an
                    // outgoing message means this client sent it. Example: from "a1" and
                    // fromAccount "a1" gives true.
                    return if (!from.isNullOrEmpty()) from == message.fromAccount else message.direct == MsgDirectionEnum.Out
                }
            }

            val BIZ_SCOPE_RECEIVER_PARSER = object : BizScopeParser {
                override fun matches(
                        bizScope: String,
                        config: Config?,
                        message: MessageTransfer,
                        from: String?
                ): Boolean {
                    // Complement of the sender rule: any account other than from, or an incoming
                    // message when from is absent.
                    return if (!from.isNullOrEmpty()) from != message.fromAccount else message.direct == MsgDirectionEnum.In
                }
            }

            val BIZ_SCOPE_ANDROID_PARSER = object : BizScopeParser {
                override fun matches(
                        bizScope: String,
                        config: Config?,
                        message: MessageTransfer,
                        from: String?
                ): Boolean {
                    // This client evaluates as Android, so "@Android" always matches here and
                    // "@iOS" never does.
                    return true
                }
            }

            val BIZ_SCOPE_IOS_PARSER = object : BizScopeParser {
                override fun matches(
                        bizScope: String,
                        config: Config?,
                        message: MessageTransfer,
                        from: String?
                ): Boolean {
                    return false
                }
            }
        }
    }

    /**
     * Evaluates rules using its own copy of the scope parser map; enableCache decides whether
     * resolveAbility reads and writes ABILITY_CACHE.
     */
    class AbilityParser(
            private val bizScopeParserMap: Map<String, BizScopeParser>,
            private val enableCache: Boolean
    ) {

        companion object ParserFactory {

            /**
             * register turns caching off, so setEnableCache(true) has to come after the last
             * register call for DEFAULT to keep caching on.
             */
            private val DEFAULT = ParserBuilder()
                    .register(
                            BIZ_SCOPE_ALL,
                            MessageAbility.BizScopeParser.parsers.BIZ_SCOPE_ALL_PARSER
                    )
                    .register(
                            BIZ_SCOPE_SENDER,
                            MessageAbility.BizScopeParser.parsers.BIZ_SCOPE_SENDER_PARSER
                    )
                    .register(
                            BIZ_SCOPE_RECEIVER,
                            MessageAbility.BizScopeParser.parsers.BIZ_SCOPE_RECEIVER_PARSER
                    )
                    .register(
                            BIZ_SCOPE_ANDROID,
                            MessageAbility.BizScopeParser.parsers.BIZ_SCOPE_ANDROID_PARSER
                    )
                    .register(
                            BIZ_SCOPE_IOS,
                            MessageAbility.BizScopeParser.parsers.BIZ_SCOPE_IOS_PARSER
                    )
                    .setEnableCache(true)
                    .build()

            /**
             * Starts from a copy of DEFAULT's parsers, so registering on it leaves DEFAULT
             * untouched; any register call switches caching off unless setEnableCache(true)
             * follows it.
             */
            fun builder(): ParserBuilder {
                return DEFAULT.newBuilder()
            }

            fun parseAbility(
                    message: IMMessage?,
                    from: String? = null
            ): MessageAbility {
                // All three parseAbility overloads use the shared DEFAULT parser.
                return DEFAULT.resolveAbilityFromIm(message, from)
            }

            fun parseAbility(
                    message: MessageTransfer?,
                    from: String? = null
            ): MessageAbility {
                return DEFAULT.resolveAbility(message, from)
            }

            fun parseAbility(
                    visibility: Map<String, Any?>?,
                    message: MessageTransfer,
                    from: String? = null
            ): MessageAbility {
                return DEFAULT.resolveAbilityFromMap(visibility, message, from)
            }
        }

        class ParserBuilder(
                private val bizScopeParserMap: MutableMap<String, BizScopeParser> = mutableMapOf()
        ) {

            private var enableCache = true

            fun register(bizScope: String, bizScopeParser: BizScopeParser): ParserBuilder {
                // A later registration under the same scope string replaces the earlier parser.
                bizScopeParserMap[bizScope] = bizScopeParser
                // 进行注册操作，更改了规则，需要去除缓存的配置项
                enableCache = false
                return this
            }

            fun build(): AbilityParser {
                return AbilityParser(bizScopeParserMap, enableCache)
            }

            fun setEnableCache(value: Boolean): ParserBuilder {
                this.enableCache = value
                return this
            }
        }

        fun newBuilder(): ParserBuilder {
            // The copied builder starts with caching on until something is registered.
            return ParserBuilder(bizScopeParserMap.toMutableMap())
        }

        /**
         * 排除模式。
         *
         * @param scopeList 范围，各范围是或的关系
         * @param config 业务配置项
         * @param model 消息体
         * @return false：当前账号或某个业务范围命中，true：均未命中
         */
        private fun matchesExcludeRules(
                scopeList: List<String>?,
                config: Config?,
                model: MessageTransfer,
                from: String?
        ): Boolean {
            // No exclude list means nobody is excluded.
            if (scopeList.isNullOrEmpty()) {
                return true
            }

            val bizScopes = scopeList.filter { it.startsWith(BIZ_SCOPE_PREFIX) }
            // Plain entries left after removing the "@" scopes are account ids; a match with
            // myAccId excludes the message at once.
            val accessibility = scopeList.toMutableList()
            accessibility.removeAll(bizScopes)
            if (accessibility.contains(myAccId)) {
                return false
            }

            // Scopes with no registered parser never match. Example: out ["u1", "@sender"],
            // myAccId "u2", an outgoing message and no from give false.
            bizScopes.forEach { bizScope ->
                val provider = bizScopeParserMap[bizScope]
                if (provider?.matches(bizScope, config, model, from) == true) {
                    return false
                }
            }

            return true
        }

        /**
         * 包含模式。
         *
         * @param scopeList 范围，各范围是或的关系
         * @param config 业务配置项
         * @param model 消息体
         * @return true：当前账号或某个业务范围命中，false：均未命中
         */
        private fun matchesIncludeRules(
                scopeList: List<String>?,
                config: Config?,
                model: MessageTransfer,
                from: String?
        ): Boolean {
            // No include list means nobody is included.
            if (scopeList.isNullOrEmpty()) {
                return false
            }

            val bizScopes = scopeList.filter { it.startsWith(BIZ_SCOPE_PREFIX) }
            val accessibility = scopeList.toMutableList()
            accessibility.removeAll(bizScopes)
            if (accessibility.contains(myAccId)) {
                return true
            }

            bizScopes.forEach { bizScope ->
                val provider = bizScopeParserMap[bizScope]
                if (provider?.matches(bizScope, config, model, from) == true) {
                    return true
                }
            }

            return false
        }

        /**
         * 同时配置 in 与 out 时，需同时满足包含与排除规则
         */
        private fun evaluateScope(
                scope: Scope?,
                config: Config?,
                model: MessageTransfer,
                from: String?
        ): Boolean {
            // A missing Scope leaves that action off.
            if (scope == null) {
                return false
            }
            // Example: aVer "2.5.0" with app version "2.4.9" compares as -1, so the rule fires
            // whatever the lists say.
            if (!scope.aVer.isNullOrBlank() && compareVersion(appVersion, scope.aVer) < 0) {
                // 当前版本低于 aVer，规则直接生效
                return true
            }
            // An active time window also fires the rule before the in and out lists are checked.
            if (isInTimeRange(scope.timeList, model)) return true

            val hasIn = !(scope.inList.isNullOrEmpty())
            val hasOut = !(scope.outList.isNullOrEmpty())
            // With both lists, the message must be included and not excluded; with neither list,
            // the rule stays off.
            return when {
                hasIn && hasOut ->
                    matchesIncludeRules(scope.inList, config, model, from) &&
                            matchesExcludeRules(scope.outList, config, model, from)
                hasIn -> matchesIncludeRules(scope.inList, config, model, from)
                hasOut -> matchesExcludeRules(scope.outList, config, model, from)
                else -> false
            }
        }

        /**
         * 检查时间点列表。
         *
         * @param timeList 时间点列表，带正负号的值（如 "+1000" 或 "-1000"）为相对消息时间的偏移
         * @param model 消息体
         * @return 排序后最后一个不晚于当前时间的时间点下标为偶数时返回 true
         */
        private fun isInTimeRange(timeList: List<String>?, model: MessageTransfer): Boolean {
            // No time points means no time window.
            if (timeList.isNullOrEmpty()) return false
            val resultList = ArrayList<Long>()
            for (item in timeList) {
                // Entries that are not numbers are skipped. A signed entry such as "-1000" is an
                // offset from the message time; an unsigned entry is an absolute timestamp.
                val result = item.toLongOrNull()?.let { baseTimestamp ->
                    if (item.startsWith("+") || item.startsWith("-")) {
                        model.time + baseTimestamp
                    } else {
                        baseTimestamp
                    }
                }
                result?.let {
                    resultList.add(it)
                }
            }
            val now = System.currentTimeMillis()
            val sortedResult = resultList.sorted()
            // Sorted points alternate between start and end. Example with [100, 200, 300]: now 150
            // gives index 0, so true; now 250 gives 1, so false; now 350 gives 2, so true; now 50
            // gives -1, and -1 % 2 is -1, so false.
            val labelNumber: Int = sortedResult.indexOfLast { now >= it }
            return labelNumber % 2 == 0
        }

        /**
         * Compares dot-separated parts as integers, treating missing or non-numeric parts as 0.
         * Example: "1.10" against "1.9" gives 1, and "1.0" against "1" gives 0.
         */
        private fun compareVersion(version1: String, version2: String): Int {
            val v1 = if (TextUtils.isEmpty(version1)) "" else version1
            val v2 = if (TextUtils.isEmpty(version2)) "" else version2

            val v1Array = v1.split("\\.".toRegex()).toTypedArray()
            val v2Array = v2.split("\\.".toRegex()).toTypedArray()
            val v1Len = v1Array.size
            val v2Len = v2Array.size

            val maxLen = maxOf(v1Len, v2Len)

            for (i in 0 until maxLen) {
                val v1x = if (i < v1Len) v1Array[i].toIntOrDefault(0) else 0
                val v2x = if (i < v2Len) v2Array[i].toIntOrDefault(0) else 0
                if (v1x != v2x) {
                    return if (v1x > v2x) 1 else -1
                }
            }
            return 0
        }

        /**
         * Merges rules from several sources in order: serverExt first, then attachment content,
         * whose keys overwrite earlier ones.
         */
        private fun collectVisibility(
                envelope: Map<String, Any?>?,
                attachment: MsgAttachment?,
                attachmentString: String?,
        ): MutableMap<String, Any?> {
            val visibility: MutableMap<String, Any?> = mutableMapOf<String, Any?>()
            // serverExt is a nested map in the remote extension; only the map under visibilityName
            // and the top-level tip entries are copied from it.
            val serverExt = (envelope?.get("serverExt") as? Map<String, Any?>)
            serverExt?.let {
                val itemVisibility = (it[MessageAbility.visibilityName] as? Map<String, Any?>)
                itemVisibility?.let {
                    visibility.putAll(itemVisibility)
                }

                (it["tip"] as? String)?.let {
                    visibility["tip"] = it
                }
                (it["senderTips"] as? List<Any?>)?.let {
                    visibility["senderTips"] = it
                }
                (it["receiverTips"] as? List<Any?>)?.let {
                    visibility["receiverTips"] = it
                }
            }
            // For MessageTag attachments, the "content" field is read by reflection and used only
            // if it is a MessageTipsProvider.
            val content = if (attachment is MessageTag) {
                ReflectUtils.getFieldValueByClassName(
                        attachment.javaClass.name,
                        attachment,
                        "content"
                ) as? MessageTipsProvider
            } else {
                null
            }
            if (content != null) {
                content.visibility?.let { visibility.putAll(it) }
                content.tip?.let { visibility["tip"] = it }
                content.senderTips?.let { visibility["senderTips"] = it }
                content.receiverTips?.let { visibility["receiverTips"] = it }
            } else if (attachment !is FileAttachment &&
                    !attachmentString.isNullOrEmpty()
            ) {
                // Other non-file attachments are parsed as JSON and their "content" object is
                // read; any parse or cast failure gives null, so nothing is added. Values are
                // stored uncast here, so parseFromExtension's later casts decide what survives.
                runCatching {
                    val data = JSON.parseObject(attachmentString)
                    JSON.toJavaObject(
                            data["content"] as? JSONObject,
                            Map::class.java
                    ) as Map<String, Any?>?
                }.getOrNull()?.let {
                    (it[MessageAbility.visibilityName] as? Map<String, Any?>)?.let {
                        visibility.putAll(it)
                    }
                    (it["tip"])?.let {
                        visibility["tip"] = it
                    }
                    (it["senderTips"])?.let {
                        visibility["senderTips"] = it
                    }
                    (it["receiverTips"])?.let {
                        visibility["receiverTips"] = it
                    }
                }
            }

            return visibility
        }

        /**
         * All five scopes are evaluated on their own and then combined: drop masks hide, mute and
         * stub, hide masks stub, and burn stands alone. show and stubMessage use the unmasked
         * values. Example: drop and hide both true give hide false and show false.
         */
        private fun buildAbility(
                config: Config?,
                model: MessageTransfer,
                from: String?
        ): MessageAbility {
            val drop = evaluateScope(config?.drop, config, model, from)
            val hide = evaluateScope(config?.hide, config, model, from)
            val mute = evaluateScope(config?.mute, config, model, from)
            val stub = evaluateScope(config?.stub, config, model, from)
            val burn = evaluateScope(config?.burn, config, model, from)
            return MessageAbility(
                    drop = drop,
                    hide = !drop && hide,
                    mute = !drop && mute,
                    stub = !drop && !hide && stub,
                    burn = burn,
                    stubMessage = if (stub && config != null && config.stub != null) config.stub.message else null,
                    show = !hide && !mute && !stub,
                    tipMessage = if (mute || config == null) null else config.tipMessage,
                    config = config
            )
        }

        /**
         * Builds the ability from the message's own extension and attachment. It falls back to
         * ABILITY_SHOW when no rules are found or building Config throws.
         */
        private fun parseFromExtension(
                model: MessageTransfer,
                from: String?
        ): MessageAbility {
            val visibility = collectVisibility(
                    model.remoteExtension,
                    model.attachment,
                    model.attachmentString
            )
            if (visibility.isEmpty()) {
                return MessageAbility.ABILITY_SHOW
            }
            val config = runCatching {
                Config(
                        drop = parseScope(visibility["drop"]),
                        hide = parseScope(visibility["hide"]),
                        mute = parseScope(visibility["mute"]),
                        stub = parseScope(visibility["stub"]),
                        burn = parseScope(visibility["burn"]),
                        receiverTips = parseTipScopes(visibility["receiverTips"]),
                        senderTips = parseTipScopes(visibility["senderTips"]),
                        tipMessage = visibility["tip"] as? String?
                )
            }.getOrNull() ?: return MessageAbility.ABILITY_SHOW
            return buildAbility(config, model, from)
        }

        /**
         * On a non-numeric string this prints the stack trace and returns the default.
         */
        private fun String.toIntOrDefault(default: Int): Int {
            var result = default
            try {
                result = toInt()
            } catch (e: NumberFormatException) {
                e.printStackTrace()
            }
            return result
        }

        private fun parseScope(data: Any?): Scope? {
            // A value that is not a map gives a null Scope, which evaluateScope treats as off.
            val map = data as? Map<String, Any?> ?: return null
            return Scope(
                    aVer = map["aVer"] as? String,
                    iVer = map["iVer"] as? String,
                    inList = parseStringList(map["in"]),
                    outList = parseStringList(map["out"]),
                    timeList = parseStringList(map["time"]),
                    message = KTemplateCard.parse(map["msg"])
            )
        }

        /**
         * Keeps only non-blank strings; an empty result becomes null, so evaluateScope treats that
         * list as absent.
         */
        private fun parseStringList(data: Any?): List<String>? {
            val list = data as? List<*> ?: return null
            if (list.isEmpty()) return null

            val dist = ArrayList<String>(list.size)
            list.forEach {
                if (it is String && it.isNotBlank()) {
                    dist.add(it)
                }
            }
            return dist.takeIf { it.isNotEmpty() }
        }

        private fun parseTipScopes(data: Any?): List<TipScope>? {
            // Items that are not maps are skipped; a list holding no maps gives an empty list
            // rather than null.
            val list = data as? List<*> ?: return null

            val dist = ArrayList<TipScope>()
            list.forEach { item ->
                val map = item as? Map<String, Any?>
                val tipScope = map?.let {
                    TipScope(
                            text = it["text"] as? String,
                            color = it["color"] as? String,
                            font = it["font"] as? Int,
                            weight = it["weight"] as? Int
                    )
                }
                tipScope?.let { dist.add(it) }

            }
            return dist
        }

        /**
         * A cache hit with a config reuses the parsed Config but runs buildAbility again, because
         * the sender, time and version checks depend on the current call. Entries without a
         * config, such as ABILITY_SHOW, are parsed again. A blank uuid skips the cache.
         */
        fun resolveAbility(model: MessageTransfer?, from: String?): MessageAbility {
            if (model == null) {
                return MessageAbility.ABILITY_DROP
            }
            val uuid = model.uuid
            return if (enableCache && !uuid.isBlank()) {
                val ability = MessageAbility.ABILITY_CACHE.get(uuid)
                if (ability?.config != null) {
                    buildAbility(ability.config, model, from).also {
                        MessageAbility.ABILITY_CACHE.put(uuid, it)
                    }
                } else parseFromExtension(model, from).also {
                    MessageAbility.ABILITY_CACHE.put(uuid, it)
                }
            } else {
                parseFromExtension(model, from)
            }
        }

        fun resolveAbilityFromIm(
                msg: IMMessage?,
                from: String?
        ): MessageAbility {
            // A null IM message becomes a null transfer, which resolveAbility turns into
            // ABILITY_DROP.
            val model = if (msg != null) {
                msg.toTransfer()
            } else {
                null
            }
            return resolveAbility(model, from)
        }

        /**
         * Uses a rule map supplied by the caller, without collecting from the message or using the
         * cache. A null map gives ABILITY_SHOW; an empty map gives a Config of nulls, so only show
         * is true.
         */
        fun resolveAbilityFromMap(
                visibility: Map<String, Any?>?,
                model: MessageTransfer,
                from: String?
        ): MessageAbility {
            if (visibility == null) {
                return MessageAbility.ABILITY_SHOW
            }
            val config = runCatching {
                Config(
                        drop = parseScope(visibility["drop"]),
                        hide = parseScope(visibility["hide"]),
                        mute = parseScope(visibility["mute"]),
                        stub = parseScope(visibility["stub"]),
                        burn = parseScope(visibility["burn"]),
                        receiverTips = parseTipScopes(visibility["receiverTips"]),
                        senderTips = parseTipScopes(visibility["senderTips"]),
                        tipMessage = visibility["tip"] as? String?
                )
            }.getOrNull() ?: return MessageAbility.ABILITY_SHOW
            return buildAbility(config, model, from)
        }
    }
}
