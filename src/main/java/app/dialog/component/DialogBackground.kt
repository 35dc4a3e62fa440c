package app.dialog.component

/**
 * Background of a component dialog's parent ViewGroup (DialogConfig.background); the default
 * config has none.
 */
interface DialogBackground
