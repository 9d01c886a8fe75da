/*
 * Default StatusHolder that keeps the status in one int field, behind final accessors.
 */
package com.cyvotia.app554829.loader;

public abstract class BaseStatusHolder implements StatusHolder {
    protected int status = 268435456;

    @Override
    public final int getStatus() {
        return status;
    }

    @Override
    public final void setStatus(int status) {
        this.status = status;
    }
}
