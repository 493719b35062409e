/*
 * Supplies a Context to backup or restore work and receives its completion flag.
 */
package com.mibenia.itally.utils.backup;

import android.content.Context;

public interface BackupRestoreCallback {
    Context getContext();
    void hasFinished(boolean errorsPresent);

}
