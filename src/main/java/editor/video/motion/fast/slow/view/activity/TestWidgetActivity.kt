/*
 * Manual test screen for custom widgets. Tapping the sound icon toggles its state, and tapping the
 * music view assigns it a fixed file URI. Thumb moves on the range view are passed on to the
 * amplitude view.
 */
package editor.video.motion.fast.slow.view.activity

import android.net.Uri
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import editor.video.motion.fast.slow.R
import editor.video.motion.fast.slow.view.widget.range.amp.RangeView
import editor.video.motion.fast.slow.view.widget.range.amp.AmpView
import editor.video.motion.fast.slow.view.widget.range.simple.StateImageView
import editor.video.motion.fast.slow.view.widget.sub.MusicPathStateView
import java.io.File

class TestWidgetActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_widget)
        // Each non-null assertion makes a layout missing one of these ids throw during onCreate.
        val sound = findViewById<StateImageView>(R.id.sound)!!
        val music = findViewById<MusicPathStateView>(R.id.music)!!
        val ampRange = findViewById<RangeView>(R.id.ampRange)!!
        val ampView = findViewById<AmpView>(R.id.ampView)!!
        sound.setOnClickListener {
            sound.toggle()
        }
        music.setOnClickListener {
            // Each tap builds a file URI for the same fixed path and gives it to the view.
            music.setUri(Uri.fromFile(File("/storage/emulated/0/Music/Imagine_Dragons_-_Thunder.mp3")))
        }
        ampRange.addListener(object : RangeView.RangeListener {
            // Each thumb move forwards value and fromUser to AmpView.setRange, so the amplitude
            // view follows the range as it is dragged.
            override fun onThumbMoved(index: Int, value: Float, fromUser: Float) {
                ampView.setRange(value, fromUser)
            }

        })
    }

}
