/*
 * Stand-in for Google Maps v1: something laid over the map.
 */
package com.google.android.maps;

public abstract class Overlay {
}
