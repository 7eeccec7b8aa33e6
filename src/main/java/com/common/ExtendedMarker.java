/*
 * Empty interface extending Marker, so every implementer is also a Marker.
 */
package com.common;

public interface ExtendedMarker extends Marker {
}
