/*
 * Supplies the Room DAO used to insert and delete publish drafts.
 */
package publish.provider

import config.PublishDraftDao

interface DraftDaoProvider {
    fun getDao(): PublishDraftDao
}
