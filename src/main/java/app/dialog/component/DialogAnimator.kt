package app.dialog.component

/**
 * Enter and exit animation of a component dialog (DialogConfig.animator); the default config has
 * none.
 */
interface DialogAnimator
