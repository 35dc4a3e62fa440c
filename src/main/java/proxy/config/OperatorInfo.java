/*
 * Holds the carrier type and package status that ProxyConfigLoader reads and writes while holding
 * a lock on the instance it owns. In debuggable builds, a stored test package type other than -1
 * overrides both getters.
 */
package proxy.config;

import app.util4.AppUtils;

public class OperatorInfo {
    private long expireTime;
    private String cellphone;
    private String packageName;
    private int spType;
    private int status;

    OperatorInfo(int spType, int status) {
        this.spType = spType;
        this.status = status;
    }

    public int getStatus() {
        // a test package type configured in debug builds forces status 12
        if (AppUtils.isDebuggable() && ProxyConfigLoader.getTestDataPackageType() != -1) {
            return 12;
        }
        return status;
    }

    /**
     * Works with getStatus: the debug test type replaces the stored spType, and because status is
     * then forced to 12, ProxyConfigLoader treats that test type as a valid current carrier.
     */
    public int getSpType() {
        if (AppUtils.isDebuggable()) {
            int i = ProxyConfigLoader.getTestDataPackageType();
            if (i != -1) {
                return i;
            }
        }
        return spType;
    }

    public void setCellphone(String cellphone) {
        this.cellphone = cellphone;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSpType(int spType) {
        this.spType = spType;
    }
}
