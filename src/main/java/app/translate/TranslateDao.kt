/*
 * Room data access interface for translation, currently declaring no queries.
 */
package app.translate

import androidx.room.Dao

@Dao
interface TranslateDao{
}
