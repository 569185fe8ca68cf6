// Stand-in of the GDT ad SDK's express ad size (pixels, or -1 full width / -2 wrap content).
package com.qq.e.ads.nativ;

public class ADSize {
    final int width;
    final int height;

    public ADSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
