/*
 * Counts from one synchronize run; each stays zero when its step is skipped.
 */
package com.cyvotia.app554829.data;

public final class SyncResult {
    public int added;
    public int updated;
    public int deleted;
    public int processed;
}
