/*
 * Tracks the mutable state of one download: url, name, save path, target file, byte counts,
 * status, error and the worker running it. updateState reconciles this state with disk. It accepts
 * the finished file only when its length matches totalSize; otherwise it re-sums the temp part
 * files, then recomputes the percentage. addDownloadedBytes feeds both the byte count and the
 * SpeedCounter, whose cookie buildTaskInfo copies into an immutable DownloadTaskInfo snapshot.
 * status is volatile, while isFileComplete and isActive synchronize on the instance.
 */
package download;

import android.text.TextUtils;

import com.huxq17.download.DownloadProvider;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class DownloadInfo {
    protected final String url;
    /**
     * Volatile, so a status written on one thread, for example FAILED through failWith, is seen by
     * readers such as isDeleted without locking.
     */
    protected volatile DownloadTaskInfo.DownloadStatus status;
    protected final String name;
    private String savePath;
    private long downloadedSize;
    /**
     * Stays -1 until a size is set; isFileComplete requires a positive value, so an unknown size
     * never counts as complete.
     */
    private long totalSize = -1;
    private boolean paused = false;
    private int fileState;
    private DownloadWorker worker;
    /**
     * Filled only by loadPartFiles; when the list is empty, updateState reloads the parts and
     * recounts downloadedSize.
     */
    private List<File> partFiles = new ArrayList<>();
    private SpeedCounter speedCounter;
    private String cookie;
    private com.huxq17.download.a_2 error;
    private int priority;
    private DownloadProvider.a_2 provider;
    private bi.DownloadListener listener;
    private File file;
    private File directory;
    private final String tag;
    private final long createdTime;
    private String transferEncoding;
    private int progress;

    public DownloadInfo(String url, String savePath, String tag,
                        String name, long createTime) {
        this.url = url;
        // A null or empty name falls back to the url, which matches the key DownloadInfoManager
        // uses.
        if (TextUtils.isEmpty(name)) {
            this.name = url;
        } else {
            this.name = name;
        }
        this.tag = tag;
        this.savePath = savePath;
        createdTime = createTime;
        // Without a save path, file stays null, so isFileComplete returns false and getFileName
        // returns an empty string.
        if (savePath != null) {
            file = new File(savePath);
        }
        speedCounter = new SpeedCounter();
    }

    private void loadPartFiles() {
        if (savePath == null) return;
        // The filter runs for its side effects. Each entry starting with DOWNLOAD_PART- is
        // recorded and its length added to downloadedSize, so callers must zero downloadedSize
        // first, as updateState does.
        di.PathUtil.getTempDir(savePath).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                if (name.startsWith("DOWNLOAD_PART-")) {
                    File file = new File(dir, name);
                    partFiles.add(file);
                    downloadedSize += file.length();
                    return true;
                }
                return false;
            }
        });
    }

    public boolean isChunked() {
        return "chunked".equals(transferEncoding);
    }

    public boolean isDeleted() {
        return status == DownloadTaskInfo.DownloadStatus.DELETED;
    }

    public boolean isTaskAlive() {
        return worker.isAlive();
    }

    public boolean isFileComplete() {
        synchronized (this) {
            if (file == null) return false;
            if (fileState == 1) {
                // Example: with totalSize 1000, a 1000-byte file returns true; an 800-byte file
                // falls through, is deleted, and fileState becomes 0.
                if (totalSize > 0 && file.exists() && file.length() == totalSize) {
                    return true;
                }
                if (file.exists()) {
                    di.FileUtil.deleteFile(file);
                }
            }
            fileState = 0;
            return false;
        }
    }

    public boolean isPaused() {
        return paused;
    }

    public synchronized boolean isActive() {
        return status != null && status.isActive();
    }

    public void setProvider(DownloadProvider.a_2 provider) {
        this.provider = provider;
    }

    public void setName(String name) {
    }

    public void setDownloadedSize(long downloadedSize) {
        this.downloadedSize = downloadedSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public void setWorker(DownloadWorker worker) {
        this.worker = worker;
    }

    public void setListener(bi.DownloadListener listener) {
        this.listener = listener;
    }

    public void fail(com.huxq17.download.a_2 error) {
        failWith(error, false);
    }

    public void failWith(com.huxq17.download.a_2 error, boolean force) {
        // force skips only the active check. A null status is never changed, and without force
        // only WAIT or RUNNING tasks become FAILED.
        if (this.status != null && (this.status.isActive() || force)) {
            this.error = error;
            setStatus(DownloadTaskInfo.DownloadStatus.FAILED);
        }
    }

    public void setSavePath(String savePath) {
        // Acts only on a real change. deleteDirectory runs after savePath is updated, so it
        // removes the cached temp directory if one was resolved, otherwise the one derived from
        // the new path. Clearing directory afterwards makes getDirectory derive it again.
        if (savePath != null && !savePath.equals(this.savePath)) {
            this.savePath = savePath;
            deleteDirectory();
            directory = null;
            file = new File(savePath);
        }
    }


    public void setFileState(int fileState) {
        this.fileState = fileState;
    }

    public void setPaused(boolean paused) {
        this.paused = paused;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public void setStatus(DownloadTaskInfo.DownloadStatus status) {
        this.status = status;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setTransferEncoding(String transferEncoding) {
        this.transferEncoding = transferEncoding;
    }

    public DownloadTaskInfo buildTaskInfo() {
        // Refreshes the cookie from the SpeedCounter so the snapshot carries the latest value.
        updateCookie();
        return new DownloadTaskInfo(url, file, tag,
                name, createdTime, cookie, downloadedSize, totalSize, error, status, fileState, progress, this);
    }

    public void updateState() {
        if (isFileComplete()) {
            setDownloadedSize(totalSize);
            // A status that is already set is kept; only a missing one defaults to FINISHED here
            // or STOPPED below.
            if (this.status == null) {
                setStatus(DownloadTaskInfo.DownloadStatus.FINISHED);
            }
        } else {
            if (partFiles.size() == 0) {
                downloadedSize = 0;
                loadPartFiles();
            }
            if (this.status == null) {
                setStatus(DownloadTaskInfo.DownloadStatus.STOPPED);
            }
        }
        // Float math avoids integer truncation before scaling: 250 of 1000 bytes gives 0.25 * 100
        // = 25.
        progress = (int) (1f * downloadedSize / totalSize * 100);
    }

    public void clearError() {
        error = null;
    }

    public void updateCookie() {
        cookie = speedCounter.getCookie();
    }

    public void deleteFile() {
        if (file != null) {
            di.FileUtil.deleteFile(file);
        }
    }

    public void deleteDirectory() {
        if (getDirectory() != null) {
            di.FileUtil.deleteDir(getDirectory());
        }
    }

    public void addDownloadedBytes(long downloadedBytes) {
        // Both counters move together, so the SpeedCounter sees exactly the bytes added to
        // downloadedSize.
        downloadedSize += downloadedBytes;
        speedCounter.addBytes(downloadedBytes);
    }

    public DownloadProvider.a_2 getProvider() {
        return provider;
    }

    public long getDownloadedSize() {
        return downloadedSize;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public long getCreateTime() {
        return createdTime;
    }

    public File getFile() {
        return file;
    }

    public DownloadWorker getWorker() {
        return worker;
    }

    public bi.DownloadListener getListener() {
        return listener;
    }

    public com.huxq17.download.a_2 getError() {
        return error;
    }

    public String getSavePath() {
        return savePath;
    }

    public int getFileState() {
        return fileState;
    }

    public String getName() {
        return name;
    }

    public String getFileName() {
        return file == null ? "" : file.getName();
    }

    public DownloadTaskInfo.DownloadStatus getStatus() {
        return status;
    }

    public String getTag() {
        return tag;
    }

    public File getDirectory() {
        // Derived lazily from savePath and cached until setSavePath clears it.
        if (directory == null && savePath != null) {
            directory = di.PathUtil.getTempDir(savePath);
        }
        return directory;
    }

    public int getPriority() {
        return priority;
    }

    public String getUrl() {
        return url;
    }
}
