/*
 * Models one item of a query's select list. It holds a name and an optional alias, where blank
 * alias text becomes null. It also holds the index of an aggregate function found in the name, or
 * -1 when there is none.
 */
package it.cise.sql.query;

/**
 * 	Rappresenta una generico elemento contenuto nella clausola "select" di
 * una query standard.
 */

class Select extends Field {
	/**
	 * Order matters: the first entry whose text followed by "(" occurs in the lowered name sets
	 * aggregator to its index.
	 */
	private static final String[] AGG_OPERATOR =
		{ "avg", "min", "max", "sum", "count", "stddev" };

  	private String alias;
  	private int aggregator;
 
  	public Select(String n) throws MalformedElementException {
  	  	this(n, null);
  	}
  
  	public Select(String n, String a) throws MalformedElementException {
  		super(n);

  		if (a != null) {
        	this.alias = a.trim();
        	if (this.alias.equals("")) this.alias = null;
  		}
        
    	// Runs after super(n) because it reads name; a name such as "SUM(price" throws
    	// MalformedElementException here.
    	checkAggregation();
  	}

	public boolean aggregationField() {
		if (aggregator >= 0) return true;
		return false;
 	}

	public String toString() {
		String result = name;
		if (alias != null) result += " AS " + alias;
	    return result;
	}  	

	public boolean check(String[] fields_table) {
		if (super.check(fields_table) && !reservedWord(alias)) return true;
		return false;
	}

	private void checkAggregation() throws MalformedElementException {
        int i = 0;
    	String tempField = name.toLowerCase();
        aggregator = -1;
        while (aggregator == -1 && i < AGG_OPERATOR.length) {
          	// Example: "SUM(price)" lowers to "sum(price)" and matches "sum(" at index 3. A ")"
          	// occurs somewhere in the text, so aggregator becomes 3.
          	if (tempField.indexOf(AGG_OPERATOR[i] + "(") != -1) {
	           	/* Controllo l'operatore di aggregazione sia correttamente
	           	   chiuso */
              	if (tempField.indexOf(")") != -1) aggregator = i;
              	else throw new MalformedElementException("Operatore di " + 
              		"aggregazione non chiuso");
          	}
          	i++;
        }
	}

}
