/*
 * Registers two large-image pages by activity class name on the given UriAnnotationHandler.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

public class UriAnnotationInit_e8a216f4a71b8f6b8c9d3fd4ff42c39e implements IUriAnnotationInit {
   @Override
   public void init(UriAnnotationHandler registry) {
      // Both entries use scheme "largeimage" with host "li", so they answer only URIs of that
      // form.
      registry.addHandler("largeimage", "li", "/large/image/list", "com.netease.live.image.opt.detect.page.LargeImageListActivity", 3);
      registry.addHandler("largeimage", "li", "/large/image/setting", "com.netease.live.image.opt.detect.page.LargeVelvoRixSettingActivity", 3);
   }
}
