/*
 * Each read of id atomically increments a shared counter, giving 1, 2, 3 within one process.
 */
package com.lordevio.core.notify.model

import java.util.concurrent.atomic.AtomicInteger

object NotificationID {

    private val counter: AtomicInteger = AtomicInteger(0)

    val id: Int
        get() = counter.incrementAndGet()
}
