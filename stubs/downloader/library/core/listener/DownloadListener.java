// Stand-in for the download library: a download listener; no download ever reports to it.
package downloader.library.core.listener;

public interface DownloadListener {
}
