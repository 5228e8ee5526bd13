/*
 * Runs an external command through Runtime.exec and collects its outcome. run returns null when
 * exec throws an IOException; runWaitFor blocks until exit, reads standard output on success or
 * standard error on failure, and in a finally block passes the process, possibly null, to
 * Util.destroyProcess before building a CommandResult.
 */
package com.lordevio.core.ffmpeg.libffmpeg;

import java.io.IOException;

class ShellCommand {

    Process run(String commandString[]) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(commandString);
        } catch (IOException e) {
            Log.e("Exception while trying to run: " + commandString, e);
        }
        return process;
    }


    CommandResult runWaitFor(String cmd[]) {
        Process process = null;

        process = run(cmd);

        String errorMessage = null;
        Integer exit = null;

        try {
            if (process != null) {
                exit = process.waitFor();

                if (CommandResult.success(exit)) {
                    // On success the variable named errorMessage holds the command's standard
                    // output, not an error.
                    errorMessage = Util.convertInputStreamToString(process.getInputStream());
                } else {
                    errorMessage = Util.convertInputStreamToString(process.getErrorStream());
                }

            }
        } catch (InterruptedException e) {
            Log.e("Interrupt exception", e);
        } finally {
            Util.destroyProcess(process);
        }

        // When exec failed or the wait was interrupted, exit is still null here and that null is
        // what CommandResult.success receives.
        return new CommandResult(CommandResult.success(exit), errorMessage);
    }
}
