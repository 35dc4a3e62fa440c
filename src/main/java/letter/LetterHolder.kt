package letter

abstract class LetterHolder {
    /**
     * Reading this before assigning it throws UninitializedPropertyAccessException.
     */
    lateinit var firstLetter: String
}
