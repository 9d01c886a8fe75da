/*
 * TextSource that returns the string given to its constructor, unchanged and unchecked.
 */
package com.cyvotia.app554829.loader;

public final class StringSource implements TextSource {
    private String text;
    public StringSource(String text) {
        this.text = text;
    }

    @Override
    public final String getText() {
        return text;
    }
    
}
