/*
 * Three-state answer to the discount question, UNDEFINED meaning nothing chosen.
 */
package com.lordevio.v3.store.feedback

enum class DiscountAnswer {
    YES, NO, UNDEFINED
}
