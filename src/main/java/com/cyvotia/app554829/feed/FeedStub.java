/*
 * Declares an empty final class with no members or behavior.
 */
package com.cyvotia.app554829.feed;

public final class FeedStub {
}
