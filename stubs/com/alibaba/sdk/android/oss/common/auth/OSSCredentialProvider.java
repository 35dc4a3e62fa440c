// Stand-in for the Alibaba Cloud OSS Android SDK (com.aliyun.dpa:oss-android-sdk): where a client
// takes the credentials that sign its requests.
package com.alibaba.sdk.android.oss.common.auth;

public interface OSSCredentialProvider {

    OSSFederationToken getFederationToken();
}
