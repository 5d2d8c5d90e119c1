// Stand-in for the com.java4less.rchart chart library (not served by any registry): how the pie is drawn.
package com.java4less.rchart;

public class PiePlotter {
	public boolean effect3D;
	public LineStyle border;
	public String labelFormat;
}
