package app.datareport

import android.net.Uri
import app.AppContext

class ReportProviderConfig {
    companion object {
        private  var authority: String? = null
        private var authorityUri: Uri? = null

        fun getAuthority(): String {
            // The value is cached after the first call; if no context is available then, the
            // cached value is ".datareport.preferences" with no package prefix, and it stays that
            // way.
            if (authority == null) {
                authority = (AppContext.getContext()?.packageName ?: "") + ".datareport.preferences"
            }
            return authority!!
        }

        @Synchronized
        fun getAuthorityUri(): Uri {
            if (authorityUri == null) {
                authorityUri = Uri.parse("content://" + getAuthority())
            }
            return authorityUri!!
        }
    }

}
