/*
 * Builds the ordered ffmpeg command builders for one editing operation and wraps them in a
 * StackCommand carrying the caller's id. createCommand picks a pipeline from the requested action.
 * Each pipeline chains its steps by passing one builder's output path to the next builder as
 * input, with intermediate results going to FileUtils.tempVideo() and the last step writing
 * FileUtils.videoFile(). Which step is last depends on the watermark status from the purchase
 * repository and on the music, frame and filter settings. currentOutput is shared object state:
 * the speed and reverse pipelines set it, and the Vivi filter pipeline reads it right after
 * calling them so it can continue their chain.
 */
package editor.video.motion.fast.slow.ffmpeg

import editor.video.motion.fast.slow.App
import editor.video.motion.fast.slow.core.extensions.Media
import editor.video.motion.fast.slow.core.utils.FileUtils
import editor.video.motion.fast.slow.core.utils.Flavor
import editor.video.motion.fast.slow.ffmpeg.builder.ConcatSegmentBuilder
import editor.video.motion.fast.slow.ffmpeg.builder.CutCommandBuilder
import editor.video.motion.fast.slow.ffmpeg.builder.FilterEffectCommandBuilder
import editor.video.motion.fast.slow.ffmpeg.builder.FrameCommandBuilder
import editor.video.motion.fast.slow.ffmpeg.builder.MusicCommandBuilder
import editor.video.motion.fast.slow.ffmpeg.builder.ReverseBatchCommandBuilder
import editor.video.motion.fast.slow.ffmpeg.builder.ReverseCommandBuilder
import editor.video.motion.fast.slow.ffmpeg.builder.SegmentCommandBuilder
import editor.video.motion.fast.slow.ffmpeg.builder.SpeedCommandBuilder
import editor.video.motion.fast.slow.ffmpeg.builder.StopMotionCommandBuilder
import editor.video.motion.fast.slow.ffmpeg.builder.WatermarkCommandBuilder
import editor.video.motion.fast.slow.ffmpeg.entity.ActionType
import editor.video.motion.fast.slow.ffmpeg.entity.Effect
import editor.video.motion.fast.slow.ffmpeg.entity.Filter
import editor.video.motion.fast.slow.ffmpeg.entity.Frame
import editor.video.motion.fast.slow.ffmpeg.entity.StackCommand
import editor.video.motion.fast.slow.view.router.EditingData

import mmd.kit.core.Dev

object CommandFabric {

	/**
	 * Unlisted action types throw IllegalArgumentException. FilterEffect goes to the Vivi pipeline
	 * only when Flavor.isVivi() is true.
	 */
	fun createCommand(id: Long, data: EditingData): StackCommand = when (data.effect) {
		ActionType.Slow, ActionType.Fast -> createSpeed(id, data)
		ActionType.Reverse -> createReverse(id, data)
		ActionType.Cut -> createCut(id, data)
		ActionType.FilterEffect -> if (Flavor.isVivi()) {
			createViviFilterEffect(id, data)
		} else {
			createFilterEffect(id, data)
		}
		ActionType.StopMotion -> createStopMotion(id, data)
		else -> throw IllegalArgumentException("${data.effect} is not implemented yet")
	}


	private fun createCut(id: Long, data: EditingData): StackCommand {

		val input = data.source!!.path
		// The cut is a single step whose output is always a temp video, never the final file, and
		// it leaves currentOutput unchanged.
		val output = FileUtils.tempVideo()

		val builder = CutCommandBuilder(
			path = input,
			output = output,
			start = data.cutStart,
			end = data.cutEnd,
		)

		return StackCommand(id, listOf(builder))
	}

