// Stand-in for material-dialogs 0.9.x (the app's fork): the two color schemes a dialog is built in.
package com.afollestad.materialdialogs;

public enum Theme {
    LIGHT,
    DARK
}
