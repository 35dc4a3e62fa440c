/*
 * Concrete config that keeps every default inherited from PersistenceConfig.
 */
package app.prefs

class DefaultConfig :
    PersistenceConfig() {
}
