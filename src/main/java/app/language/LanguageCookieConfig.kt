/*
 * Groups a language table, key-value storage and cookie-update callback.
 */
package app.language

import storage.KeyValueStorage

class LanguageCookieConfig(
    val map: LanguageTable,
    val storage: KeyValueStorage,
    val updateCookie: (String) -> Unit
)
