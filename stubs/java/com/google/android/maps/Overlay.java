// Stand-in for the Google Maps v1 add-on: only the members this app calls.
package com.google.android.maps;

public abstract class Overlay {}
