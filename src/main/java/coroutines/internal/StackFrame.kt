/*
 * Models a chain of frames: each frame gives its caller, which is null at the chain's end, and may
 * supply a stack trace element.
 */
package coroutines.internal

public interface StackFrame {
    public fun getCallerFrame(): StackFrame?

    public fun getStackTraceElement(): StackTraceElement?
}
