package dialog

/**
 * Padding of a dialog text; TextStyle2 keeps the one it is given.
 */
class TextPadding
