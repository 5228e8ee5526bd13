/*
 * An exception type that carries only a message and no cause.
 */
package errors

class AppException(message: String) : Exception(message)
