/*
 * Registers shared-component routes on the given UriAnnotationHandler when init runs. Each path is
 * bound to an activity class name or a handler class. The two addActivity calls add a query-key
 * map, and two entries add an interceptor class.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

import java.util.HashMap;

import web.router.WebViewRouteHandler;

import app.bundle.HalfPageRouteInterceptor;
import app.bundle.ComponentUriInterceptor;

public class UriAnnotationInit_80e808c8eed6081ca4e41a3d8ccc3128 implements IUriAnnotationInit {
   @Override
   public void init(UriAnnotationHandler registry) {
      registry.addActivity("laike", "nlk", "/rnpage/main", "com.netease.appcommon.rn.MoyiRNActivity", 1, new HashMap<String, Integer>() {
         {
            this.put("component", 8);
         }
      }, ComponentUriInterceptor.class);
      registry.addHandler("laike", "nlk", "/rnpage/alert", "com.netease.appcommon.rn.MoyiRNAlertActivity", 1, HalfPageRouteInterceptor.class);
      registry.addHandler("laike", "nlk", "/image/browser", "com.netease.appcommon.picker.BaeImageBrowserActivity", 1);
      // /openurl is sent to WebViewRouteHandler rather than to an activity name.
      registry.addHandler("laike", "nlk", "/openurl", WebViewRouteHandler.class, 1);
      // PARAM_REDIRECT maps to 8 and PARAM_CANCELABLE to 0; no interceptor is passed for this
      // dialog route.
      registry.addActivity("laike", "nlk", "/local/dialog", "com.netease.appcommon.dialog.DialogWrapperActivity", 3, new HashMap<String, Integer>() {
         {
            this.put("PARAM_REDIRECT", 8);
            this.put("PARAM_CANCELABLE", 0);
         }
      });
      registry.addHandler("laike", "nlk", "/common/image/browser", "com.netease.appcommon.browser.CommonImageBrowser", 3);
      registry.addHandler("laike", "nlk", "/commonindex/browser", "com.netease.appcommon.browser.CommonIndexTitleImageBrowser", 3);
   }
}