	private fun createFilterEffect(id: Long, data: EditingData): StackCommand {
		// Steps run in the order filter/effect, frame, music. Each step that is present reads the
		// previous step's output, and only the last one writes videoFile().
		val commands = mutableListOf<CommandBuilder>()

		//if only filter mode -> one command
		if (data.frame == Frame.NONE && data.specialEffect == Effect.NONE && data.filter == Filter.NONE && data.mute && !data.hasMusic()) {

			// Reached only when filter, effect and frame are all NONE, there is no music and mute
			// is set, so one builder goes straight from source to the final file.
			val input = data.source!!.path
			val output = FileUtils.videoFile().path

			val builder = FilterEffectCommandBuilder(
				path = input,
				output = output,
				filter = data.filter,
				specialEffect = data.specialEffect,
				mute = data.mute,
				orientation = data.orientation,
				framerate = data.framerate
			)

			commands.add(builder)

			return StackCommand(id, commands)
		}


		//has music
		if (data.hasMusic()) {
			data.copy()
		}


		var filterInput = data.source!!.path
		var filterOutput = filterInput

		var finalInput = data.source!!.path
		var finalOutput = finalInput

		// Example: with a filter and a frame but no music, the filter writes a temp file, and the
		// frame step below reads it and writes videoFile().
		if (data.frame == Frame.NONE && !data.hasMusic()) {
			finalOutput = FileUtils.videoFile().path
		} else {
			finalOutput = FileUtils.tempVideo()
		}

		if (data.filter != Filter.NONE || data.specialEffect != Effect.NONE) {

			val input = data.source!!.path
			val output = finalOutput

			commands.add(
				FilterEffectCommandBuilder(
					path = input,
					output = output,
					filter = data.filter,
					specialEffect = data.specialEffect,
					mute = data.mute,
					orientation = data.orientation,
					framerate = data.framerate
				)
			)

			//next
			filterInput = output
			filterOutput = output
		}

		// With no filter or effect, no filter step is added and the source path passes unchanged
		// to the frame or music step.
		if (data.filter == Filter.NONE && data.specialEffect == Effect.NONE) {
			filterInput = data.source!!.path
			filterOutput = filterInput
		}

		// When music follows, the frame step must write a temp file because the music step
		// produces the final file itself.
		if (data.hasMusic()) {
			finalInput = filterOutput
			finalOutput = FileUtils.tempVideo()
		} else {
			finalInput = filterOutput
			finalOutput = FileUtils.videoFile().path
		}

		//NO MUSIC COMMANDS
		if (data.frame != Frame.NONE) {

			val path = finalInput
			val output = finalOutput


			commands.add(
				FrameCommandBuilder(
					path = path,
					output = output,
					frame = data.frame,
					orientation = data.orientation,
					mute = data.mute
				)
			)

			//next
			finalInput = output
			finalOutput = output
		}
		if (data.frame != Frame.NONE) {
			finalInput = finalOutput
		}


		//MUSIC COMMAND
		if (data.hasMusic()) {
			// The music step reads the frame output, the filter output, or the source itself when
			// neither step was added.
			commands.add(
				MusicCommandBuilder(
					video = finalInput,
					output = FileUtils.videoFile().path,
					musicApplyStart = data.musicApplyStart,
					musicApplyEnd = data.musicApplyEnd,
					musicStart = data.musicStart,
					musicPath = data.audio!!
				)
			)
		}


		return StackCommand(id, commands)
	}

	/**
	 * Each call queries the repository again, so one pipeline may ask several times instead of
	 * caching the answer.
	 */
	private fun hasWatermark(): Boolean {
	   return App.appComponent.purchaseRepository().hasWatermark()
	}



	/**
	 * Holds the path written last by the most recent speed or reverse pipeline. Because it lives
	 * on the object, it keeps that value until the next such call.
	 */
	var currentOutput: String? = null


	/**
	 * With toTemp false, the speed result goes to the final file unless a watermark or music
	 * follows.
	 */
	private fun createSpeed(id: Long, data: EditingData): StackCommand = createSpeed(id, data, false)

