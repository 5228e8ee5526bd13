/*
 * Converts between AntiBanding values and lowercase names such as "50hz"; parsing returns null for
 * any unlisted or differently cased string.
 */
package camera.mapping

import camera.AntiBanding

fun String.parseAntiBanding(): AntiBanding? = when (this) {
    "off" -> AntiBanding.Off
    "50hz" -> AntiBanding.Hz50
    "60hz" -> AntiBanding.Hz60
    "auto" -> AntiBanding.Auto
    else -> null
}

fun AntiBanding.toName(): String = when (this) {
    AntiBanding.Off -> "off"
    AntiBanding.Hz50 -> "50hz"
    AntiBanding.Hz60 -> "60hz"
    AntiBanding.Auto -> "auto"
}
