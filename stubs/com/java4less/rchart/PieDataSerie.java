// Stand-in for the com.java4less.rchart chart library (not served by any registry): the values, colours and labels of one pie.
package com.java4less.rchart;

import com.java4less.rchart.gc.ChartFont;

public class PieDataSerie {
	public double[] values;
	public FillStyle[] styles;
	public boolean[] gaps;
	public String[] labels;
	public ChartFont valueFont;
	public double textDistanceToCenter;

	public PieDataSerie(double[] values, FillStyle[] styles, boolean[] gaps, String[] labels) {
		this.values = values;
		this.styles = styles;
		this.gaps = gaps;
		this.labels = labels;
	}
}
