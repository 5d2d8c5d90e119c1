// Stand-in for the com.java4less.rchart chart library (not served by any registry): a font's name, style and size.
package com.java4less.rchart.gc;

public class ChartFont {
	public static final int PLAIN = 0;

	public String name;
	public int style;
	public int size;

	public ChartFont(String name, int style, int size) {
		this.name = name;
		this.style = style;
		this.size = size;
	}
}
