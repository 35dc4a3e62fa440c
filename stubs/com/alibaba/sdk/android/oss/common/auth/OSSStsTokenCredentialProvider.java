// Stand-in for the Alibaba Cloud OSS Android SDK (com.aliyun.dpa:oss-android-sdk): fixed STS
// credentials handed out by the app's server.
package com.alibaba.sdk.android.oss.common.auth;

public class OSSStsTokenCredentialProvider implements OSSCredentialProvider {

    private final OSSFederationToken token;

    public OSSStsTokenCredentialProvider(String accessKeyId, String secretKeyId, String securityToken) {
        this.token = new OSSFederationToken(accessKeyId, secretKeyId, securityToken);
    }

    @Override
    public OSSFederationToken getFederationToken() {
        return token;
    }
}
