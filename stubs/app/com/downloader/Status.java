/* Stand-in for PRDownloader's download states (com.downloader). */
package com.downloader;

public enum Status {
    /**
     * PRDownloader also has a QUEUED state, which this stub lacks.
     */
    RUNNING, PAUSED, COMPLETED, CANCELLED, FAILED, UNKNOWN
}
