// Stand-in for RxPermissions' Permission (not served by the registry): one permission's result.
package com.tbruyelle.rxpermissions2

data class Permission(
    @JvmField val name: String,
    @JvmField val granted: Boolean,
    @JvmField val shouldShowRequestPermissionRationale: Boolean
)
