package app.dialogs

/**
 * The languages the app's strings exist in, as (code, English name, native name); the language
 * screen lists them and ContextUtils applies the chosen code.
 */
object LanguageCatalog {
    @JvmField
    val ENTRIES: List<Triple<String, String, String>> = listOf(
        Triple("en", "English", "English"),
        Triple("hi", "Hindi", "हिन्दी")
    )
}
