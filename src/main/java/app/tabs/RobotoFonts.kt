package app.tabs

import editor.video.motion.fast.slow.R
import s1.f_2
import s1.g_2
import s1.l_2

internal object RobotoFonts {
    /**
     * Five Roboto resources form one family, each paired with its own l_2.b entry.
     */
    val fontFamily = f_2.a(
        g_2.b(R.font.roboto_thin, l_2.b.d()),
        g_2.b(R.font.roboto_medium, l_2.b.e()),
        g_2.b(R.font.roboto_bold, l_2.b.b()),
        g_2.b(R.font.roboto_black, l_2.b.a()),
        g_2.b(R.font.roboto, l_2.b.f()),
    )
}
