package mmd.kit.core

/** The kit's log is the app's developer log. */
typealias Dev = com.lordevio.core.utils.Dev
