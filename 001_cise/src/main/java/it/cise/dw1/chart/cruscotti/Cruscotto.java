package it.cise.dw1.chart.cruscotti;

import cise.utils.Logger;
import cise.utils.StringUtils;

import it.cise.dw1.chart.ChartArea;
import it.cise.dw1.chart.ChartValue;
import it.cise.dw1.chart.ScaleChart;
import it.cise.dw1.chart.Template;
import it.cise.dw1.chart.TypeAreaMode;
import it.cise.dw1.chart.TypeValue;

import java.util.Hashtable;
import java.util.List;
import java.util.Map;

/**
 * Classe per la gestione della creazione di Cruscotti.
 * Il funzionamento è basato su dei template descritti nella classe {@link Template}
 */
public final class Cruscotto {

	/**
	 * Creazione cruscotto aggiornato
	 * @param mode
	 * 		modalita'
	 * @param template
	 * 		template particolare
	 * @param titolo
	 * 		titolo del grafico
	 * @param minStr
	 * 		il min
	 * @param maxStr
	 * 		il max
	 * @param avgStr
	 * 		l'average
	 * @param sdvStr
	 * 		lo standard deviation
	 * @param valueStr
	 * 		il valore
	 * @param decimali
	 * 		i decimali da vedere
	 * @return
	 * 		il chart
	 */
	public static String chartCDL(
			ModeChart mode,
			String template,
			String titolo,
			String minStr,
			String maxStr,
			String avgStr,
			String sdvStr,
			String valueStr,
			int decimali) {
		// Same as the full version, with no constraint points.
		return chartCDL(
				mode,
				template,
				titolo,
				minStr,
				maxStr,
				avgStr,
				sdvStr,
				valueStr,
				decimali,
				null);
	}
	
	/**
	 * Creazione cruscotto aggiornato
	 * @param mode
	 * 		modalita'
	 * @param template
	 * 		template particolare
	 * @param titolo
	 * 		titolo del grafico
	 * @param minStr
	 * 		il min
	 * @param maxStr
	 * 		il max
	 * @param avgStr
	 * 		l'average
	 * @param sdvStr
	 * 		lo standard deviation
	 * @param valueStr
	 * 		il valore
	 * @param decimali
	 * 		i decimali da vedere
	 * @param puntiVincolo
	 * 		lista di punti di vincolo
	 * @return
	 * 		il chart
	 */
	public static String chartCDL(
			ModeChart mode,
			String template,
			String titolo,
			String minStr,
			String maxStr,
			String avgStr,
			String sdvStr,
			String valueStr,
			int decimali,
			List<String> puntiVincolo) {
		// A null or empty template falls back to the default one.
		if (template == null || template.equals("")) {
			template = Template.defaultTemplate();
		}
		Map<String, String> pars = new Hashtable<>();
		pars.put("value", valueStr);
		pars.put("avg", avgStr);
		pars.put("stddev", sdvStr);
		pars.put("min", minStr);
		pars.put("max", maxStr);
		// The decimals go to the template as a string, alongside the raw value strings.
		pars.put("decimali", String.valueOf(decimali));
		Logger.write(" .*. Params template: " + pars);
		Template t = new Template(template);
		// The template must be instanced with the parameters before its areas, values and scale
		// are read in dialCDL.
		t.instance(pars, puntiVincolo);
		return chartCDL(
				TypeChart.DIAL,
				mode,
				titolo,
				decimali,
				t);
	}
	
	/**
	 * Creazione cruscotto
	 * @param type
	 * 		tipo grafico
	 * @param mode
	 * 		modalita'
	 * @param titolo
	 *		titolo del grafico
	 * @param decimali
	 * 		i decimali da vedere
	 * @param template
	 * 		template particolare
	 * @return
	 * 		il chart
	 */
	private static String chartCDL(
			TypeChart type,
			ModeChart mode,
			String titolo,
			int decimali,
			Template template) {
		String cdl = null;
		// DIAL is the only type, so any other type would return null.
		switch (type) {
			case DIAL:
				cdl = dialCDL(
						mode,
						titolo,
						decimali,
						template);
				break;
			default:
		}
		return cdl;
	}

