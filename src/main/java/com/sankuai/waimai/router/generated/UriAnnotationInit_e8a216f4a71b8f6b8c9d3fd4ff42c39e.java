package com.sankuai.waimai.router.generated;

import routeinit.UriAnnotationInit;
import routeinit.UriRegistry;

public class UriAnnotationInit_e8a216f4a71b8f6b8c9d3fd4ff42c39e implements UriAnnotationInit {
   @Override
   public void init(UriRegistry registry) {
      // Both large-image pages register by class name under the same first two arguments.
      registry.addHandler("largeimage", "li", "/large/image/list", "com.netease.live.image.opt.detect.page.LargeImageListActivity", 3);
      registry.addHandler("largeimage", "li", "/large/image/setting", "com.netease.live.image.opt.detect.page.LargeVelvoRixSettingActivity", 3);
   }
}
