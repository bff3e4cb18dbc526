// Stand-in for the download library: the settings a DownloadConfigBuilder was given.
package downloader.library.core.config;

/**
 * Holds the settings a DownloadConfigBuilder collected, fixed once constructed.
 */
public final class DownloadConfig {

    public final String directory;
    public final int retryCount;
    public final int speedLimit;
    public final boolean enabled;
    public final int timeout;

    DownloadConfig(String directory, int retryCount, int speedLimit, boolean enabled, int timeout) {
        this.directory = directory;
        this.retryCount = retryCount;
        this.speedLimit = speedLimit;
        this.enabled = enabled;
        this.timeout = timeout;
    }
}
