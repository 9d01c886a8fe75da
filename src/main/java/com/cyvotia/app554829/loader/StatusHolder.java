/*
 * Mutable int status that ResponseLoader fills from download and parse results.
 */
package com.cyvotia.app554829.loader;

public interface StatusHolder {
    void setStatus(int status);
    int  getStatus();
}
