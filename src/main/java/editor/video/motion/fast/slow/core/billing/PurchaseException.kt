/*
 * Exception type that carries only a message about a purchase.
 */
package editor.video.motion.fast.slow.core.billing

class PurchaseException(message: String) : Exception(message)
