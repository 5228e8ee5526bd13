/*
 * Splash screen that records a session start when the application context is the App type, then
 * after 500 ms opens MainActivity and finishes itself.
 */
package editor.video.motion.fast.slow.view.activity

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import app.analytics.AnalyticsTracker
import com.lordevio.ui.App
import com.lordevio.ui.base.BaseActivity
import com.lordevio.ui.main.MainActivity
import editor.video.motion.fast.slow.R

class SplashActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_splash)

        val application = applicationContext
        if (application is App) {
            AnalyticsTracker.trackSessionStart()
        }

        // Handler() binds to the looper of the thread running onCreate, so the delayed start runs
        // there 500 ms later.
        Handler().postDelayed({
            // Launch extras, when present, are copied onto the MainActivity intent so it receives
            // what started the splash; otherwise a plain intent is used.
            if (intent != null && intent.extras != null) {
                val extras = intent.extras
                startActivity(Intent(this, MainActivity::class.java).putExtras(extras!!))
                finish()
                return@postDelayed
            }

            startActivity(Intent(this, MainActivity::class.java))
            finish()
        }, 500)
    }
}
