/*
 * Models one entry of a query's from clause: a table name with an optional alias. Blank alias text
 * becomes null, so toString prints just the name.
 */
package it.cise.sql.query;

/**
 * 	Rappresenta un'elemento della clausola "from" di una query.
 */

class Table extends Element {
    protected String alias;

	public Table(String name) throws MalformedElementException {
		this(name, null);
	}
		
    public Table(String name, String alias) throws MalformedElementException {
    	super(name);
    	if (alias != null) {
        	this.alias = alias.trim();
        	if (this.alias.equals("")) this.alias = null;
    	}
    }
    
    public String getAlias() { return this.alias; }

	public boolean check(String[] fields_table) {
		if (!reservedWord(name) && !reservedWord(alias)) return true;
		return false;
	}

	public String toString() {
		String result = name;
		// The alias follows after a single space, e.g. "orders o", not the " AS " form that Select
		// uses.
		if (alias != null) result += " " + alias;
      	return result;
    }
            
}
