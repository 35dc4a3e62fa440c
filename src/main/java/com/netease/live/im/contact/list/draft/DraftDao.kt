/*
 * Room DAO for the draft table, with suspend calls to read all drafts, upsert one and delete by
 * account id.
 */
package com.netease.live.im.contact.list.draft

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
interface DraftDao {

    /**
     * The query sets no ORDER BY, so row order is not defined.
     */
    @Query("select * from draft ")
    suspend fun getAll(): List<Draft>

    @Insert(onConflict = OnConflictStrategy.REPLACE) //主键冲突时就覆盖
    suspend fun insert(draft: Draft)

    /**
     * Deleting an id that has no row changes nothing.
     */
    @Query("delete from draft where imAccId = :imAccId")
    suspend fun deleteByImAccId(imAccId: String)
}
