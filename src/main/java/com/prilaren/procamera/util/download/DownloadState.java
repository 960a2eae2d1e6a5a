package com.prilaren.procamera.util.download;

/** Where a file's download stands: running, done, or failed (and so to be started again). */
public enum DownloadState {
    ING,
    SUCCESS,
    FAIL
}
