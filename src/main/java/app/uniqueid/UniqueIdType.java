/*
 * Kinds of unique identifier, as returned by UniqueIdHolder.getType().
 */
package app.uniqueid;

public enum UniqueIdType {
    
    PROXY_SERVICE_UNIQUE_ID,
    OBSERVABLE_SERVICE_UNIQUE_ID,
    STARTER_SERVICE_UNIQUE_ID,
    IPC_OBSERVABLE_SERVICE_UNIQUE_ID,
    IPC_LOCK_UNIQUE_ID;
    
}
