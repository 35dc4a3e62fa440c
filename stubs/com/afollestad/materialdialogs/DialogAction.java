// Stand-in for material-dialogs 0.9.x (the app's fork): the three buttons of a MaterialDialog.
package com.afollestad.materialdialogs;

public enum DialogAction {
    POSITIVE,
    NEUTRAL,
    NEGATIVE
}
