/*
 * Contract for objects that report whether they have expired.
 */
package com.cyvotia.app554829.cache;

public interface Expirable
{

    public abstract boolean isExpired();
}
