/*
 * Writes timestamped lines to one text file per session, kept in a "log" folder under the app's
 * external files directory, and does the writes on a background looper thread. Each static entry
 * point checks BuildFlags.enabled and makes sure the singleton is set up. It then posts a write
 * task to the queue only if the writer opened, and each task writes one line and flushes it. init
 * picks the file name from the start time, opens the writer and writes a start banner.
 * deleteOldLogs then removes every other file in that folder.
 */
package app.logging2;

import android.util.Log;
import android.util.SparseArray;

import app.flags.BuildFlags;

import app.storage.FileUtils;

import base.BaseApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

public class FileLogger {
    /**
     * One-letter level tags. Levels not listed here print as "V" (see writeLine).
     */
    private static final SparseArray<String> levelNames = new SparseArray<String>() {
        {
            put(Log.VERBOSE, "V");
            put(Log.DEBUG, "D");
            put(Log.INFO, "I");
            put(Log.WARN, "W");
            put(Log.ERROR, "E");
            put(Log.ASSERT, "A");
        }
    };
    /**
     * Volatile so that the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile FileLogger instance = null;
    /**
     * Set to true even when opening the file failed, so init never tries again. The writer then
     * stays null and every later log call does nothing.
     */
    private boolean initialized;
    private OutputStreamWriter writer = null;
    private DateFormat dateFormat = null;
    private LooperQueueThread queue = null;
    private File logFile = null;

    /**
     * Удаляет все логи кроме текущей сессии
     */
    public static void deleteOldLogs() {
        // This runs init even when logging is disabled, so the current file is named before the
        // comparison. If naming it failed, logFile is null and every file in the folder is
        // deleted.
        ensureInitialized();
        File[] files = getLogDir().listFiles();
        if (files != null) {
            for (File file : files) {
                if (getInstance().logFile == null
                        || !file.getAbsolutePath().equals(getInstance().logFile.getAbsolutePath())) {
                    file.delete();
                }
            }
        }
    }

    public static void debug(String tag, String message) {
        enqueue(Log.DEBUG, tag, message);
    }

    public static void error(String message) {
        enqueue(Log.ERROR, "LOG", message);
    }

    public static void logTagged(String tag, String message) {
        logThrowable(tag, null, message);
    }

    public static void logThrowable(String tag, Throwable throwable, String message) {

        // The stack trace goes to stderr whether or not file logging is enabled.
        if (throwable != null) {
            throwable.printStackTrace();
        }

        if (isDisabled()) {
            return;
        }
        ensureInitialized();
        // A null writer means init could not open the file, so the message is dropped. If the
        // writer exists, the queue was created first and is not null.
        if (getInstance().writer != null) {
            // post blocks the caller until the looper thread has made its handler. The write
            // happens later on that thread.
            getInstance().queue.post(() -> {
                writeThrowable(throwable, message, tag);
            });
        }
    }

    public static void logException(Throwable throwable) {
        logThrowable("LOG", throwable, null);
    }

    public static void logExceptionWithMessage(Throwable throwable, String message) {
        logThrowable("LOG", throwable, message);
    }

    public static void ensureInitialized() {
        getInstance().init();
    }

    private static void flushWriter() throws IOException {
        OutputStreamWriter outputStreamWriter = getInstance().writer;
        if (outputStreamWriter != null) {
            outputStreamWriter.flush();
        }
    }

    /**
     * The field is read a second time inside the lock, so two threads that race here still build
     * only one instance.
     */
    public static FileLogger getInstance() {
        FileLogger fileLogger = instance;
        if (fileLogger == null) {
            synchronized (FileLogger.class) {
                fileLogger = instance;
                if (fileLogger == null) {
                    fileLogger = new FileLogger();
                    instance = fileLogger;
                }
            }
        }
        return fileLogger;
    }

    public static File getLogFile() {
        return getInstance().logFile;
    }

    public static void info(String message) {
        enqueue(Log.INFO, "LOG", message);
    }

    public static void infoTagged(String tag, String message) {
        enqueue(Log.INFO, tag, message);
    }

    private static boolean isDisabled() {
        return !isEnabled();
    }

    public static boolean isEnabled() {
        return BuildFlags.enabled;
    }

    private static void writeThrowable(Throwable throwable, String message, String tag) {
        try {

            // logTagged passes a null throwable. The written text is then the message, a newline
            // and an empty trace.
            String stackTraceString = Log.getStackTraceString(throwable);
            if (message != null) {
                writeLine(Log.ERROR, tag, message + "\n" + stackTraceString);
            } else {
                writeLine(Log.ERROR, tag, stackTraceString);
            }
            flushWriter();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    private static void writeLog(int level, String tag, String message) {
        try {
            writeLine(level, tag, message);
            flushWriter();
        } catch (Exception exception) {
            exception.printStackTrace();
        }
    }

    /**
     * Shared path for the level methods: it checks the flag, makes sure the logger is set up, then
     * posts writeLog for the queue thread.
     */
    private static void enqueue(final int level, final String tag, final String message) {
        if (isDisabled()) {
            return;
        }
        ensureInitialized();
        if (getInstance().writer != null) {
            getInstance().queue.post(() -> {
                writeLog(level, tag, message);
            });
        }
    }

    private static File getLogDir() {
        // This uses mkdir rather than mkdirs, so each step creates only one folder level.
        File externalFilesDir = BaseApplication.getApplication().getExternalFilesDir("");
        if (!externalFilesDir.exists()) {
            externalFilesDir.mkdir();
        }
        File file = new File(externalFilesDir, "log");
        if (!file.exists()) {
            file.mkdir();
        }
        return file;
    }

    public static void warn(String tag, String message) {
        enqueue(Log.WARN, tag, message);
    }

    private static void writeLine(int level, String tag, Object message) throws IOException {
        OutputStreamWriter writer = getInstance().writer;
        // Levels with no entry in levelNames, for example 0, print as "V".
        String levelName = levelNames.get(level, "V");
        if (writer != null) {
            // Each line reads "<timestamp> /<level> /<tag>: <message>". The timestamp uses the
            // same second-resolution pattern as the file name.
            writer.write(getInstance().dateFormat.format(System.currentTimeMillis()) + " /" + levelName + " /" + tag + ": " + message + "\n");
        }
    }

    public FileLogger() {
        // When disabled, the constructor skips init. Calling ensureInitialized later still runs
        // it.
        if (isDisabled()) {
            return;
        }
        init();
    }

    public void init() {
        if (this.initialized) {
            return;
        }

        // One pattern serves both the file name and each line's timestamp.
        this.dateFormat = new SimpleDateFormat("dd_MM_yyyy_HH_mm_ss", Locale.US);
        try {
            File file = getLogDir();
            this.logFile = FileUtils.INSTANCE.newChildFile(file, this.dateFormat.format(System.currentTimeMillis()) + ".txt");
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            this.queue = new LooperQueueThread("logQueue");
            // If naming the file failed, logFile is null, and this line throws inside the try. The
            // queue thread has already started by then, but the writer stays null. A
            // FileOutputStream opened on an existing file truncates it.
            this.logFile.createNewFile();
            FileOutputStream fileOutputStream = new FileOutputStream(this.logFile);
            this.writer = new OutputStreamWriter(fileOutputStream);
            this.writer.write("-----start log " + this.dateFormat.format(System.currentTimeMillis()) + "-----\n");
            this.writer.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.initialized = true;
    }

}
