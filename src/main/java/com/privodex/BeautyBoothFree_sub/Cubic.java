/*
 * Cubic ease-out from b toward b+c over duration d; at t=d/2 it returns b+0.875c.
 */
package com.privodex.BeautyBoothFree_sub;

public class Cubic {
 
    public static float easeOut(float t, float b, float c, float d) {
        return c*((t=t/d-1)*t*t + 1) + b;
    }
}
