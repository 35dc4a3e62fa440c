/*
 * Registers one activity route on the given UriAnnotationHandler, with an empty scheme and host
 * "page", for /web/app/manager.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

import java.util.HashMap;

public class UriAnnotationInit_da6a6b4cdc9e5de3f0169188e4fb182f implements IUriAnnotationInit {
   @Override
   public void init(UriAnnotationHandler registry) {
      registry.addActivity("", "page", "/web/app/manager", "com.netease.cloudmusic.live.webcache.manager.WeAppManagerActivity", 1, new HashMap<String, Integer>() {
         {
            // appKey is the only query key mapped, with code 8.
            this.put("appKey", 8);
         }
      });
   }
}
