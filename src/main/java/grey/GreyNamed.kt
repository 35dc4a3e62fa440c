package grey

/**
 * An activity implementing this gives the name that the grey (colour-saturation) whitelist matches
 * against, instead of its simple class name.
 */
interface GreyNamed {
    fun greyName(): String
}
