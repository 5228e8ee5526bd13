package editor.video.motion.fast.slow.core.extensions
