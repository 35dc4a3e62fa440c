/*
 * Stores DNSServer records in the dns_server SQLite table, one row per network type. Callers
 * create the table with createTable on a database of their choice and hand an open handle to
 * setDatabase. The row methods use that shared handle and quietly do nothing, or return false or
 * null, while it is null or closed. saveServer acts as an upsert by checking isServerExist and
 * then choosing updateServer or insertServer. SQL errors are logged and swallowed, so no exception
 * reaches callers.
 */
package dns2;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import androidx.annotation.Nullable;

import com.netease.httpdns.provider.dal.model.DNSServer;

import dnsmodel.IpType;

import dnslog.DnsLogger;

public class DNSServerManager {

    /**
     * Shared handle used by every row method; createTable and dropTable use their own argument
     * instead of this field.
     */
    private SQLiteDatabase database;
    private static DNSServerManager instance = new DNSServerManager();

    public static DNSServerManager getInstance() {
        return instance;
    }

    private DNSServerManager() {

    }

    /**
     * Guard run at the start of every row method, so a closed database turns each call into a
     * no-op.
     */
    private boolean isDatabaseOpen(){
        return database != null && database.isOpen();
    }

    /**
     * Reads columns by name, so their order in the table does not matter here; the two environment
     * columns hold integer codes that IpType.parse turns back into IpType values.
     */
    private DNSServer parseServer(Cursor cursor){
        if(cursor == null){
            return null;
        }
        DNSServer dnsServer = new DNSServer();
        dnsServer.setNetworkType(cursor.getString(cursor.getColumnIndex("network_type")));
        dnsServer.setContentJson(cursor.getString(cursor.getColumnIndex("content_json")));
        dnsServer.setNetworkEnvironment(IpType.parse(cursor.getInt(cursor.getColumnIndex("network_environment"))));
        dnsServer.setUseEnvironment(IpType.parse(cursor.getInt(cursor.getColumnIndex("use_environment"))));
        dnsServer.setCreatedAt(cursor.getLong(cursor.getColumnIndex("created_at")));
        return dnsServer;
    }

    public void clearTable() {
        if(!isDatabaseOpen()){
            return;
        }
        if (DnsLogger.logger.isEnabled()) {
            DnsLogger.logger.info("[DNSServerManager]clearTable: dns_server");
        }
        try {
            // Deletes every row but keeps the table, unlike dropTable.
            database.execSQL("DELETE FROM dns_server");

        } catch (Throwable e) {
            DnsLogger.logger.error("[DNSServerManager]clearTable, error: ", e);
        }
    }

    /**
     * The positional VALUES list must follow the column order of createTable: network_type,
     * network_environment, use_environment, content_json, created_at. Because network_type is
     * UNIQUE, inserting an existing type fails and is only logged; saveServer checks first to
     * avoid this.
     */
    public void insertServer(DNSServer dnsServer) {
        if(!isDatabaseOpen()){
            return;
        }
        if (dnsServer == null) {
            return;
        }
        try {

            database.execSQL("INSERT INTO dns_server VALUES(?, ?, ?, ?, ?)", new Object[]{
                    dnsServer.getNetworkType(),
                    dnsServer.getNetworkEnvironment().getCode(),
                    dnsServer.getUseEnvironment().getCode(),
                    dnsServer.getContentJson(),
                    dnsServer.getCreatedAt()
            });
            if (DnsLogger.logger.isEnabled()) {
                DnsLogger.logger.info("[DNSServerManager]create");
            }

        } catch (Throwable e) {
            DnsLogger.logger.error("[DNSServerDatabaseManager]save error: " + e.getMessage());
        }
    }

