package androidx.lifecycle

/**
 * Typed handles for the `get` extensions in ViewModelKtx: [VMP] takes the view model from the
 * store of the fragment or activity passed, [VMPF] always from the fragment's own store, [VMPA]
 * from the hosting activity's store.
 */
class VMP<VM : ViewModel>

class VMPF<VM : ViewModel>

class VMPA<VM : ViewModel>
