package app.ui.callback

/**
 * A filter that animates with the time the renderer hands it.
 */
interface RenderCallback : TimeCallback
