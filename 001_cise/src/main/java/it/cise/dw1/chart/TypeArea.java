/*
 * Kinds of chart area, each holding the foreground and background colors that a ChartArea takes on
 * construction or from setDefaultColors.
 */
package it.cise.dw1.chart;

public enum TypeArea {
	NEUTRO("lightgray", "lightgray"), 
	STANDARD("x00bfff", "x00bfff"), 
	EVOLUZIONE("green", "green"), 
	NORMALITA("yellow", "yellow"), 
	REGRESSO("red", "red");
	
	private String fgColor;
	private String bgColor;
	
	TypeArea(String fc, String bc) {
		fgColor = fc;
		bgColor = bc;
	}

	public String foreground() {
		return fgColor;
	}

	public String background() {
		return bgColor;
	}
}
