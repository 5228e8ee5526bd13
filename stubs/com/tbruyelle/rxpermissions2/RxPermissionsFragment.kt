// Stand-in for RxPermissions' headless fragment (not served by the registry): asks Android for permissions and hands the answers on.
package com.tbruyelle.rxpermissions2

import android.content.pm.PackageManager
import androidx.fragment.app.Fragment
import io.reactivex.subjects.PublishSubject

/**
 * Holds a subject per pending permission; on an answer to request 42, each listed permission's
 * subject gets its result, completes and is removed.
 */
class RxPermissionsFragment : Fragment() {
    private val subjects = HashMap<String, PublishSubject<Permission>>()

    init {
        @Suppress("DEPRECATION")
        retainInstance = true
    }

    internal fun subjectFor(permission: String): PublishSubject<Permission>? = subjects[permission]

    internal fun setSubjectFor(permission: String, subject: PublishSubject<Permission>) {
        subjects[permission] = subject
    }

    @Suppress("DEPRECATION")
    internal fun requestPermissionsFromAndroid(permissions: Array<String>) = requestPermissions(permissions, REQUEST_CODE)

    @Suppress("DEPRECATION", "OVERRIDE_DEPRECATION")
    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode != REQUEST_CODE) return
        permissions.forEachIndexed { i, permission ->
            val subject = subjects.remove(permission) ?: return@forEachIndexed
            val granted = grantResults.getOrNull(i) == PackageManager.PERMISSION_GRANTED
            subject.onNext(Permission(permission, granted, shouldShowRequestPermissionRationale(permission)))
            subject.onComplete()
        }
    }

    private companion object {
        const val REQUEST_CODE = 42
    }
}
