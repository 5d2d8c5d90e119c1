// Stand-in for the com.java4less.rchart chart library (not served by any registry): a solid fill colour.
package com.java4less.rchart;

import com.java4less.rchart.gc.ChartColor;

public class FillStyle {
	public ChartColor color;

	public FillStyle(ChartColor color) {
		this.color = color;
	}
}
