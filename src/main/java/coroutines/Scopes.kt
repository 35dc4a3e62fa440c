package coroutines

import kotlinx.coroutines.CoroutineScope

/*
 * Names under which repositories, tasks and services take the coroutine scope they run in (a view
 * model's, a lifecycle's or a task's own). Each is a plain CoroutineScope.
 */

/**
 * The scope a repository runs its requests in.
 */
typealias RequestScope = CoroutineScope

/**
 * The scope a user-info call (UserBizApi) runs in.
 */
typealias TaskScope = CoroutineScope

/**
 * The scope UserOperator launches its user-info calls in.
 */
typealias LaunchScope = CoroutineScope

/**
 * The scope the user repositories run their work in.
 */
typealias WorkScope = CoroutineScope

/**
 * The scope a login implementation launches its tasks in.
 */
typealias LoginScope = CoroutineScope
