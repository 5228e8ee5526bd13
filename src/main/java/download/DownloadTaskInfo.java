/*
 * Immutable snapshot of a download, keeping only url, file, name, status and progress from its
 * constructor arguments. DownloadStatus orders the lifecycle, and its checks compare ordinals
 * against that order.
 */
package download;

import java.io.File;

public final class DownloadTaskInfo {
    private final String url;
    private final String name;
    private final int progress;
    private final DownloadStatus status;
    private final File file;

    public DownloadTaskInfo(String url, File file, String tag,
                     final String name, final long createdTime, final String cookie,
                     final long downloadedSize, long totalSize,
                     Exception error, final DownloadStatus status,
                     final int fileState, final int progress, final com.huxq17.download.core.DownloadInfo downloadInfo) {
        this.url = url;
        this.file = file;
        this.name = name;
        this.status = status;
        this.progress = progress;
    }

    public String getFilePath() {
        return file != null ? file.getPath() : null;
    }

    public String getName() {
        return name;
    }

    public int getProgress() {
        return progress;
    }

    public DownloadStatus getInfo() {
        return status;
    }

    public String getUrl() {
        return url;
    }

    public enum DownloadStatus {
        STOPPED, WAIT, RUNNING, PAUSING, PAUSED, FAILED, FINISHED, DELETED;

        public boolean isActive() {
            // Only WAIT and RUNNING count as active; STOPPED and every state after RUNNING do not.
            return ordinal() >= WAIT.ordinal() && ordinal() <= RUNNING.ordinal();
        }

        public boolean isStarted() {
            // True for WAIT through PAUSED; moving or inserting constants changes the result of
            // both checks.
            return ordinal() > STOPPED.ordinal() && ordinal() < FAILED.ordinal();
        }
    }
}
