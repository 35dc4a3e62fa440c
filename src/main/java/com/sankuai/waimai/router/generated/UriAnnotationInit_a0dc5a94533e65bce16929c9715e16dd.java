/*
 * Registers one route on the given UriAnnotationHandler: an empty scheme, host "devtool" and path
 * /bilog_viewer/connect, served by the ViewerUrlHandler class.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

import app.statlog.ViewerUrlHandler;

public class UriAnnotationInit_a0dc5a94533e65bce16929c9715e16dd implements IUriAnnotationInit {
   @Override
   public void init(UriAnnotationHandler registry) {
      registry.addHandler("", "devtool", "/bilog_viewer/connect", ViewerUrlHandler.class, 1);
   }
}