	/**
	 * A true toTemp forces a temp output so the caller can append more steps, as
	 * createViviFilterEffect does.
	 */
	private fun createSpeed(id: Long, data: EditingData, toTemp: Boolean): StackCommand {

		var speedOutput: String
		//if need do next command (WATERMARK)
		if (toTemp || hasWatermark()
		  || data.hasMusic()
		) {
			// A temp file is used when a watermark, music or later step follows; otherwise the speed step
			// writes the final video file directly.
			speedOutput = FileUtils.tempVideo()
		} else {
			speedOutput = FileUtils.videoFile().path
		}


		//createSpeed or slow
		val builders = mutableListOf<CommandBuilder>()


		builders += SpeedCommandBuilder(
			path = data.source!!.path,
			output = speedOutput,
			speed = data.speed,
			videoStart = data.effectStart,
			videoEnd = data.effectEnd,
			quality = data.quality,
			hasMusic = data.hasSound(),
		)
		// Recorded so a caller that appends steps knows where the speed result is; it is
		// overwritten below if a watermark step is added.
		currentOutput = speedOutput

		val watermarkInput = if (hasWatermark()) FileUtils.tempVideo() else FileUtils.videoFile().path
		val output = FileUtils.videoFile().path

		//has watermark
		if (hasWatermark()) {

			// Without music, the watermark step reads the speed output and writes videoFile(),
			// which becomes the new currentOutput.
			val input = if (data.hasMusic()) watermarkInput else speedOutput

			val watermarkBuilder = WatermarkCommandBuilder(input, output, data.hasSound())
			builders.add(

				watermarkBuilder

			)


			currentOutput = output
		}


		return StackCommand(id, builders.toList())
	}

	private fun createStopMotion(id: Long, data: EditingData): StackCommand {

		// Called before any builder is created. StopMotionCommandBuilder receives no input path,
		// only an output and frame parameters.
		FileUtils.createStopMotionFile()

		// The output is the final file only when neither a watermark nor music follows; this
		// pipeline does not set currentOutput.
		val speedOutput = if (!hasWatermark() && !data.hasMusic()) FileUtils.videoFile().path else FileUtils.tempVideo()


		val builders = mutableListOf<CommandBuilder>()


		builders += StopMotionCommandBuilder(
			output = speedOutput,
			orientation = data.orientation,
			countFrames = data.countFrames,
			resolution = data.resolution,
		)

		val watermarkInput = if (hasWatermark()) FileUtils.tempVideo() else FileUtils.videoFile().path
		val output = FileUtils.videoFile().path

		//if need add watermark
		if (hasWatermark()) {
			// As in the speed pipeline, without music the watermark reads the stop-motion output
			// and writes videoFile().
			val input = if (data.hasMusic()) watermarkInput else speedOutput

			builders.add(
				//watermark command
				WatermarkCommandBuilder(
					input,
					output,
					data.hasSound()
				)

			)
		}


		return StackCommand(id, builders.toList())
	}


	private fun shortReverse(id: Long, data: EditingData): StackCommand {

		// Used for clips under DURATION_SHORT_VIDEO: one reverse step, plus a watermark step when
		// required.
		var reverseOutput: String = if (!hasWatermark()
		  && !data.hasMusic()
		) FileUtils.videoFile().path else FileUtils.tempVideo()


		val builders = mutableListOf<CommandBuilder>()


		builders += ReverseCommandBuilder(
			input = data.source!!.path,
			output = reverseOutput,
			mute = data.hasSound(),
		)
		// Lets createViviFilterEffect continue from the reversed file; it is replaced by the
		// watermark output when that step is added.
		currentOutput = reverseOutput

		val watermarkInput = if (hasWatermark()) FileUtils.tempVideo() else FileUtils.videoFile().path
		val output = FileUtils.videoFile().path

		//has watermark
		if (hasWatermark()) {

			val input = if (data.hasMusic()) watermarkInput else reverseOutput

			val watermarkBuilder = WatermarkCommandBuilder(input, output, data.hasSound())
			builders.add(

				watermarkBuilder

			)


			currentOutput = output
		}


		return StackCommand(id, builders.toList())
	}


	/**
	 * split
	 * reverse
	 * rejoin
	 * watermark
	 */

