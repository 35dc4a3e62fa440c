package retrofit2

import kotlin.coroutines.Continuation

/**
 * 比较新旧参数是否一致, 长度不相等时直接返回 false, 忽略 [LoadInfo] 与 [Continuation] 参数
 */
fun isSameArgs(args: Array<Any?>, old: Array<Any?>): Boolean {
    if (old.size != args.size) return false
    old.forEachIndexed { i, oldArg ->
        if (oldArg !is LoadInfo && oldArg !is Continuation<*>) {
            val arg = args[i]
            // Maps compare one way: {a=1} vs {a=1, b=2} counts as same, since only old keys are
            // checked, and a null old value matches a missing key.
            val isSame = if (oldArg is Map<*, *> && arg is Map<*, *>) {
                var isSame = true
                var key: Any?
                oldArg.forEach { (k, v) ->
                    key = k
                    if (v != arg[key]) {
                        isSame = false
                    }
                }
                isSame
            } else {
                oldArg == arg
            }
            if (!isSame) return false
        }
    }
    return true
}
