// Stand-in for the com.java4less.rchart chart library (not served by any registry): only the members TestPie calls.
package com.java4less.rchart;

import java.util.ArrayList;
import java.util.List;

public class Chart {
	public Title title;
	public PiePlotter plotter;
	public List<PieDataSerie> series = new ArrayList<PieDataSerie>();
	public FillStyle back;
	public Legend legend;
	public int layout;
	public double topMargin;
	public double bottomMargin;
	public double leftMargin;
	public int width;
	public int height;

	// The axes are not used by a pie chart; TestPie passes null for both.
	public Chart(Title title, PiePlotter plotter, Object xAxis, Object yAxis) {
		this.title = title;
		this.plotter = plotter;
	}

	public void addSerie(PieDataSerie serie) {
		series.add(serie);
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public void stopUpdater() {
		// Nothing runs an updater in this stand-in, so there is nothing to stop.
	}
}
