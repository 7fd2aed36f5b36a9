/*
 * Stand-in for PRDownloader's configuration (com.downloader): the connect and read timeouts, in
 * milliseconds. newBuilder() hands out a config that its setters fill in.
 */
package com.downloader;

public class PRDownloaderConfig {

    int connectTimeout = 30000;
    int readTimeout = 30000;

    /**
     * PRDownloader's newBuilder returns a separate Builder, while this stub returns the config
     * itself.
     */
    public static PRDownloaderConfig newBuilder() {
        return new PRDownloaderConfig();
    }

    public PRDownloaderConfig setConnectTimeout(int connectTimeout) {
        this.connectTimeout = connectTimeout;
        return this;
    }

    public PRDownloaderConfig setReadTimeout(int readTimeout) {
        this.readTimeout = readTimeout;
        return this;
    }

    public PRDownloaderConfig build() {
        return this;
    }
}
