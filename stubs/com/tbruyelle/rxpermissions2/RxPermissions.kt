// Stand-in for RxPermissions (not served by the registry): checks permissions with ContextCompat and asks Android for the missing ones through a headless fragment.
package com.tbruyelle.rxpermissions2

import android.content.Context
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.subjects.PublishSubject

class RxPermissions private constructor(
    private val context: Context,
    private val fragmentManager: () -> FragmentManager
) {
    constructor(activity: FragmentActivity) : this(activity, { activity.supportFragmentManager })

    constructor(fragment: Fragment) : this(fragment.requireContext(), { fragment.childFragmentManager })

    private fun isGranted(permission: String): Boolean =
        ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED

    /** Emits one result per permission, in order, asking Android for those not granted yet. */
    fun requestEach(vararg permissions: String): Observable<Permission> = Observable.defer {
        val results = ArrayList<Observable<Permission>>()
        val missing = ArrayList<String>()
        var fragment: RxPermissionsFragment? = null
        for (permission in permissions) {
            if (isGranted(permission)) {
                results.add(Observable.just(Permission(permission, true, false)))
                continue
            }
            // Unlike the real library, a permission revoked by device policy is still requested
            // here rather than reported as denied without asking.
            val host = fragment ?: fragment().also { fragment = it }
            val subject = host.subjectFor(permission) ?: PublishSubject.create<Permission>().also {
                host.setSubjectFor(permission, it)
                missing.add(permission)
            }
            results.add(subject)
        }
        if (missing.isNotEmpty()) fragment?.requestPermissionsFromAndroid(missing.toTypedArray())
        Observable.concat(results)
    }.subscribeOn(AndroidSchedulers.mainThread())

    private fun fragment(): RxPermissionsFragment {
        val manager = fragmentManager()
        return manager.findFragmentByTag(TAG) as RxPermissionsFragment?
            ?: RxPermissionsFragment().also { manager.beginTransaction().add(it, TAG).commitNow() }
    }

    private companion object {
        const val TAG = "RxPermissions"
    }
}
