package start

import android.app.Activity
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.os.Bundle
import backend.AccountRoutes
import com.facebook.AccessToken
import com.facebook.AccessTokenSource
import com.facebook.login.LoginClient
import java.util.Date
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Scope
import com.tencent.mm.opensdk.channel.MMessageActV2
import com.tencent.mm.opensdk.modelmsg.SendAuth
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The Google account the host signs in with. */
const val GOOGLE_ACCOUNT_ID = "100000000000000000001"

/** The Facebook user the host logs in as. */
const val FACEBOOK_USER_ID = "200000000000001"

/** The WeChat user (openid) the host's WeChat signs in as. */
const val WECHAT_OPEN_ID = "o0000000000000000000000001"

private const val WECHAT = "com.tencent.mm"

/**
 * WeChat, installed as far as the app can tell: the WeChat SDK looks the package up and checks
 * that it carries WeChat's signing certificate (the SDK's own copy of it).
 */
fun installWeChat() {
    val cert = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE")
        .apply { isAccessible = true }.get(null) as String
    shadowOf(RuntimeEnvironment.getApplication().packageManager).installPackage(PackageInfo().apply {
        packageName = WECHAT
        signatures = arrayOf(Signature(cert))
        applicationInfo = ApplicationInfo().apply { packageName = WECHAT }
    })
}

/**
 * A sign-in provider's screen, which can't run here (its service is not on this device), answered
 * from the host as the provider would: the activity that started it for result gets back the result
 * intent the provider's SDK reads. Google's sign-in intent is answered with the account, its id token
 * being the one the backend stand-in counts as Google's (AccountRoutes.googleIdToken). False when
 * the intent is no provider's sign-in screen. Facebook's login screen (FacebookActivity) is answered
 * with its login request and an access token for the permissions asked, the token being the one
 * the backend stand-in counts as Facebook's (AccountRoutes.facebookAccessToken). WeChat's auth screen
 * (the SDK's request to WeChat) is answered as WeChat does when the user agrees: it opens the app's
 * <package>.wxapi.WXEntryActivity through the SDK's channel with a successful SendAuth response,
 * carrying the code the backend stand-in issues for the WeChat user (read through the
 * BackendListener.WECHAT_CODES system property).
 */
fun answerSignIn(activity: Activity?, intent: Intent): Boolean {
    if (intent.component?.packageName == WECHAT) return answerWeChat(intent)
    val result = when (intent.action) {
        "com.google.android.gms.auth.GOOGLE_SIGN_IN", "com.google.android.gms.auth.APPAUTH_SIGN_IN",
        "com.google.android.gms.auth.NO_IMPL" -> Intent().putExtra("googleSignInAccount", googleAccount())
        else -> if (intent.component?.className == "com.facebook.FacebookActivity") facebookResult(intent) else return false
    }
    println("== sign-in screen ${intent.action}: answered by the host")
    shadowOf(activity ?: return false).receiveResult(intent, Activity.RESULT_OK, result)
    return true
}

private fun answerWeChat(request: Intent): Boolean {
    @Suppress("UNCHECKED_CAST")
    val codes = System.getProperties()[BackendListener.WECHAT_CODES] as java.util.function.Function<String, String>
    val resp = SendAuth.Resp().apply { code = codes.apply(WECHAT_OPEN_ID); state = SendAuth.Req(request.extras).state }
    val bundle = Bundle().apply { resp.toBundle(this); putString("wx_token_key", "com.tencent.mm.openapi.token") }
    println("== WeChat auth screen: answered by the host")
    return MMessageActV2.send(RuntimeEnvironment.getApplication(), MMessageActV2.Args().apply {
        targetPkgName = RuntimeEnvironment.getApplication().packageName
        content = request.getStringExtra("_mmessage_content")
        this.bundle = bundle
    })
}

private fun facebookResult(intent: Intent): Intent {
    val request = intent.getBundleExtra("com.facebook.LoginFragment:Request")!!
        .getParcelable<LoginClient.Request>("request")!!
    val token = AccessToken(
        AccountRoutes.facebookAccessToken(FACEBOOK_USER_ID), request.applicationId, FACEBOOK_USER_ID,
        request.permissions, null, null, AccessTokenSource.WEB_VIEW,
        Date(System.currentTimeMillis() + 3_600_000), null, null
    )
    return Intent().putExtra("com.facebook.LoginFragment:Result", LoginClient.Result.createTokenResult(request, token))
}

/**
 * GoogleSignInAccount.zaa is the SDK's own factory: id, id token, email, display/given/family name,
 * photo, expiry (seconds), obfuscated id, granted scopes.
 */
private fun googleAccount(): GoogleSignInAccount = GoogleSignInAccount.zaa(
    GOOGLE_ACCOUNT_ID, AccountRoutes.googleIdToken(GOOGLE_ACCOUNT_ID), "user@example.com",
    "Host User", "Host", "User", null, System.currentTimeMillis() / 1000 + 3600,
    GOOGLE_ACCOUNT_ID, HashSet<Scope>()
)
