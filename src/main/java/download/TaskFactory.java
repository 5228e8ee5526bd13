/*
 * Creates a DownloadTaskInfo from a DownloadInfo; TaskWorker supplies and executes a
 * DownloadWorker.
 */
package download;

public interface TaskFactory {

    interface TaskWorker {

        DownloadWorker getTask();

        DownloadTaskInfo execute(DownloadWorker task);
    }


    /**
     * Create a task using downloadInfo.
     */
    DownloadTaskInfo createTask(DownloadInfo info);
}
