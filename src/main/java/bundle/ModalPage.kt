package bundle

/**
 * Marker for RN pages shown as a modal: MoyiRNActivity builds their page url from the dialog page
 * url instead of the normal one.
 */
interface ModalPage
