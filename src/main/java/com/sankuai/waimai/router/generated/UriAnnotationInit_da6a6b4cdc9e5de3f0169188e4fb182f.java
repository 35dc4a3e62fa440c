package com.sankuai.waimai.router.generated;

import routeinit.UriAnnotationInit;
import routeinit.UriRegistry;

import java.util.HashMap;

public class UriAnnotationInit_da6a6b4cdc9e5de3f0169188e4fb182f implements UriAnnotationInit {
   @Override
   public void init(UriRegistry registry) {
      // Only appKey carries a type code for this activity route.
      registry.addActivity("", "page", "/web/app/manager", "com.netease.cloudmusic.live.webcache.manager.WeAppManagerActivity", 1, new HashMap<String, Integer>() {
         {
            this.put("appKey", 8);
         }
      });
   }
}
