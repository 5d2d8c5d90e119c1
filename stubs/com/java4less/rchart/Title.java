// Stand-in for the com.java4less.rchart chart library (not served by any registry): a chart title.
package com.java4less.rchart;

public class Title {
	public String text;

	public Title(String text) {
		this.text = text;
	}
}
