/*
 * Activity result contract that opens PhoneLoginActivity with loginType 1 and returns the
 * bindResult extra as its result.
 */
package app.login5

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.netease.cheers.user.page.PhoneLoginActivity

internal class PhoneLoginContract : ActivityResultContract<String, Boolean>() {
    override fun createIntent(context: Context, input: String): Intent {
        return Intent(context, PhoneLoginActivity::class.java)
            .putExtra("loginType", 1)
    }

    override fun parseResult(resultCode: Int, intent: Intent?): Boolean {
        // A null intent or missing extra gives false.
        return intent?.getBooleanExtra("bindResult", false) == true
    }
}
