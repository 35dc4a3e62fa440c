/*
 * Registers the chat and message routes on the given UriAnnotationHandler when init runs. Most
 * entries bind a path to a handler class or an activity class name. The two addActivity calls also
 * pass a map from query key to type code, and /message/detail adds an interceptor class.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

import java.util.HashMap;

import app.router.handlers.ChatPayHandler;
import app.router.handlers.FaceAuthHandler;
import app.router.handlers.AvatarUploadHandler;
import app.router.handlers.CompleteInfoHandler;

import app.invite2.InviteUriHandler;

import app.router.update.UpdateUriHandler;

import message2.OfficialAccountInterceptor;

public class UriAnnotationInit_57c872d138342a5240eb71af5587ba94 implements IUriAnnotationInit {
   @Override
   public void init(UriAnnotationHandler registry) {
      registry.addHandler("laike", "nlk", "/ohrn-moyi-im/main", "com.netease.cheers.message.impl.rn.SingleChatRNActivity", 1);
      // ChatPayHandler is registered for both this path and /rechargeinchat, so a change to it
      // affects both.
      registry.addHandler("laike", "nlk", "/dialog/coins/not/enough", ChatPayHandler.class, 3);
      registry.addHandler("laike", "nlk", "/rechargeinchat", ChatPayHandler.class, 3);
      registry.addHandler("laike", "nlk", "/dialog/realman/auth", FaceAuthHandler.class, 3);
      registry.addHandler("laike", "nlk", "/dialog/upload/avatar", AvatarUploadHandler.class, 3);
      registry.addHandler("laike", "nlk", "/dialog/fill/info", CompleteInfoHandler.class, 3);
      registry.addActivity("laike", "nlk", "/official/account/detail", "com.netease.cheers.message.impl.detail.official.OfficialAccountMsgActivity", 3, new HashMap<String, Integer>() {
         {
            // user_base and imAccId get codes 9 and 8 here, the same codes the /message/detail map
            // gives them.
            this.put("user_base", 9);
            this.put("imAccId", 8);
         }
      });
      // OfficialAccountInterceptor is passed only for this path: it sends official accounts to their own page.
      registry.addActivity("laike", "nlk", "/message/detail", "com.netease.cheers.message.impl.detail.MessageDetailActivity", 3, new HashMap<String, Integer>() {
         {
            // type holds 0 for the three open flags, so changing it here changes openGiftPanel,
            // openFromSession and openCouplePage together.
            Integer type = 0;
            this.put("openGiftPanel", type);
            this.put("user_base", 9);
            this.put("openFromSession", type);
            this.put("imAccId", 8);
            this.put("openCouplePage", type);
         }
      }, OfficialAccountInterceptor.class);
      registry.addHandler("laike", "nlk", "/intimacy/list", "com.netease.cheers.message.impl.session.intimacy.IntimacySessionActivity", 3);
      registry.addHandler("laike", "nlk", "/fold/session/list", "com.netease.cheers.message.impl.session.fold.FoldSessionActivity", 3);
      registry.addHandler("laike", "nlk", "/rtc/invite", InviteUriHandler.class, 3);
      // Only this entry in the file has an empty scheme; every other entry uses "laike".
      registry.addHandler("", "nlk", "/upgrade/check", UpdateUriHandler.class, 3);
   }
}
