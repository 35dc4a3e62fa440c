package listener

/**
 * What a letter index bar shows and whom it tells about touches.
 */
interface IndexListener {
    /** The letters that size the bar's items. */
    fun getLetters(): Array<String>

    /** The section letters the bar shows, one item each. */
    fun getSelIndexList(): List<String>

    /** A letter is under the finger; [y] is its item's top in the bar and [halfHeight] half its height. */
    fun onTouch(letter: String, y: Float, halfHeight: Int)

    /** The finger left the bar. */
    fun onFinish()
}
