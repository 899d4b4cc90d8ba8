/*
 * Holds a point as a list of coordinates. toString prints a single coordinate bare and several in
 * parentheses, e.g. [1, 2] as "(1, 2)".
 */
package it.cise.structures;

import java.util.List;

/** Rappresenta un punto nell'interpretazione della struttura dati
 */

public class Point<D> {
	public List<D> coordinate;
	
	public Point(List<D> coordinates) {
		this.coordinate = coordinates;
	}

	public String toString() {
		if (coordinate.size()==1) return coordinate.get(0).toString();
		String output="(";
		for (int i=0; i<coordinate.size(); i++)
			output+=(i==0?"":", ")+coordinate.get(i).toString();
		output+=")";
		return output;
	}
}
