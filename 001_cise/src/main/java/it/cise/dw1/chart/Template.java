package it.cise.dw1.chart;

import cise.utils.Logger;
import cise.utils.StringUtils;

import it.cise.dw1.chart.cruscotti.Cruscotto;
import it.cise.dw1.chart.cruscotti.ModeChart;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class Template {

	/**
	 * Chiavi di map dei parametri da tradurre nel
	 * cruscotto
	 */
	public static final String PAR_VALUE = "value";
	public static final String PAR_AVG = "avg";
	public static final String PAR_STDDEV = "stddev";
	public static final String PAR_MIN = "min";
	public static final String PAR_MAX = "max";
	public static final String PAR_DECIMALI = "decimali";

	/**
	 * Mappa delle configurazione relative al template
	 * appena parsato.
	 */
	private Map<String, Map<String, String>> conf;

	/**
	 * Estremi delle aree del cruscotto
	 */
	private ChartArea estremi = null;

	/**
	 * Vettori dei valori e delle aree del cruscotto
	 */
	private Vector<ChartValue> valueVector = null;
	private Vector<ChartArea> areaVector = null;

	/**
	 * Scala del cruscotto
	 */
	private ScaleChart scale = null;

	/**
	 * Costruttore partendo dal template
	 * 
	 * @param t template associato al grafico da disegnare
	 */
	public Template(String t) {
		conf = parse(t);
	}

	/**
	 * Interpreta il template nella mappa delle configurazioni
	 * 
	 * @param template da interpretare
	 * @return Mappa delle configurazioni
	 */
	public static Map<String, Map<String, String>> parse(String template) {
		// Items are delimited by ";" and attributes by ", ". Each item has the form
		// name(key=value), and its last character is dropped as the closing bracket. Names and
		// keys are lower-cased and values kept as written. An item without "(" throws, and a
		// repeated name replaces the earlier one.
		String[] props = StringUtils.arrayFromString(template, ";");
		Map<String, Map<String, String>> propMap = new HashMap<String, Map<String, String>>();
		for (String p : props) {
			String prop = p.substring(0, p.indexOf("("));
			String[] attrs = StringUtils.arrayFromString(p.substring(p.indexOf("(") + 1, p.length() - 1), ", ");
			Map<String, String> attrMap = new HashMap<String, String>();
			for (String a : attrs) {
				attrMap.put(a.substring(0, a.indexOf("=")).toLowerCase(), a.substring(a.indexOf("=") + 1));
			}
			propMap.put(prop.toLowerCase(), attrMap);
		}
		return propMap;
	}

	/**
	 * Returns null for null, unparsable, NaN or infinite text instead of throwing.
	 */
	private Double instanceDouble(String value) {
		Double doubleValue = null;
		try {
			doubleValue = new Double(value);
			if (doubleValue.isNaN() || doubleValue.isInfinite())
				doubleValue = null;
		} catch (Exception e) {
		}

		return doubleValue;
	}

	/**
	 * Instanza le grandezze relative al template impostanto i valori
	 * 
	 * @param parameters valori indicizzati dalle chiavi PAR_*
	 */
	public void instance(Map<String, String> parameters) {
		instance(parameters, null);
	}

	/**
	 * Instanza le grandezze relative al template impostanto i valori
	 * 
	 * @param parameters valori indicizzati dalle chiavi PAR_*
	 * @param puntiVincolo linee da tracciare in modo che siano compresi nella chart
	 */
	public void instance(Map<String, String> parameters, List<String> puntiVincolo) {
		
		// Grandezze
		Double indValue = instanceDouble(parameters.get(PAR_VALUE));
		Double indAvg = instanceDouble(parameters.get(PAR_AVG));
		Double indDevstd = instanceDouble(parameters.get(PAR_STDDEV));
		Double indMin = instanceDouble(parameters.get(PAR_MIN));
		Double indMax = instanceDouble(parameters.get(PAR_MAX));

		// Precisione
		int decimali = 0;
		try {
			decimali = Integer.parseInt(parameters.get(PAR_DECIMALI));
		} catch (Exception e) {
		}

		// Struttura dati del template
		valueVector = new Vector<ChartValue>();
		areaVector = new Vector<ChartArea>();
		Logger.write(" .*. Configurazione template" + conf);
		Map<String, String> prop = null;

		// Recupero elementi da visualizzare
		prop = conf.get("graph");
		// The graph, ind and range items must be present, or the next get throws
		// NullPointerException.
		String chart = prop.get("type");

		// Range
		prop = conf.get("ind");
		if (prop.get("range").equals("Y")) {
			ChartArea d = new ChartArea(TypeArea.NEUTRO, indMin, indMax);
			d.setMode(TypeAreaMode.OUTER);
			areaVector.add(d);
		}
		// Secondari
		if (indAvg != null && prop.get("avg").equals("Y")) // "Medio";
			valueVector.add(new ChartValue("avg", TypeValue.SECONDARIO, indAvg));

		// Primari
		if (indValue != null && prop.get("value").equals("Y")) // "Rilevato";
			valueVector.add(new ChartValue("valore", TypeValue.PRINCIPALE, indValue));
		
		// Deviazione standard
		prop = conf.get("stddev");
		// Each area is optional. The areas lie below avg-sd, within avg±sd and above avg+sd, and a
		// null bound leaves the area open-ended. For example, avg 8.2 and sd 7 give an inner area
		// [1.2, 15.2]. Unknown type names make valueOf throw.
		if (indAvg != null && indDevstd != null && prop != null) {
			// Definisco le 3 aree in base alle deviazioni standard (locazioni delle aree
			// "negative" e "positive" "saranno opzionali)
			if (prop.get("minus") != null)
				areaVector.add(new ChartArea(TypeArea.valueOf(prop.get("minus")), null, indAvg - indDevstd));
			if (prop.get("inner") != null)
				areaVector.add(new ChartArea(TypeArea.valueOf(prop.get("inner")), indAvg - indDevstd, indAvg + indDevstd));
			if (prop.get("plus") != null)
				areaVector.add(new ChartArea(TypeArea.valueOf(prop.get("plus")), indAvg + indDevstd, null));
		}

		// Aree rispetto alla media
		prop = conf.get("avg");
		if (indAvg != null && prop != null) {
			if (prop.get("minus") != null)
				areaVector.add(new ChartArea(TypeArea.valueOf(prop.get("minus")), null, indAvg));
			if (prop.get("plus") != null)
				areaVector.add(new ChartArea(TypeArea.valueOf(prop.get("plus")), indAvg, null));
		}

		// Aree di settore
		int i = 1;
		Double min = null, max = null;
		// Reads sector1, sector2 and so on up to the first missing number, so a gap ends the scan.
		// "AUTO" leaves that bound null.
		while ((prop = conf.get("sector" + i)) != null) {
			// Recupero dati
			min = prop.get("min").equals("AUTO") ? null : new Double(prop.get("min"));
			max = prop.get("max").equals("AUTO") ? null : new Double(prop.get("max"));
			ChartArea da = new ChartArea(TypeArea.valueOf(prop.get("type")), min, max);
			if (prop.get("color") != null)
				da.setColor(prop.get("color"));
			areaVector.add(da);
			i++;
		}

		// Valori custom
		i = 1;
		while ((prop = conf.get("value" + i)) != null) {
			Double value = new Double(prop.get("value"));
			// Custom value names are the type followed by the index, for example TERZIARIO1.
			ChartValue dv = new ChartValue(prop.get("type") + i, TypeValue.valueOf(prop.get("type")), value);
			if (prop.get("color") != null)
				dv.setColor(prop.get("color"));
			valueVector.add(dv);
			i++;
		}

		// Range
		prop = conf.get("range");
		Double lbound = prop.get("lbound").equals("AUTO") ? null : new Double(prop.get("lbound"));
		Double ubound = prop.get("ubound").equals("AUTO") ? null : new Double(prop.get("ubound"));
		boolean lboundLocked = lbound != null;
		boolean uboundLocked = ubound != null;

		// Aree del template
		min = null;
		max = null;
		boolean hasMin = false;
		boolean hasMax = false;
		// Explicit ends from the range item are pulled inside lbound and ubound.
		if (prop.get("min") != null) {
			min = prop.get("min").equals("AUTO") ? null : new Double(prop.get("min"));
			max = prop.get("max").equals("AUTO") ? null : new Double(prop.get("max"));
			hasMin = min != null;
			hasMax = max != null;
			if (hasMin && lboundLocked && lbound > min)
				min = lbound; // Il limite "lbound" > valore min fissato per la scala
			if (hasMax && uboundLocked && ubound < max)
				max = ubound; // Il limite "ubound" < valore max fissato per la scala
		}

		// An end that is not fixed becomes the extreme of all area bounds and all values. With the
		// default template, the areas [1, 12] and [1.2, 15.2] give 1 and 15.2.
		if (!hasMin || !hasMax) {

			// Confronto gli estremi tra le aree con gli estremi forniti nei settori
			for (ChartArea area : areaVector) {
				if (!hasMin) {
					if (area.min != null)
						min = min == null ? area.min : new Double(Math.min(min, area.min));
				}
				if (!hasMax) {
					if (area.max != null)
						max = max == null ? area.max : new Double(Math.max(max, area.max));
				}
			}

			// Confronto gli estremi tra le aree con i valori forniti
			for (ChartValue valore : valueVector) {
				if (!hasMin)
					min = min == null ? valore.valore : new Double(Math.min(min, valore.valore));
				if (!hasMax) {
					max = max == null ? valore.valore : new Double(Math.max(max, valore.valore));
				}
			}
		}

		// Se ho i limites, scarto il min/max
		if (lboundLocked) {
			min = min == null ? lbound : Math.max(min, lbound);
		}
		if (uboundLocked) {
			max = max == null ? ubound : Math.min(max, ubound);
		}

		estremi = new ChartArea(TypeArea.NEUTRO, min, max);

		// Simmetria
		Double symmetryPoint = null;
		if (prop.get("symmetry") != null) {
			// prop is still the range item here. AUTO means the midpoint of the clamped ends.
			symmetryPoint = prop.get("symmetry").equals("AUTO") ? (min + max) / (double) 2 : new Double(prop.get("symmetry")).doubleValue();
		}
		
		Double minForScale = estremi.min;
		Double maxForScale = estremi.max;
		
		// Constrollo i punti vincolo da tenere nel range, e nel caso aggiusto
		// min e max in modo da tenerne conto nella creazione della scale
		if (puntiVincolo != null) {
			// Constraint points widen only the scale, not estremi. A point that does not parse to
			// a number throws on unboxing.
			for(String p : puntiVincolo) {
				Logger.write(" ************** " + p);
				minForScale = Math.min(minForScale, instanceDouble(p));
				maxForScale = Math.max(maxForScale, instanceDouble(p));
			}
		}
		
		Logger.write(" ************** " + minForScale);
		Logger.write(" ************** " + maxForScale);

		// Definisco la scala
		scale = new ScaleChart(minForScale, maxForScale);
		// Numero cifre decimali
		scale.setPrecisione(decimali);
		// Simmetria
		if (symmetryPoint != null)
			scale.setSymmetry(symmetryPoint);
		// Limiti
		if (lboundLocked)
			scale.setLowerBound(lbound);
		if (uboundLocked)
			scale.setUpperBound(ubound);
		// Infine aggiusto scala secondo l'obiettivo di equilibrare
		// la scala
		scale.adjustScale(hasMin, hasMax, true);
	}

	public ChartArea getEstremi() {
		return estremi;
	}

	public List<ChartValue> getValues() {
		return valueVector;
	}

	public List<ChartArea> getAreas() {
		return areaVector;
	}

	public ScaleChart getScale() {
		return scale;
	}

	public boolean valid() {
		// Returns false until instance has run.
		return getEstremi() == null || getValues() == null || getAreas() == null ? false : true;
	}

	public static String defaultTemplate() {
		return "graph(type=DIAL);stddev(inner=STANDARD);range(lbound=AUTO, ubound=AUTO);ind(range=Y, value=Y, avg=Y)";
	}

	public static void main(String args[]) {
		Template t = new Template(Template.defaultTemplate());
		Map<String, String> pars = new HashMap<String, String>();
		pars.put(Template.PAR_VALUE, "5");
		pars.put(Template.PAR_AVG, "8.2");
		pars.put(Template.PAR_STDDEV, "7");
		pars.put(Template.PAR_MIN, "1");
		pars.put(Template.PAR_MAX, "12");
		pars.put(Template.PAR_DECIMALI, "3");
		t.instance(pars, Arrays.asList("-5"));
		Logger.write(Arrays.asList(t.getScale().getTicLabels()));
		Logger.write(Cruscotto.chartCDL(ModeChart.NORMAL, Template.defaultTemplate(), "", "1", "12", "8.2", "7", "5", 3, Arrays.asList("-5")));
	}
}
