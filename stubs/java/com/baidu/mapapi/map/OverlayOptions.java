// Stands in for the Baidu map SDK's OverlayOptions.
package com.baidu.mapapi.map;

/**
 * Describes something to add on a map.
 */
public abstract class OverlayOptions {

    abstract Marker createMarker();
}
