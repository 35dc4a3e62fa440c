/*
 * Registers four routes on the given UriAnnotationHandler when init runs. Two are activities named
 * by class name, each with a map from query key to type code, and two paths are served by one
 * handler class.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

import java.util.HashMap;

import app.router.MainTabRouteHandler;

import mainroute.MainRouteInterceptor;

public class UriAnnotationInit_34a8f776d1ba186289d675b013939378 implements IUriAnnotationInit {
   @Override
   public void init(UriAnnotationHandler registry) {
      registry.addActivity("laike", "nlk", "/loading/main", "com.netease.cheers.app.LoadingActivity", 1, new HashMap<String, Integer>() {
         {
            this.put("EXTERNAL_URI_REQUEST", 10);
         }
      });
      registry.addActivity("laike", "nlk", "/local/home", "com.netease.cheers.MainActivity", 3, new HashMap<String, Integer>() {
         {
            // SECOND_TAB_INDEX and TAB_INDEX share code 3 through type, while EXTERNAL_URI_REQUEST
            // uses 10 here, as on the loading route.
            Integer type = 3;
            this.put("SECOND_TAB_INDEX", type);
            this.put("EXTERNAL_URI_REQUEST", 10);
            this.put("TAB_INDEX", type);
         }
      }, MainRouteInterceptor.class);
      registry.addHandler("laike", "nlk", "/home/main", MainTabRouteHandler.class, 1);
      registry.addHandler("laike", "nlk", "/message/list", MainTabRouteHandler.class, 1);
   }
}
