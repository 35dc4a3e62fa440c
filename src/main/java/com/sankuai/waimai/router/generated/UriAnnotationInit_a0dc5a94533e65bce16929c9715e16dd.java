package com.sankuai.waimai.router.generated;

import routeinit.UriAnnotationInit;
import routeinit.UriRegistry;

import app.statlog.ViewerUrlHandler;

public class UriAnnotationInit_a0dc5a94533e65bce16929c9715e16dd implements UriAnnotationInit {
   @Override
   public void init(UriRegistry registry) {
      // This is the sole route here, under "devtool", handled by the ViewerUrlHandler class.
      registry.addHandler("", "devtool", "/bilog_viewer/connect", ViewerUrlHandler.class, 1);
   }
}
