// Stand-in for the com.java4less.rchart chart library (not served by any registry): a line's width, colour and type.
package com.java4less.rchart;

import com.java4less.rchart.gc.ChartColor;

public class LineStyle {
	public int width;
	public ChartColor color;
	public int type;

	public LineStyle(int width, ChartColor color, int type) {
		this.width = width;
		this.color = color;
		this.type = type;
	}
}
