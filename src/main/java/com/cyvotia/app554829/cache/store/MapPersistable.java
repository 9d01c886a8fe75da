/*
 * Object to flat map and back; stores expect String keys and values.
 */
package com.cyvotia.app554829.cache.store;

import java.util.Map;

public interface MapPersistable {
    public void fromMap( Map data );

    public Map toMap();

}
