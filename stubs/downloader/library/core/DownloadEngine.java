// Stand-in for the download library: nothing in the app starts a download, so the engine only
// keeps its configuration and the registered listeners.
package downloader.library.core;

import downloader.library.core.config.DownloadConfig;
import downloader.library.core.listener.DownloadListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class DownloadEngine {

    private static volatile DownloadConfig config;
    private static final List<DownloadListener> listeners = new CopyOnWriteArrayList<>();

    private DownloadEngine() {
    }

    public static void init(DownloadConfig downloadConfig) {
        config = downloadConfig;
    }

    public static void addListener(DownloadListener listener) {
        listeners.add(listener);
    }

    public static void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }
}
