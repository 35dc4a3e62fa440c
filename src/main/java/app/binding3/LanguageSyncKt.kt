/*
 * Reads the server-side language from userBase and maps it to a language id. It applies that id to
 * Language only when the map knows it and it differs from the current language.
 */
package app.binding3

import com.netease.appservice.language.Language
import com.netease.cheers.user.i.meta.ProfileCenter
import com.netease.cloudmusic.live.language.toLanguageId
import logging.Logger2

fun ProfileCenter.setLanguageRemote() {
    val language = Language
    val current = language.language
    // Returns before logging when there is no user base or it has no language.
    val server = userBase
        ?.language
        ?: return
    val mapped = Language.map.toLanguageId(server)
    Logger2.log("Language setLanguageRemote, current = $current, target = $mapped")
    // Only switch to a language the map knows about
    if (Language.map.findAndroid(mapped).isEmpty()) {
        return
    }
    // Leaves Language untouched when the mapped id equals the current language.
    if (current != mapped) {
        Language.language = mapped
    }
}
