package letter

abstract class LetterHolder {
    /**
     * Reading this before assigning it throws UninitializedPropertyAccessException.
     */
    lateinit var firstLetter: String

    /**
     * Set on the first item of its letter section, where the list shows the letter header.
     */
    var isFirst = false
}
