/*
 * Static helper that gives an ExecuteFragment its AppPresenter through setPresenter.
 */
package execute;

import com.lordevio.ui.processing.ExecuteFragment;
import app.presenter.AppPresenter;

public final class ExecuteFragmentInjector {
    private ExecuteFragmentInjector() {
    }

    public static void inject(ExecuteFragment instance, AppPresenter value) {
        instance.setPresenter(value);
    }
}
