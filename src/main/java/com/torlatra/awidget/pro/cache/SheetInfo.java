/*
 * Holds a parsed sheet record: a value checked against the PNG file length on load, the image size
 * and each frame's region.
 */
package com.torlatra.awidget.pro.cache;

import java.util.ArrayList;

public class SheetInfo {
    public final long crc;
    public final int width;
    public final int height;
    public final ArrayList<SpriteRegion> regions;

    public SheetInfo(long crc, int width, int height, ArrayList<SpriteRegion> regions) {
        this.crc = crc;
        this.width = width;
        this.height = height;
        this.regions = regions;
    }
}
