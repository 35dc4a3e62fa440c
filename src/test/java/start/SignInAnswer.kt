package start

import android.app.Activity
import android.content.Intent
import backend.AccountRoutes
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.common.api.Scope
import org.robolectric.Shadows.shadowOf

/** The Google account the host signs in with. */
const val GOOGLE_ACCOUNT_ID = "100000000000000000001"

/**
 * A sign-in provider's screen, which can't run here (its service is not on this device), answered
 * from the host as the provider would: the activity that started it for result gets back the result
 * intent the provider's SDK reads. Google's sign-in intent is answered with the account, its id token
 * being the one the backend stand-in counts as Google's (AccountRoutes.googleIdToken). False when
 * the intent is no provider's sign-in screen.
 */
fun answerSignIn(activity: Activity?, intent: Intent): Boolean {
    val result = when (intent.action) {
        "com.google.android.gms.auth.GOOGLE_SIGN_IN", "com.google.android.gms.auth.APPAUTH_SIGN_IN",
        "com.google.android.gms.auth.NO_IMPL" -> Intent().putExtra("googleSignInAccount", googleAccount())
        else -> return false
    }
    println("== sign-in screen ${intent.action}: answered by the host")
    shadowOf(activity ?: return false).receiveResult(intent, Activity.RESULT_OK, result)
    return true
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
