/*
 * Supplies the text that ResponseLoader.load uses as its download URL.
 */
package com.cyvotia.app554829.loader;

public interface TextSource {
    String getText();
}
