package dialog

/**
 * Padding of a dialog text; TextStyle2 accepts one but does not keep it.
 */
class TextPadding
