/*
 * Hosts InAppFragment for a single EditingData. start stores the data in an Intent under KEY_DATA,
 * and onCreate reads it back and adds the fragment. The toolbar home item behaves like back.
 */
package editor.video.motion.fast.slow.view.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import com.lordevio.ui.base.BaseActivity

import editor.video.motion.fast.slow.R
import editor.video.motion.fast.slow.view.fragment.InAppFragment
import editor.video.motion.fast.slow.view.router.EditingData

class InAppActivity : BaseActivity() {

    private fun showFragment(state: EditingData) {
        addFragment(InAppFragment(state))
    }

    private fun readDataFromIntent(): EditingData {
        // The !! throws if the activity was launched without the extra, so launch it through
        // start.
        return intent.getParcelableExtra<EditingData>(KEY_DATA)!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_inapps)
        // This is skipped when saved state exists, so the intent is read and a fragment added only
        // on a fresh launch, not on recreation.
        if (savedInstanceState == null) showFragment(readDataFromIntent())
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Returning true marks the home press as handled; other items go to the base class.
        return if (item.itemId == android.R.id.home) {
            onBackPressed()
            true
        } else super.onOptionsItemSelected(item)
    }

    companion object {

        private const val KEY_DATA = "key_data"

        fun start(activity: Activity, data: EditingData) {
            val intent = Intent(activity, InAppActivity::class.java)
            intent.putExtra(KEY_DATA, data)
            activity.startActivity(intent)
        }
    }
}
