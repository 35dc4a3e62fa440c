package config

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import com.netease.cloudmusic.core.publish.base.PublishDraftEntity

@Dao
interface PublishDraftDao {
    /**
     * 插入草稿
     * @param draft 草稿
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    suspend fun insertDraft(draft: PublishDraftEntity)
    /**
     * 删除草稿
     * @param bizType 草稿类型
     * @param id 草稿 id
     */
    @Query("delete from publishDraftEntity where id = :id and biz_type = :bizType")
    suspend fun deleteDraft(bizType: String, id: String)
}
