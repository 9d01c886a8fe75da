/*
 * Empty base that adds nothing to MapPersistable; file-backed persistables extend it.
 */
package com.cyvotia.app554829.cache.store;

public abstract class AbstractPersistable implements MapPersistable {

}
