/*
 * Registers the login, account, profile and settings routes on the given UriAnnotationHandler when
 * init runs. Pages with no query mapping go through addHandler with a class name. The addActivity
 * calls add a map from query key to type code, built as an anonymous HashMap subclass filled in
 * its initializer. Two entries also pass a class after their other arguments:
 * RouteGuardInterceptor for face auth and AvatarUriHandler for the user home page.
 */
package com.sankuai.waimai.router.generated;

import com.sankuai.waimai.router.common.IUriAnnotationInit;
import com.sankuai.waimai.router.common.UriAnnotationHandler;

import route.user.UserRouteHandler;

import java.util.HashMap;

import profile.person.detail.AvatarUriHandler;

import account.init.LoginUriHandler;

import router.interceptor.RouteGuardInterceptor;

public class UriAnnotationInit_74aef3bb9ece3a60d983219bee3189d implements IUriAnnotationInit {
   @Override
   public void init(UriAnnotationHandler registry) {
      registry.addHandler("laike", "nlk", "/user/profile/init", "com.netease.cheers.user.page.UserProfileInitActivity", 3);
      registry.addHandler("laike", "nlk", "/com/netease/cloudmusic/live/login/selectCountry", "com.netease.cheers.user.page.LoginSelectCountryActivity", 3);
      registry.addHandler("laike", "nlk", "/account/interceptbind", "com.netease.cheers.user.page.InterceptBindDialogActivity", 3);
      registry.addActivity("laike", "nlk", "/com/netease/cloudmusic/live/login/phone", "com.netease.cheers.user.page.PhoneLoginActivity", 3, new HashMap<String, Integer>() {
         {
            // type starts at 8 for phone, countryCode and source, while loginType gets 3 directly.
            Integer type = 8;
            this.put("phone", type);
            this.put("loginType", 3);
            this.put("countryCode", type);
            this.put("source", type);
            // Reassigning type splits the map in two: any put moved below this line takes code 9
            // instead of 8.
            type = 9;
            this.put("loginParam", type);
            this.put("loginData", type);
         }
      });
      registry.addActivity("laike", "nlk", "/login/main", "com.netease.cheers.user.page.LoginActivity", 3, new HashMap<String, Integer>() {
         {
            this.put("loginBindType", 3);
         }
      });
      // source, loginParam and loginData get 8, 9 and 9, the same codes as on the phone login
      // route.
      registry.addActivity("laike", "nlk", "/user/inviteCode", "com.netease.cheers.user.page.InviteCodeActivity", 3, new HashMap<String, Integer>() {
         {
            this.put("source", 8);
            Integer type = 9;
            this.put("loginParam", type);
            this.put("loginData", type);
         }
      });
      // Logout goes to LoginUriHandler rather than to an activity name.
      registry.addHandler("laike", "nlk", "/account/logout", LoginUriHandler.class, 1);
      registry.addHandler("laike", "nlk", "/account/faceAuth", "com.netease.cheers.user.realidentity.RealIdentityActivity", 1, RouteGuardInterceptor.class);
      registry.addActivity("laike", "nlk", "/user/record", "com.netease.cheers.profile.record.ProfileRecordActivity", 1, new HashMap<String, Integer>() {
         {
            this.put("source", 8);
         }
      });
      // AvatarUriHandler sits where other addActivity calls put an interceptor class. profile
      // takes 9, and avatar and userId take 8.
      registry.addActivity("laike", "nlk", "/user/home", "com.netease.cheers.profile.person.PersonDetailActivity", 3, new HashMap<String, Integer>() {
         {
            this.put("profile", 9);
            Integer type = 8;
            this.put("avatar", type);
            this.put("userId", type);
         }
      }, AvatarUriHandler.class);
      registry.addHandler("laike", "nlk", "/profile/certification", "com.netease.cheers.profile.profileindex.page.ProfileCertificationActivity", 3);
      registry.addHandler("laike", "nlk", "/account/security", "com.netease.cheers.profile.setting.MineAppSettingAccountActivity", 3);
      registry.addHandler("laike", "nlk", "/setting/language", "com.netease.cheers.profile.setting.language.MineLanguageSettingActivity", 3);
      registry.addHandler("laike", "nlk", "/setting/about", "com.netease.cheers.profile.setting.MineAppSettingAboutActivity", 3);
      registry.addHandler("laike", "nlk", "/local/settings/privacy", "com.netease.cheers.profile.setting.PrivacySettingsActivity", 3);
      registry.addHandler("laike", "nlk", "/app/setting", "com.netease.cheers.profile.setting.MineAppSettingActivity", 3);
      // UserRouteHandler, given as a class, handles /faceauth/invite, while /account/faceAuth
      // above maps to an activity name.
      registry.addHandler("laike", "nlk", "/faceauth/invite", UserRouteHandler.class, 3);
   }
}
