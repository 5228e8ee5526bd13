/*
 * Keeps one process-wide registry of DownloadInfo objects in a ConcurrentHashMap keyed by name,
 * with the url used when the name is null or empty. createOrGetInfo returns a registered instance
 * when one exists; otherwise it builds one and registers it if cache is true. restoreInfo rebuilds
 * an entry from a database cursor row and reconciles it with disk before registering it.
 */
package download;

import android.database.Cursor;

import java.util.Collection;
import java.util.concurrent.ConcurrentHashMap;

public class DownloadInfoManager {

    private static DownloadInfoManager instance = new DownloadInfoManager();
    private ConcurrentHashMap<String, DownloadInfo> infoMap = new ConcurrentHashMap<>();

    private DownloadInfoManager() {

    }

    public static DownloadInfoManager getInstance() {
        return instance;
    }

    public DownloadInfo createInfo(String url, String savePath, String tag, String name,
                                   long downloadedSize) {
        return createOrGetInfo(url, savePath, tag, name, downloadedSize, true);
    }

    public DownloadInfo createOrGetInfo(String url, String savePath, String tag,
                                        String name,
                                        long downloadedSize, boolean cache) {
        if (url == null || url.length() == 0) throw new IllegalArgumentException("url==null or " +
                "url.length()==0");
        if (name == null || name.length() == 0) {
            name = url;
        }
        DownloadInfo downloadInfo = infoMap.get(name);
        if (downloadInfo != null) return downloadInfo;
        downloadInfo = new DownloadInfo(url, savePath, tag, name, downloadedSize);
        if (cache) {
            // putIfAbsent settles a race: if another thread registered the name after the get
            // above, that thread's instance is returned and this one is dropped.
            DownloadInfo existing = infoMap.putIfAbsent(name, downloadInfo);
            if (existing != null) return existing;
        }
        return downloadInfo;
    }

    public DownloadInfo restoreInfo(Cursor cursor) {
        String url = cursor.getString(0);
        String name = cursor.getString(7);
        if (name == null || name.length() == 0) {
            name = url;
        }
        DownloadInfo downloadInfo = infoMap.get(name);
        if (downloadInfo == null) {
            // Column 0 is the url; column 1 is the save path, 5 the create time, 6 the tag and
            // 7 the name, which falls back to the url and is the map key.
            downloadInfo = new DownloadInfo(url, cursor.getString(1),
                    cursor.getString(6), name, cursor.getLong(5));
            // Column 3 holds the total size and column 4 the file state; both must be set before
            // updateState reads them.
            downloadInfo.setTotalSize(cursor.getLong(3));
            downloadInfo.setFileState(cursor.getShort(4));
            // Runs before the entry is put in the map, so callers of findInfo see a status and
            // progress already derived from disk.
            downloadInfo.updateState();
            infoMap.put(name, downloadInfo);
        }
        return downloadInfo;
    }

    public DownloadInfo findInfo(String name) {
        return infoMap.get(name);
    }

    public Collection<DownloadInfo> getAllInfos() {
        // Returns a live view of the map, so entries added or removed later show through it.
        return infoMap.values();
    }
}
