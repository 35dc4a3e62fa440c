/*
 * Holds an init hook that takes the Application; its body does nothing.
 */
package home.tab

import android.app.Application

class AppInit {
    companion object Initializer {
        fun init(application: Application) {
        }
    }
}
