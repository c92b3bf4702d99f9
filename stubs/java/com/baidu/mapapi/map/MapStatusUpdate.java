// Stands in for the Baidu map SDK's MapStatusUpdate.
package com.baidu.mapapi.map;

/**
 * A change of where the map looks.
 */
public class MapStatusUpdate {

    final MapStatus status;

    MapStatusUpdate(MapStatus status) {
        this.status = status;
    }
}
