/*
 * Area drawing modes: ChartArea defaults to INNER, and Template's range area uses OUTER.
 */
package it.cise.dw1.chart;

public enum TypeAreaMode { INNER, OUTER }