	private val DURATION_SEGMENT_VIDEO = 4
	/**
	 * (4 + 1) * 1000 = 5000, compared in createReverse against the duration in milliseconds.
	 */
	private var DURATION_SHORT_VIDEO = ((DURATION_SEGMENT_VIDEO + 1) * 1000)



	/**
	 * Splits the source into segments of DURATION_SEGMENT_VIDEO, reverses them as a batch, and
	 * joins them into reverseOutput, with an optional watermark after that. The steps carry
	 * indexes 0 to 3 in that order. The segment and batch builders get no output path; the concat
	 * builder gets the source path and writes reverseOutput.
	 */
	private fun longReverse(id: Long, data: EditingData): StackCommand {

		val builders = mutableListOf<CommandBuilder>()


		//split
		builders += SegmentCommandBuilder(
			input = data.source!!.path,
			duration = DURATION_SEGMENT_VIDEO,
		).apply {
			hasIndex = true
			index = 0
		}


		//reverse
		builders += ReverseBatchCommandBuilder(
			mute = data.hasSound(),
		).apply {
			hasIndex = true
			index = 1
		}


		//join all or only should be reversed
		val reverseOutput: String = if (!hasWatermark()
		  && !data.hasMusic()
		) FileUtils.videoFile().path else FileUtils.tempVideo()

		// currentOutput points at the joined file unless the watermark step below replaces it with
		// videoFile().
		currentOutput = reverseOutput
		//segments only -> one file from combined all file
		builders += ConcatSegmentBuilder(
			input = data.source!!.path,
			output = reverseOutput,
			mute = data.hasSound()
		).apply {
			hasIndex = true
			index = 2
		}


		val watermarkInput = if (hasWatermark()) FileUtils.tempVideo() else FileUtils.videoFile().path
		val output = FileUtils.videoFile().path

		//if need do next command (WATERMARK)
		if (hasWatermark()) {

			val speedOutput = reverseOutput

			//add to next command watermark
			val input = if (data.hasMusic()) watermarkInput else speedOutput

			currentOutput = output


			val watermarkBuilder = WatermarkCommandBuilder(input, output, data.hasSound())
			builders.add(

				watermarkBuilder.apply {
					hasIndex = true
					index = 3
				}

			)
		}

		return StackCommand(id, builders.toList())
	}

	private fun createReverse(id: Long, data: EditingData): StackCommand {

		// The second argument passed to Media.duration is 4999, one below the threshold.
		val vvDurationMs = Media.duration(data.source!!, DURATION_SHORT_VIDEO - 1L)
		Dev.e("createReverse: ${data.source!!.path} $vvDurationMs")

		// Example: 3200 ms gives shortReverse, while 5000 ms or more gives the segmented
		// longReverse.
		return if (vvDurationMs < DURATION_SHORT_VIDEO) {
			Dev.e("short: ${vvDurationMs}")
			shortReverse(id, data)
		} else {
			Dev.e("short: ${vvDurationMs}")
			longReverse(id, data)
		}
	}


	/**
	 * VIVI
	 */

