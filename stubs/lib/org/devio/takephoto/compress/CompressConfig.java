// Stand-in for TakePhoto (org.devio.takephoto.compress.CompressConfig): limits for the compressed copy.
package org.devio.takephoto.compress;

public class CompressConfig {
    private final int maxSize;
    private final int maxPixel;

    private CompressConfig(int maxSize, int maxPixel) {
        this.maxSize = maxSize;
        this.maxPixel = maxPixel;
    }

    /** At most 100 KB and 1200 px on the longer side. */
    public static CompressConfig ofDefaultConfig() {
        return new CompressConfig(100 * 1024, 1200);
    }

    public int getMaxSize() {
        return maxSize;
    }

    public int getMaxPixel() {
        return maxPixel;
    }
}
