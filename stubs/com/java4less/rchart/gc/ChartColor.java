// Stand-in for the com.java4less.rchart chart library (not served by any registry): a colour holding one ARGB int.
package com.java4less.rchart.gc;

public class ChartColor {
	public static final int CYAN = 0xFF00FFFF;
	public static final int BLUE = 0xFF0000FF;
	public static final int GREEN = 0xFF00FF00;
	public static final int YELLOW = 0xFFFFFF00;
	public static final int RED = 0xFFFF0000;
	public static final int SKYBLUE = 0xFF87CEEB;
	public static final int KHALI = 0xFFF0E68C;
	public static final int GRAY = 0xFF808080;
	public static final int DARKGRAY = 0xFF404040;
	public static final int LIGHTBLUE = 0xFFADD8E6;
	public static final int MAGENTA = 0xFFFF00FF;
	public static final int WHITE = 0xFFFFFFFF;
	public static final int BLACK = 0xFF000000;

	public int argb;

	public ChartColor(int argb) {
		this.argb = argb;
	}
}
