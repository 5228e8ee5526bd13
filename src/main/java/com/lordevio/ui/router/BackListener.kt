/*
 * Back-press hook whose default implementation simply returns false for implementers.
 */
package com.lordevio.ui.router

interface BackListener {

    fun onBackPressed(): Boolean = false
}
