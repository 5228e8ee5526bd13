package editor.video.motion.fast.slow.view.activity

import android.net.Uri
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import editor.video.motion.fast.slow.R
import editor.video.motion.fast.slow.view.widget.range.amp.RangeView
import kotlinx.android.synthetic.main.activity_test_widget.*
import java.io.File

class TestWidgetActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_test_widget)
        // A tap toggles the sound widget's state.
        sound.setOnClickListener {
            sound.toggle()
        }
        music.setOnClickListener {
            music.setUri(Uri.fromFile(File("/storage/emulated/0/Music/Imagine_Dragons_-_Thunder.mp3")))
        }
        ampRange.addListener(object : RangeView.RangeListener {
            // Each thumb move passes its value and fromUser straight into ampView's range.
            override fun onThumbMoved(index: Int, value: Float, fromUser: Float) {
                ampView.setRange(value, fromUser)
            }

        })
    }

}
