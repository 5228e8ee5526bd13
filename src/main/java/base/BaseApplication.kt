package base

import android.app.Application

/**
 * The application base that App extends; App does all of its own start-up work in onCreate.
 */
open class BaseApplication : Application()
