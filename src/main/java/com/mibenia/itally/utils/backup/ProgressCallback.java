/*
 * Receives progress updates: a current value, a maximum, and a status message.
 */
package com.mibenia.itally.utils.backup;

public interface ProgressCallback {

    void setProgress(int i);
    void setMaxProgress(int max);
    void SetProgressMessage(String message);
}