    /**
     * Upsert by network type: the first save of "wifi" inserts a row, and a later save of "wifi"
     * rewrites that row's content and environments.
     */
    public void saveServer(DNSServer dnsServer) {
        if(!isDatabaseOpen()){
            return;
        }
        if (dnsServer == null) {
            return;
        }
        if (DnsLogger.logger.isEnabled()) {
            DnsLogger.logger.info("[DNSServerManager]createOrUpdate");
        }
        if (isServerExist(dnsServer.getNetworkType())) {
            updateServer(dnsServer);
        } else {
            insertServer(dnsServer);
        }
    }

    public void createTable(SQLiteDatabase database) {
        if (database == null) {
            return;
        }
        if (DnsLogger.logger.isEnabled()) {
            DnsLogger.logger.info("[DNSServerManager]createTable: dns_server");
        }
        try {

            // UNIQUE(network_type) is what lets isServerExist and queryServer treat the type as
            // the key.
            database.execSQL("CREATE TABLE IF NOT EXISTS `dns_server` " +
                    "(`network_type` varchar(20),`network_environment` integer,`use_environment` integer,`content_json` text,`created_at` long, UNIQUE(network_type) );");

        } catch (Throwable e) {
            DnsLogger.logger.error("[DNSServerManager]createTable, error", e);
        }
    }

    public void dropTable(SQLiteDatabase database) {
        if (database == null) {
            return;
        }
        if (DnsLogger.logger.isEnabled()) {
            DnsLogger.logger.info("[DNSServerManager]dropTable: dns_server");
        }
        try {
            database.execSQL("DROP TABLE IF EXISTS dns_server");

        } catch (Throwable e) {
            DnsLogger.logger.error("[DNSServerManager]dropTable, error: ", e);
        }
    }

    /**
     * Returns true when at least one row matches, and false when nothing matches, the database is
     * not open, or the query throws.
     */
    public boolean isServerExist(String networkType) {
        if(!isDatabaseOpen()){
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(
                    "SELECT * FROM dns_server where network_type= ? ",
                    new String[]{networkType});
            // moveToFirst is false on an empty result, which gives the answer without reading any
            // column.
            boolean result = cursor.moveToFirst();
            cursor.close();
            return result;

        } catch (Throwable e) {
            DnsLogger.logger.error("[DNSServerManager]isExist, error: ", e);

            return false;
        } finally {
            // Closes the cursor on the error path too, since the close inside the try is skipped
            // when rawQuery or moveToFirst throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Nullable
    public DNSServer queryServer(String networkType) {
        if(!isDatabaseOpen()){
            return null;
        }
        Cursor cursor = null;
        try {
            cursor = database.rawQuery(
                    "SELECT * FROM dns_server WHERE network_type = ?",
                    new String[]{networkType});

            DNSServer dnsServer = null;
            // Keeps the last row read; with the UNIQUE constraint there is at most one, and with
            // none the result stays null.
            while (cursor.moveToNext()) {
                dnsServer = parseServer(cursor);
            }

            cursor.close();
            return dnsServer;

        } catch (Throwable e) {
            DnsLogger.logger.error("[DNSServerDatabaseManager]queryAll, error: ", e);
            return null;

        } finally {
            // Also closes the cursor when reading a row throws.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Must be called with an open database before any row method does anything.
     */
    public void setDatabase(SQLiteDatabase database) {
        this.database = database;
    }

    /**
     * Leaves created_at as first inserted and changes nothing when no row has this network type.
     */
    public void updateServer(DNSServer dnsServer) {
        if(!isDatabaseOpen()){
            return;
        }
        if (dnsServer == null) {
            return;
        }
        try {
            database.execSQL("UPDATE dns_server SET content_json = ? ," +
                            "network_environment = ? ," +
                            "use_environment = ? " +
                            " WHERE network_type = ?"
                    , new Object[]{
                            dnsServer.getContentJson(),
                            dnsServer.getNetworkEnvironment().getCode(),
                            dnsServer.getUseEnvironment().getCode(),
                            dnsServer.getNetworkType()
                    });

        } catch (Throwable e) {
            DnsLogger.logger.error("[DNSServerDatabaseManager]save error: ", e);
        }
    }
}
