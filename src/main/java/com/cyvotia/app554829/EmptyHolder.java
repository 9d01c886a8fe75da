/*
 * Declares an empty final class with no fields or methods.
 */
package com.cyvotia.app554829;

public final class EmptyHolder {

}
