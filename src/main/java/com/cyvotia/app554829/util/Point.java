package com.cyvotia.app554829.util;

/**
 * Wraps an x and y into one object.
 *
 */
public final class Point
{
  // the x-coordinate
  public int x;
  // the y-coordinate
  public int y;
}
