/*
 * Static helper that gives a CommandIntentService an EditorCommandController as its handler
 * through setHandler.
 */
package export;

import com.lordevio.core.ffmpeg.service.CommandIntentService;

public final class CommandIntentServiceInjector {
    private CommandIntentServiceInjector() {
    }

    public static void inject(CommandIntentService instance, EditorCommandController value) {
        instance.setHandler(value);
    }
}
