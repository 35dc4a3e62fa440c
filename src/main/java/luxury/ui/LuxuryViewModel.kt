package luxury.ui

import app.viewmodel3.LiveDataViewModel

/**
 * The chat page's luxury-level model: ViewModelRegistry's LuxuryObserver hands it the luxury
 * change notifications (type 4310), whose content nothing reads yet, so onMessage keeps the base
 * behaviour.
 */
class LuxuryViewModel : LiveDataViewModel()
