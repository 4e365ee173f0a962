/*
 * A single callback that receives one flag telling whether an attachment upload succeeded.
 */
package com.dravovik.crashsight.proguard;

/**
 * Told whether an attachment upload succeeded; the caller of UploadTask hands it in.
 */
public interface UploadListener {
    void onUploadFinished(boolean success);
}