	/**
	 * Creazione del cdl per il cruscotto
	 * @param mode
	 * 		modalita'
	 * @param titolo
	 * 		titolo del grafico
	 * @param decimali
	 * 		i decimali da vedere
	 * @param template
	 * 		template particolare
	 * @return
	 * 		il cdl
	 */
	private static String dialCDL(
			ModeChart mode,
			String titolo,
			int decimali,
			Template template) {
		String cdlOutput = null;
		// If the template is not valid, the method returns null and no chart text is produced.
		if (template.valid()) {
			template.getEstremi();
			List<ChartArea> chartAreas = template.getAreas();
			List<ChartValue> chartValues = template.getValues();
			ScaleChart scale = template.getScale();
			double minScale = scale.getMin();
			double maxScale = scale.getMax();
			double step = scale.getStep();
			String[] ls = scale.getTicLabels();
			// Each tic label is wrapped in double quotes, separated by "," as the dial tic label
			// list expects.
			String labels = "\"" + StringUtils.stringFromArray(ls, "\",\"") + "\"";
			// Only PRINT uses 4; NORMAL uses 1. MINI also gets 4, but its size is fixed and its
			// hands and borders never use the coefficient.
			int coefVisual = (mode == ModeChart.NORMAL ? 1 : 4);
			int width = 0;
			int height = 0;
			switch (mode) {
				case PRINT:
				case NORMAL: {
					int maxlen = 0;
					for (int i = 0; i < ls.length; i++) {
						if (ls[i].length() > maxlen) {
							maxlen = ls[i].length();
						}
					}
					// Width grows with the longest tic label. With a longest label of 3 chars,
					// NORMAL gives 150+30=180 by 105 and PRINT gives 600+120=720 by 420.
					width = 150 * coefVisual + 10 * coefVisual * maxlen;
					height = 105 * coefVisual;
					break;
				} 
				case MINI: {
					width = 40;
					height = 24;
					break;
				}
				default:
			}
			String settori = "Sectors = ";				// (Area Type,Border Size,Image Color,Outer Radius(%),Inner Radius(%))
			String settoriLabels = "SectorLabels = ";		// (Area Type,Label Visible,Label Contrast,Label Color,Label Font Family,Label Font Size,Label Style)
			String settoriData = "SectorData = ";			// (Area Type,Start Value,End Value)
			String settoriBorders = "SectorBorders = ";	// (Area Type,Border Style,Border Width,Border Color)
			String settoriFill = "SectorFillPatterns = ";	// (Area Type,Fill Style,Fill Color,Background Color)
			int i = 0;
			boolean primo = true;
			for (ChartArea area : chartAreas) {
				double min = (area.min == null ? minScale : area.min);
				double max = (area.max == null ? maxScale : area.max);
				// Only areas overlapping the scale are drawn. A null bound means the scale end.
				// With scale 0..100, an area 120..150 is skipped, and -10..30 is kept.
				if (max > minScale && min < maxScale) {
					settori += (primo ? "" : ", ") +
							"(" +								// (Area Type,Border Size,Image Color,Outer Radius(%),Inner Radius(%))
							"\"" + area.getType() + i + "\"," +
							area.getColor() + ",\"Dial\"," +
							(mode == ModeChart.MINI ? 100 : (area.getMode() == TypeAreaMode.OUTER ? 107 : 100)) + ",0)";
					settoriLabels += (primo ? "" : ", ") +
							"(" +								// (Area Type,Label Visible,Label Contrast,Label Color,Label Font Family,Label Font Size,Label Style)
							"\"" + area.getType() + i + "\"," + 
							"\"OFF\",0.5,white,\"SansSerif\",8," + (0) +")"; // SansSerif
					settoriData += (primo ? "" : ", ") +
							"(" +								// (Area Type,Start Value,End Value)
							"\"" + area.getType() + i + "\"," +
							Math.max(min, minScale) + "," +
							Math.min(max, maxScale) +
							")";
					settoriBorders += (primo ? "" : ", ") +
							"(" +								// (Area Type,Border Style,Border Width,Border Color)
							"\"" + area.getType() + i + "\"," + 
							"NONE,0,null" + ")";
					settoriFill += (primo ? "" : ", ") +
							"(" +								// (Area Type,Fill Style,Fill Color,Background Color)
							"\"" + area.getType() + i + "\"," + 
							"GRID," + area.getColor() + "," + area.getBackgroundColor()  + ")";
					primo = false;
					// The counter only advances for drawn areas, so each emitted sector name (type
					// plus counter) is distinct. The matching entries in the five sector lists
					// share that name.
					i++;
				}
			}
			// Each list is closed with ';' even when no entry was added, so every statement stays
			// terminated.
			settori += ";";
			settoriLabels += ";";
			settoriData += ";";
			settoriBorders += ";";
			settoriFill += ";";
			String valori = "Hands = ";								// (Hand Type,Border Color,Dial Color)
			String valoriData = "HandData = ";							// (Hand Type,Hand Value,Hand Length)
			String valoriStyles = "HandStyles = ";						// (Hand Type,Hand Style,Hand Width,Hand Height)
			i = 0;
			primo = true;
			for (ChartValue valore : chartValues) {
				if (valore.tipo == TypeValue.PRINCIPALE) {
					valori += (primo ? "" : ", ") +	// (Hand Type,Border Color,Dial Color)
							"(" + 
							"\"" + valore.nome + "\"," + 
							valore.getColor() + "," + valore.getColor() +
							",\"Dial\")";
					valoriData += (primo ? "" : ", ") +	// (Hand Type,Hand Value,Hand Length)
							"(" + 
							"\"" + valore.nome + "\"," + 
							valore.valore + "," +
							(mode == ModeChart.MINI ? "120" : "85") +
							")";
					valoriStyles += (primo ? "" : ", ") +
							"(" +								// (Hand Type,Hand Style,Hand Width,Hand Height)
							"\"" + valore.nome + "\"," +
							(mode == ModeChart.MINI ?
									"LINE, 0, 2"
									:
									"BLOCK, " + (5.5 * coefVisual) + ", " + (2 * coefVisual)	) +
							")";
					primo = false;
				} else if ((mode == ModeChart.PRINT || mode == ModeChart.NORMAL ) && (valore.tipo != TypeValue.PRINCIPALE)) {
					valori += (primo ? "" : ", ") +	// (Hand Type,Border Color,Dial Color)
							"(" + 
							"\"" + valore.nome + "\"," + 
							valore.getColor() + "," + valore.getColor() +
							",\"Dial\")";
					valoriData += (primo ? "" : ", ") +	// (Hand Type,Hand Value,Hand Length)
							"(" + 
							"\"" + valore.nome + "\"," + 
							valore.valore + "," + 
							"100" +
							")";
					valoriStyles += (primo ? "" : ", ") +
							"(" +								// (Hand Type,Hand Style,Hand Width,Hand Height)
							"\"" + valore.nome + "\"," +
							"LINE, 0, " +  (1 * coefVisual) + 
							")";
					primo = false;
				}
				i++;
			}
			valori += ";";
			valoriData += ";";
			valoriStyles += ";";

			// ChartName gets the "MINI - " prefix for every mode except NORMAL, PRINT included.
			// MINI also drops the "Center Point" dial from each dial statement.
			cdlOutput = // CDL
					"ChartName             = " + 
					(mode == ModeChart.NORMAL ? "" : "MINI - ") + 
					"\"Cruscotto\";" +
					"ChartType             = DIALCHART;" +
					"ChartWidth            = " + width + ";" + 
					"ChartHeight           = " + height + ";" +
					"Background            = (white,NONE);" +
					"Dials                 = (\"Dial\",-90,90,100," +  (mode == ModeChart.MINI ? "NONE" : "OUTSIDE") + ")" + (mode == ModeChart.MINI ? ";" : ",(\"Center Point\",-180,180,6,NONE);") +					
					"DialScale             = (\"Dial\"," + minScale + "," + maxScale + "," + step + ")" + (mode == ModeChart.MINI ? ";" : ",(\"Center Point\"," + minScale + "," + maxScale + "," + step + ");") +
					"DialFills             = (\"Dial\",xededed,CENTER)" + (mode == ModeChart.MINI ? ";" : ",(\"Center Point\",black,CENTER);") +
					"DialBorders           = (\"Dial\"," +
					(mode == ModeChart.MINI ?
							"NONE"
							:
							"SOLID" ) +
							"," + (1 * coefVisual) + ",black,CENTER)" +
							(mode == ModeChart.MINI ?
									";"
									:
									",(\"Center Point\",NONE,1,null,CENTER);"	) +
									"DialClip              = TOP;" +
									"DwellLabel            = (\"ON\",black,\"SansSerif\",10,0);" + // SansSerif
									"DwellLabelBox         = (xe3e3e3,SHADOW,3,null,TILE,dimgray);" +
									settori +
									settoriLabels +
									settoriData +
									settoriBorders +
									settoriFill +
									valori +
									valoriData +
									valoriStyles
									+
									"AntiAlias\t      \t\t= ON;"
									;
			// MINI gets no header, tics or tic labels. PRINT uses the coefficient for the tic
			// width, with 30 point labels against 8 in NORMAL.
			switch (mode) {
				case PRINT:
					cdlOutput += 
							"Header                = (\"" + "" + "\",black,\"SansSerif\",36,0)" +
									";DialTics              = (\"Dial\",black," + (1 * coefVisual) + ",5),(\"Center Point\",white,0,5);" +
									"DialTicLabels         = (\"Dial\"," + labels + "),(\"Center Point\");" +
									"DialTicLabelStyles    = (\"Dial\",\"ON\",1.07,black,\"Courier\",30," + (0) + ")" + ",(\"Center Point\",\"OFF\",1,black,\"Courier\",30," + (0) + ")" +
									";";
					break;
				case NORMAL:
					cdlOutput += 
							"Header                = (\"" + "" + "\",black,\"SansSerif\",10,0)" +
									";DialTics              = (\"Dial\",black,1,5),(\"Center Point\",white,0,5);" +
									"DialTicLabels         = (\"Dial\"," + labels + "),(\"Center Point\");" +
									"DialTicLabelStyles    = (\"Dial\",\"ON\",1.07,black,\"Courier\",8," + (0) + ")" + ",(\"Center Point\",\"OFF\",1,black,\"Courier\",8," + (0) + ")" +
									";";
					break;
				default:
			}
		}
		return cdlOutput;
	}

	/**
	 * Template di default
	 * @return
	 * 		template di default
	 */
	public static String defaultTemplate() {
		return Template.defaultTemplate();
	}
}
