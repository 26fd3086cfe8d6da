/*
 * Chooses where CopyFileAsynctask writes: the app temp file or the shared pictures folder.
 */
package com.leo.tokyo.wallpaper.task;

public enum  CopyType {
    COPY_TEMP_FILE,
    COPY_TO_SDCARD
}
