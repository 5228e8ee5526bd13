/*
 * No-op probe hooks: creation returns the given completion unchanged, and suspension and
 * resumption do nothing.
 */
package coroutines.internal

import kotlin.coroutines.Continuation

fun <T> probeCoroutineCreated(completion: Continuation<T>): Continuation<T> = completion

fun probeCoroutineSuspended(frame: Continuation<*>) {}

fun probeCoroutineResumed(frame: Continuation<*>) {}