	private fun createViviFilterEffect(id: Long, data: EditingData): StackCommand {
		// Variant of the filter pipeline in which FAST, SLOW and REVERSE special effects become
		// full speed or reverse pipelines. Their builders are prepended, and the filter, frame and
		// music steps continue from currentOutput.
		val commands = mutableListOf<CommandBuilder>()

		var filterInput: String
		var filterOutput: String
		var filterEffect: Effect = data.specialEffect

		//special
		when (filterEffect) {
			Effect.FAST, Effect.SLOW -> {

				// A temp speed output is forced when a later filter, frame or mute step follows.
				// Music and watermark are already handled inside createSpeed.
				val toTemp = data.mute || data.filter != Filter.NONE || data.frame != Frame.NONE
				when (filterEffect) {
					Effect.FAST -> {
						// FAST uses speed 3.0 and SLOW uses 0.3. Only the builders are kept, so
						// the nested StackCommand's id is dropped in favour of this one.
						commands += createSpeed(id, data.copy(speed = 3.0f), toTemp).builders
					}
					else -> {
						commands += createSpeed(id, data.copy(speed = 0.3f), toTemp).builders
					}
				}

				// Cleared so FilterEffectCommandBuilder does not apply the speed effect again. The
				// next input is the path createSpeed just stored in currentOutput.
				filterEffect = Effect.NONE

				//next
				filterInput = currentOutput ?: data.source!!.path
				filterOutput = filterInput

			}
			Effect.REVERSE -> {

				// createReverse is given no temp option, so its result goes to the final file
				// unless a watermark or music follows.
				commands += createReverse(id, data).builders

				filterEffect = Effect.NONE

				//next
				filterInput = currentOutput ?: data.source!!.path
				filterOutput = filterInput

			}
			else -> {
				// Other effects have no pre-step; FilterEffectCommandBuilder applies them below,
				// reading from the source.
				filterInput = data.source!!.path
				filterOutput = filterInput
			}
		}


		//if only filter mode -> one command
		if (data.frame == Frame.NONE && filterEffect == Effect.NONE && data.filter == Filter.NONE && data.mute && !data.hasMusic()) {

			// Example: FAST, muted, with nothing else set. The speed step writes a temp file
			// because of mute, then this builder reads it and writes videoFile().
			val input = filterInput
			val output = FileUtils.videoFile().path

			val builder = FilterEffectCommandBuilder(
				path = input,
				output = output,
				filter = data.filter,
				specialEffect = filterEffect,
				mute = data.mute,
				orientation = data.orientation,
				framerate = data.framerate
			)

			commands.add(builder)

			return StackCommand(id, commands)
		}


		//has music
		if (data.hasMusic()) {
			data.copy()
		}


		// The chain now starts from filterInput, which is either the source or the speed or
		// reverse result, rather than always from the source.
		var finalInput = filterInput
		var finalOutput = finalInput

		if (data.frame == Frame.NONE && !data.hasMusic()) {
			finalOutput = FileUtils.videoFile().path
		} else {
			finalOutput = FileUtils.tempVideo()
		}

		if (data.filter != Filter.NONE || filterEffect != Effect.NONE) {

			val input = filterInput
			val output = finalOutput

			commands.add(
				FilterEffectCommandBuilder(
					path = input,
					output = output,
					filter = data.filter,
					specialEffect = filterEffect,
					mute = data.mute,
					orientation = data.orientation,
					framerate = data.framerate
				)
			)

			//next
			filterInput = output
			filterOutput = output
		}

		if (data.filter == Filter.NONE && filterEffect == Effect.NONE) {
			filterInput = filterInput
			filterOutput = filterInput
		}

		if (data.hasMusic()) {
			finalInput = filterOutput
			finalOutput = FileUtils.tempVideo()
		} else {
			finalInput = filterOutput
			finalOutput = FileUtils.videoFile().path
		}

		//NO MUSIC COMMANDS
		if (data.frame != Frame.NONE) {

			val path = finalInput
			val output = finalOutput


			commands.add(
				FrameCommandBuilder(
					path = path,
					output = output,
					frame = data.frame,
					orientation = data.orientation,
					mute = data.mute
				)
			)

			//next
			finalInput = output
			finalOutput = output
		}
		if (data.frame != Frame.NONE) {
			finalInput = finalOutput
		}


		//MUSIC COMMAND
		if (data.hasMusic()) {
			// The music step reads the frame output, the filter output, or the pre-step result
			// when neither of those was added.
			commands.add(
				MusicCommandBuilder(
					video = finalInput,
					output = FileUtils.videoFile().path,
					musicApplyStart = data.musicApplyStart,
					musicApplyEnd = data.musicApplyEnd,
					musicStart = data.musicStart,
					musicPath = data.audio!!
				)
			)
		}


		return StackCommand(id, commands)
	}

}
