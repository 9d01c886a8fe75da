/*
 * Marker interface with no methods; OkClickListener holds a field of this type.
 */
package com.cyvotia.app554829.util;

public interface ErrorListener
{
}
