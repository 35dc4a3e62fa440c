/*
 * Wraps one SwitchConfig2 to pass to PreferenceProvider's config-taking overload.
 */
package app.persistence3

data class PersistenceConfig(
    val switchConfig: SwitchConfig2
)
