package filters

/**
 * Handheld console look: 4-pixel cells in four shades of green.
 */
class GameboyFilter : PaletteBase(4f, 0x0f380f, 0x306230, 0x8bac0f, 0x9bbc0f)
