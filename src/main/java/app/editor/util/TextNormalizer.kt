package app.editor.util

import java.text.Normalizer

/**
 * Folds text to plain ASCII for search: accents are dropped ("café" gives "cafe") and any other
 * non-ASCII character is removed. Null when nothing is left.
 */
object TextNormalizer {
    private val marks = Regex("\\p{M}+")
    private val nonAscii = Regex("[^\\x00-\\x7F]")

    fun normalize(text: String): String? {
        val decomposed = Normalizer.normalize(text, Normalizer.Form.NFD)
        return decomposed.replace(marks, "").replace(nonAscii, "").ifEmpty { null }
    }
}
