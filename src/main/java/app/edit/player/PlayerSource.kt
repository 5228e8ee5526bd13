package app.edit.player

/**
 * Read-only view of a player's nullable current source and playing flag.
 */
interface PlayerSource<Source> {

    val source: Source?

    val isPlaying: Boolean

}
