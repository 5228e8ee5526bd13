package util

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

// Results on the main thread; the work stays on the thread it was subscribed on.
fun <T> Observable<T>.observeOnMain(): Observable<T> = observeOn(AndroidSchedulers.mainThread())
