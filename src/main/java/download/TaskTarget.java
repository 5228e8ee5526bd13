/*
 * Receives DownloadTaskInfo updates for one keyed download, or for all downloads when the key is
 * null, and passes them to overridable onProgress, onFailed and onFinished hooks. register and
 * bind hand the target to DownloadManager. After setUnbound runs, bind does nothing and the host
 * reference is dropped.
 */
package download;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import downloader.DownloadManager;

public class TaskTarget {
    private String key;
    private DownloadTaskInfo taskInfo;
    private Object host;
    private boolean unbound;

    public TaskTarget() {
    }

    private void removeTag() {
        if (key != null) {
            DownloadManager.cancelByTag(key);
        }
    }

    public final void register() {
        DownloadManager.addTarget(this);
    }

    public final void updateTaskInfo(final DownloadTaskInfo taskInfo) {
        DownloadTaskInfo.DownloadStatus state = taskInfo.getInfo();
        this.taskInfo = taskInfo;
        onProgress(taskInfo.getProgress());
        // Progress is reported first. A terminal FAILED or FINISHED state then fires its hook and
        // cancels the tag, so a target gets one last progress call before onFailed or onFinished.
        if (state == DownloadTaskInfo.DownloadStatus.FAILED) {
            onFailed();
            removeTag();
        } else if (taskInfo.getInfo() == DownloadTaskInfo.DownloadStatus.FINISHED) {
            onFinished();
            removeTag();
        }
    }

    public final void bind() {
        if (!unbound) {
            DownloadManager.bindTarget(this);
        }
    }

    public void onProgress(int progress) {
    }

    public void onFailed() {
    }

    public void onFinished() {
    }

    public boolean matches(DownloadTaskInfo taskInfo) {
        return key == null || key.equals(taskInfo.getName());
    }

    public TaskTarget(Fragment fragment) {
        host = fragment;
    }

    public final DownloadTaskInfo getTaskInfo() {
        return taskInfo;
    }

    @Override
    public boolean equals(Object o) {
        // Targets that share a non-empty key are equal, which matches hashCode; otherwise identity
        // equality applies.
        if (TaskTarget.class.isAssignableFrom(o.getClass())) {
            String key = ((TaskTarget) o).getKey();
            if (!TextUtils.isEmpty(key) && key.equals(getKey())) {
                return true;
            }
        }
        return super.equals(o);
    }

    public String getKey() {
        return key;
    }

    public final boolean isUnbound() {
        return unbound;
    }

    @Override
    public int hashCode() {
        if (!TextUtils.isEmpty(key)) return key.hashCode();
        return super.hashCode();
    }

    void setUnbound(boolean unbound) {
        this.unbound = unbound;
        // Detaches before clearing host, so DownloadManager still receives the original host.
        DownloadManager.detach(host, this);
        host = null;
    }

    void setKey(String key) {
        this.key = key;
    }
}
