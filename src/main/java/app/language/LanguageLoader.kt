package app.language

/**
 * Loads the texts of the selected language (LanguageLoaderImpl keeps the last loaded data in the
 * language storage).
 */
interface LanguageLoader
