// Stand-in for the com.java4less.rchart chart library (not served by any registry): legend items and their box style.
package com.java4less.rchart;

import java.util.ArrayList;
import java.util.List;

public class Legend {
	public FillStyle background;
	public LineStyle border;
	public boolean verticalLayout;
	public List<String> names = new ArrayList<String>();
	public List<FillStyle> styles = new ArrayList<FillStyle>();

	public void addItem(String name, FillStyle style) {
		names.add(name);
		styles.add(style);
	}
}
