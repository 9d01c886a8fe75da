/*
 * Gives the key that EntitySynchronizer compares with stored matching ids.
 */
package com.cyvotia.app554829.data;

public interface Identifiable {
    public abstract Object getIdentifier();
}
