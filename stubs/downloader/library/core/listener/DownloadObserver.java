// Stand-in for the download library: a download observer; no download ever reports to it.
package downloader.library.core.listener;

public interface DownloadObserver {
}
