package com.privodex.BeautyBoothFree_filter_sub;

import com.privodex.BeautyBoothFree.Juliet;

import java.util.HashMap;

/**
 * The tone curves of the filters whose chain has a Curve step, applied to the working image
 * through Juliet. One instance belongs to each Filter. Names without a curve do nothing.
 */
public class FilterCurveIndex {

	/**
	 * Per filter name, the curves for the RGB composite, red, green and blue, in that order, as
	 * x,y control points on 0..255; null leaves that channel alone.
	 */
	private static final HashMap<String, int[][]> CURVES = new HashMap<String, int[][]>();

	static {
		put("Amelia", new int[] {0,0, 64,54, 192,208, 255,255}, null, null, null);
		put("Muse", new int[] {0,28, 128,136, 255,240}, null, null, new int[] {0,16, 255,240});
		put("Alice", new int[] {0,0, 128,150, 255,255}, null, null, null);
		put("Heather", null, new int[] {0,16, 128,136, 255,250}, null, new int[] {0,24, 255,220});
		put("Daisy", new int[] {0,8, 128,146, 255,255}, null, null, null);
		put("Chic", new int[] {0,0, 64,52, 192,206, 255,255}, new int[] {0,0, 255,240}, null, null);
		put("Bewitch", new int[] {0,10, 128,116, 255,240}, null, null, null);
		put("Kiss", null, new int[] {0,0, 128,142, 255,255}, new int[] {0,0, 128,122, 255,250}, null);
		put("Sexy", null, new int[] {0,0, 128,140, 255,255}, null, new int[] {0,0, 128,120, 255,245});
		put("Daphne", new int[] {0,0, 128,110, 255,235}, null, null, null);
		put("Athena", new int[] {0,0, 128,112, 255,240}, null, null, new int[] {0,10, 255,245});
		put("Selene", new int[] {0,0, 128,108, 255,235}, null, new int[] {0,0, 255,245}, null);
	}

	/** The lookup tables of the selected filter; read once per process call. */
	private int[][] curve;

	public void setFilterCurve(String filterName) {
		curve = CURVES.get(filterName);
	}

	/** Runs the selected curves on the working image; width and height are its current size. */
	public void process(int width, int height) {
		int[][] luts = curve;
		if (luts == null) {
			return;
		}
		for (int channel = 0; channel < luts.length; channel++) {
			if (luts[channel] != null) {
				Juliet.setCurvesIndexRGBIndex(channel, luts[channel], width, height, false);
			}
		}
	}

	public void reset() {
		curve = null;
	}

	private static void put(String name, int[]... points) {
		int[][] luts = new int[points.length][];
		for (int i = 0; i < points.length; i++) {
			luts[i] = points[i] == null ? null : toTable(points[i]);
		}
		CURVES.put(name, luts);
	}

	/**
	 * A 256-entry table through the control points: a monotone cubic (Fritsch-Carlson), so the
	 * curve never overshoots between points; flat before the first point and after the last.
	 */
	private static int[] toTable(int[] xy) {
		int n = xy.length / 2;
		float[] d = new float[n - 1];
		float[] m = new float[n];
		for (int k = 0; k < n - 1; k++) {
			d[k] = (float)(xy[2*k+3] - xy[2*k+1]) / (xy[2*k+2] - xy[2*k]);
		}
		m[0] = d[0];
		m[n-1] = d[n-2];
		for (int k = 1; k < n - 1; k++) {
			m[k] = d[k-1] * d[k] <= 0 ? 0 : (d[k-1] + d[k]) / 2;
		}
		for (int k = 0; k < n - 1; k++) {
			if (d[k] == 0) {
				m[k] = m[k+1] = 0;
				continue;
			}
			float a = m[k] / d[k], b = m[k+1] / d[k], s = a*a + b*b;
			if (s > 9) {
				float t = 3 / (float)Math.sqrt(s);
				m[k] = t * a * d[k];
				m[k+1] = t * b * d[k];
			}
		}
		int[] table = new int[256];
		int k = 0;
		for (int x = 0; x < 256; x++) {
			while (k < n - 2 && x > xy[2*k+2]) {
				k++;
			}
			float x0 = xy[2*k], x1 = xy[2*k+2], y0 = xy[2*k+1], y1 = xy[2*k+3];
			float y;
			if (x <= x0) {
				y = y0;
			} else if (x >= x1) {
				y = y1;
			} else {
				float h = x1 - x0, t = (x - x0) / h, t2 = t*t, t3 = t2*t;
				y = (2*t3 - 3*t2 + 1) * y0 + (t3 - 2*t2 + t) * h * m[k] + (-2*t3 + 3*t2) * y1 + (t3 - t2) * h * m[k+1];
			}
			table[x] = Math.max(0, Math.min(255, Math.round(y)));
		}
		return table;
	}
}
