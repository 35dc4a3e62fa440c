package com.sankuai.waimai.router.generated;

import routeinit.UriAnnotationInit;
import routeinit.UriRegistry;

public class UriAnnotationInit_85d14a84e7e5572146f1f0b7e5b014a6 implements UriAnnotationInit {
   @Override
   public void init(UriRegistry registry) {
      // This is the sole route here, registered under the second argument "ne".
      registry.addHandler("", "ne", "/gatewayLab/open", "com.netease.cloudmusic.mock.ui.MockPlatformActivity", 1);
   }
}
