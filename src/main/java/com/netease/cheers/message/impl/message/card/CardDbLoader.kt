/*
 * Caches cards in a map keyed by IM account id, backed by a lazily opened Room database. load
 * copies every stored card into the map on an IO coroutine. queryCard reads only the map, so it
 * returns null until that load finishes or saveCard has stored the id. saveCard updates the map at
 * once and inserts into the database in a launched coroutine.
 */
package com.netease.cheers.message.impl.message.card

import androidx.room.Room
import app.AppContext
import app.log2.DebugLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

class CardDbLoader(private val scope: CoroutineScope) : ICardLocalLoader {

    private var db: MsgCardDb? = null

    /**
     * Clearing the cache here means a reopened database leaves queryCard empty until load runs
     * again.
     */
    @Synchronized
    private fun closeDb() {
        cache.clear()
        db?.close()
        db = null
    }

    @Synchronized
    private fun getDb(): MsgCardDb {
        var db = this@CardDbLoader.db
        // An open database is reused only if its recorded name matches DB_NAME; otherwise it is
        // closed and rebuilt.
        if (db != null && db.databaseName == DB_NAME) {
            return db
        } else if (db != null) {
            closeDb()
        }
        db = Room.databaseBuilder(AppContext.getInstance(), MsgCardDb::class.java, DB_NAME).build().also {
            // databaseName is a plain field on MsgCardDb, so it must be set here for the reuse
            // check above to pass.
            it.databaseName = DB_NAME
        }
        this.db = db
        return db
    }

    private val cache = ConcurrentHashMap<String, MsgCardInfo>()

    private fun loadAllMsgCard() {
        scope.launch(Dispatchers.IO) {
            val db = getDb()
            val list = db.cardDao().loadAll()
            DebugLog.logDebug(myTag, "loadAllMsgCard size ${list.size} map ${list.map { it.imAccId }}")
            for (msgCardInfo in list) {
                cache[msgCardInfo.imAccId] = msgCardInfo
            }
            // Past 200 entries the stored cards are cleared; the in-memory cache keeps them
            if (list.size > 200) {
                db.cardDao().deleteByImAccIds(list.map { it.imAccId })
            }
        }
    }

    override fun load() {
        loadAllMsgCard()
    }

    override fun queryCard(imAccId: String): MsgCardInfo? {
        return cache[imAccId]
    }

    override fun saveCard(cardInfo: MsgCardInfo) {
        DebugLog.logDebug(myTag, "saveCard uid ${cardInfo.userId} accId ${cardInfo.imAccId}")
        cache[cardInfo.imAccId] = cardInfo
        // Runs on the scope's own dispatcher, not Dispatchers.IO as in loadAllMsgCard.
        scope.launch {
            getDb().cardDao().insert(cardInfo)
        }
    }

    companion object {
        const val myTag = "CardDbLoader"
        const val DB_NAME = "msg_card_database"
    }
}
