/*
 * Kinds of chart value, each giving ChartValue its default color.
 */
package it.cise.dw1.chart;

public enum TypeValue {
	PRINCIPALE("black"), 
	SECONDARIO("gray"), 
	TERZIARIO("blue");

	private String color;
	
	TypeValue(String c) {
		color = c;
	}
	
	public String color() {
		return color;
	}
}
