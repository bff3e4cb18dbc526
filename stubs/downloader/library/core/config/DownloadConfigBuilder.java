// Stand-in for the download library: collects settings into a DownloadConfig.
package downloader.library.core.config;

import android.content.Context;

/**
 * Stores each setting in a field, keeping Java defaults when one is unset, and ignores the
 * context.
 */
public class DownloadConfigBuilder {

    private String directory;
    private int retryCount;
    private int speedLimit;
    private boolean enabled;
    private int timeout;

    public DownloadConfigBuilder(Context context) {
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setSpeedLimit(int speedLimit) {
        this.speedLimit = speedLimit;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public DownloadConfig build() {
        return new DownloadConfig(directory, retryCount, speedLimit, enabled, timeout);
    }
}
