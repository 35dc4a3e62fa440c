/*
 * Room access to the msgCard table: load every row, store one card, and delete the cards for a
 * list of IM account ids.
 */
package msgcard

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.netease.cheers.message.impl.message.card.MsgCardInfo

@Dao
interface MsgCardDao {
    @Query("select * from msgCard ")
    suspend fun loadAll(): List<MsgCardInfo>

    /**
     * A card that conflicts with a stored row replaces that row instead of failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insert(msgCard: MsgCardInfo)

    @Query("delete from msgCard where imAccId in (:ids)")
    suspend fun deleteByImAccIds(ids: List<String>)
}
