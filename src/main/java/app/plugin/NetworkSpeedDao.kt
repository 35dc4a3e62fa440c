/*
 * Marks an empty interface as a Room DAO; it declares no query methods.
 */
package app.plugin

import androidx.room.Dao

@Dao
interface NetworkSpeedDao
