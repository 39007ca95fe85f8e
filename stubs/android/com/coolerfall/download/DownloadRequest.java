// Stand-in for the HTTP download manager's DownloadRequest: a URL, the file to write and the callback to report to.
package com.coolerfall.download;

public final class DownloadRequest {

    final String url;
    final String destinationFilePath;
    final DownloadCallback downloadCallback;

    private DownloadRequest(Builder builder) {
        url = builder.url;
        destinationFilePath = builder.destinationFilePath;
        downloadCallback = builder.downloadCallback != null ? builder.downloadCallback : new DownloadCallback();
    }

    /**
     * This stub's builder takes only a URL, destination and callback, while the library's also
     * sets options such as retry count and progress interval.
     */
    public static final class Builder {

        private String url;
        private String destinationFilePath;
        private DownloadCallback downloadCallback;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        public Builder destinationFilePath(String destinationFilePath) {
            this.destinationFilePath = destinationFilePath;
            return this;
        }

        public Builder downloadCallback(DownloadCallback downloadCallback) {
            this.downloadCallback = downloadCallback;
            return this;
        }

        public DownloadRequest build() {
            if (url == null || destinationFilePath == null) {
                throw new IllegalArgumentException("url and destinationFilePath are required");
            }
            return new DownloadRequest(this);
        }
    }
}
