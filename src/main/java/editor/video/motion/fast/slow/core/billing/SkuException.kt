/*
 * Exception type that carries only a message about a SKU.
 */
package editor.video.motion.fast.slow.core.billing

class SkuException(message: String) : Exception(message)
