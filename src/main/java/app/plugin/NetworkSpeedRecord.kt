/*
 * Room entity mapped to table_network_speed; the class declares no columns.
 */
package app.plugin

import androidx.room.Entity

@Entity(tableName = "table_network_speed")
class NetworkSpeedRecord
