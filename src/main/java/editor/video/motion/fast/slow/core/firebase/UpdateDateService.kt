/*
 * Runs the date update from UpdateInteractor inside the override of a, logs the outcome, and
 * returns true only when that update threw; b always returns false.
 */
package editor.video.motion.fast.slow.core.firebase

import android.util.Log

import com.firebase.jobdispatcher.p
import com.firebase.jobdispatcher.q

import editor.video.motion.fast.slow.core.domain.UpdateInteractor

import javax.inject.Inject

class UpdateDateService : q() {

    @Inject lateinit var interactor: UpdateInteractor

    private val tag: String = javaClass.simpleName

    // Returns true when the update failed and has to be retried.
    override fun a(jobParameters: p): Boolean {
        return try {
            // Any Throwable from updateDate() or execute() is caught below, errors included, so
            // nothing escapes this method.
            interactor.updateDate().execute()
            Log.d(tag, "Updated youtube")
            false
        } catch (e: Throwable) {
            Log.d(tag, "Need retry update")
            true
        }
    }

    override fun b(jobParameters: p): Boolean {
        return false
    }
}
