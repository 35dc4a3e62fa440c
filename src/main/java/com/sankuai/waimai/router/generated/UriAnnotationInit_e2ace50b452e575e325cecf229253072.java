/*
 * Registers the recharge page by activity class name, and the recharge panel by a handler object,
 * on the given UriAnnotationHandler.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

import com.sankuai.waimai.router.generated.fragment.RechargeDialogDialogFragmentHandler;

public class UriAnnotationInit_e2ace50b452e575e325cecf229253072 implements IUriAnnotationInit {
   @Override
   public void init(UriAnnotationHandler registry) {
      registry.addHandler("laike", "nlk", "/activity/recharge", "com.netease.cheers.pay.activity.RechargeActivity", 3);
      // Unlike the class entries, this handler object is built, with a null argument, every time
      // init runs.
      registry.addHandler("laike", "nlk", "/recharge/panel", new RechargeDialogDialogFragmentHandler(null), 3);
   }
}
