/* Stand-in for PRDownloader's error report (com.downloader): what made the download fail. */
package com.downloader;

public class Error {

    /**
     * Unlike PRDownloader's Error, which reports isServerError and isConnectionError, this stub
     * keeps only the cause.
     */
    final Exception cause;

    Error(Exception cause) {
        this.cause = cause;
    }
}
