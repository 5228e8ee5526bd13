/*
 * Runs one processing command for a set of editing data and keeps it tied to the fragment's
 * lifecycle through the injected ProcessPresenter. The command id is either restored from saved
 * state or made fresh, then kept in the saved Bundle so a recreated fragment registers the same
 * command again. The presenter is bound once the view exists, registered on view creation and on
 * each resume, unregistered on pause and unbound before the view is destroyed. Subclasses may
 * override dataProcessing to supply other data than info.
 */
package editor.video.motion.fast.slow.view.fragment

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.Parcelable
import android.view.View

import editor.video.motion.fast.slow.App
import editor.video.motion.fast.slow.R
import editor.video.motion.fast.slow.core.annotations.Back
import editor.video.motion.fast.slow.core.annotations.Layout
import editor.video.motion.fast.slow.core.annotations.Title
import editor.video.motion.fast.slow.ffmpeg.entity.Id
import editor.video.motion.fast.slow.ffmpeg.view.ProcessPresenter
import editor.video.motion.fast.slow.ffmpeg.view.ProcessView
import editor.video.motion.fast.slow.view.router.EditingData

import javax.inject.Inject

@Layout(R.layout.fragment_processing)
@Back
@Title(R.string.title_processing)
abstract class ExecuteFragment : MainBaseFragment, ProcessView {

    companion object {
        private const val KEY_COMMAND_ID = "key.COMMAND"
    }

    @Inject
    lateinit var presenter: ProcessPresenter

    /**
     * -1 means no command yet; onViewCreated replaces it with a restored or new id.
     */
    private var commandId: Long = -1
    /**
     * The default throws if info is null.
     */
    open val dataProcessing: EditingData
        get() = info!!

    constructor() : super()

    @SuppressLint("ValidFragment")
    constructor(data: Parcelable?) : super(data)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection happens here, so presenter is set before onViewCreated first uses it.
        App.appComponent.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setSystemBarColor(R.color.primary_dark)
        if (savedInstanceState != null) {
            commandId = savedInstanceState.getLong(KEY_COMMAND_ID, -1)
        }
        // no command restored: start a new one
        if (commandId == -1L) {
            // The command preference is reset only when a new id is made, never when one was
            // restored.
            App.appComponent.commandPreference().reset()
            commandId = Id.newId()
        }
        // bind comes before register, so the view is attached when the command is registered.
        presenter.bind(this)
        presenter.register(commandId, dataProcessing)
    }

    override fun onResume() {
        super.onResume()
        // On first display both onViewCreated and this method run, so register is called twice
        // with the same id and data.
        presenter.register(commandId, dataProcessing)
    }

    override fun onPause() {
        super.onPause()
        presenter.unregister()
    }

    override fun onDestroyView() {
        // unbind runs before super.onDestroyView, while the view still exists.
        presenter.unbind()
        super.onDestroyView()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saving the id lets a recreated fragment reattach to the same command instead of starting
        // a new one.
        outState.putLong(KEY_COMMAND_ID, commandId)
    }

}
