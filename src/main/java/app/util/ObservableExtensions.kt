/*
 * Provides RxJava helpers. addTo puts a subscription into a CompositeDisposable so it is disposed
 * with the rest. debounce2 debounces on the computation scheduler. The three ioToMain variants
 * subscribe on the io scheduler and deliver results on the Android main thread.
 */
package app.util

import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit

fun Disposable.addTo(disposable: CompositeDisposable) {
    disposable.add(this)
}

/**
 * With the default 316 ms, an item is emitted only after 316 ms pass without a newer item.
 */
fun <T : Any> Observable<T>.debounce2(timeout: Long = 316L, unit: TimeUnit = TimeUnit.MILLISECONDS): Observable<T> {
    return debounce(timeout, unit, Schedulers.computation())
}

fun Completable.ioToMain(): Completable {
    return subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}

fun <T> Observable<T>.ioToMain(): Observable<T> {
    return subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}

fun <T> Single<T>.ioToMain(): Single<T> {
    return subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
}
