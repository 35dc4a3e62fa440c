/*
 * Shows the first loaded string in the switcher without animation, or an empty string when none.
 */
package com.netease.cheers.profile.record

class ProfileRecordTextCallback(private val activity: ProfileRecordActivity) :
    (Long, List<String>) -> Unit {

    override fun invoke(total:Long, data: List<String>) {
        val binding = activity.binding
        binding?.textSwitcher?.setCurrentText(if (data.isEmpty()) "" else data[0])
    }
}
