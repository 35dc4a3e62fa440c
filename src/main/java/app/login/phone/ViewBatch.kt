/*
 * Declares a class whose single method takes a list of views.
 */
package app.login.phone

import android.view.View

class ViewBatch {


    fun bindViews(views: List<View>) {
    }

}
