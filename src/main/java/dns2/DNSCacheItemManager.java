/*
 * Creates and drops the dns_cache_item SQLite table through one eagerly built shared instance.
 * Both table methods act on the database passed in, do nothing when it is null, and log and
 * swallow any error. The handle given to setDatabase is kept apart from the one those methods
 * receive.
 */
package dns2;

import android.database.sqlite.SQLiteDatabase;

import dnslog.DnsLogger;

@Deprecated
public class DNSCacheItemManager {


    private SQLiteDatabase database;

    /**
     * Built when the class loads, so getInstance never returns null and needs no locking.
     */
    private static DNSCacheItemManager instance = new DNSCacheItemManager();

    public static DNSCacheItemManager getInstance(){
        return instance;
    }

    private DNSCacheItemManager(){

    }

    public void createTable(SQLiteDatabase database){
        if(database == null){
            return;
        }
        if (DnsLogger.logger.isEnabled()) {
            DnsLogger.logger.info("[DNSCacheItemManager]createTable: dns_cache_item");
        }
        try{
            // IF NOT EXISTS makes repeated calls harmless, and the UNIQUE constraint allows one
            // row per config_id, host and network_type combination.
            database.execSQL("CREATE TABLE IF NOT EXISTS `dns_cache_item` " +
                    "(`config_id` text,`host` varchar(20),`network_type` varchar(20),`content_json` text,`created_at` long, UNIQUE(config_id, host, network_type) );");

        } catch (Throwable e){
            DnsLogger.logger.error("[DNSCacheItemManager]createTable, error: ", e);
        }
    }

    public void dropTable(SQLiteDatabase database){
        if(database == null){
            return;
        }
        if (DnsLogger.logger.isEnabled()) {
            DnsLogger.logger.info("[DNSCacheItemManager]dropTable: dns_cache_item");
        }
        try{
            // Removes the table with all its rows; IF EXISTS keeps a second call from failing.
            database.execSQL("DROP TABLE IF EXISTS dns_cache_item");

        } catch (Throwable e){
            DnsLogger.logger.error("[DNSCacheItemManager]dropTable, error: ", e);
        }
    }

    public void setDatabase(SQLiteDatabase database) {
        this.database = database;
    }
}
