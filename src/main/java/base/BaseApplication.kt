package base

import android.app.Application

/**
 * The application base that App extends; App does all of its own start-up work in onCreate.
 * It only keeps the running application, for code that needs a Context but not App's component.
 */
open class BaseApplication : Application() {

    override fun onCreate() {
        super.onCreate()
        application = this
    }

    companion object {
        @JvmStatic
        lateinit var application: Application
            private set
    }
}
