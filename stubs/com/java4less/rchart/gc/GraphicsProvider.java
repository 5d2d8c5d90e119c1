// Stand-in for the com.java4less.rchart chart library (not served by any registry): factory for colours and fonts.
package com.java4less.rchart.gc;

public class GraphicsProvider {
	public static ChartColor getColor(int argb) {
		return new ChartColor(argb);
	}

	public static ChartFont getFont(String name, int style, int size) {
		return new ChartFont(name, style, size);
	}
}
