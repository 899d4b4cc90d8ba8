package it.cise.sql.query;

/**
 * 	Questa classe rappresenta una particolare tabella che al posto del suo
 * nome ha la definizione di una query. La sintassi e':
 * 
 *  (select ... ) [alias]
 *  
 */

class TableQuery extends Table {
	
	/* E' la query da applicare per ottenere i valori della tabella. */
  	private Query query;

  	public TableQuery(Query query, String alias) throws MalformedElementException, MalformedQueryException {
      	// The query text becomes the element name, and toString puts it back inside parentheses.
      	super(query.getQuery(), alias);
      	this.query = query.copy();
    }

	public boolean check(String[] fields_table) {
		if (query.check(fields_table) && !reservedWord(alias)) return true;
		return false;
	}

	public String toString() {
		String result = "(" + name + ")";
		if (alias != null) result += " " + alias;
      	return result;
    }
	
	public static boolean isQuery(String query) {
		// The text must start with exactly "(select " in lowercase with a space and end with ")".
		// Surrounding whitespace makes it fail.
		if (query == null || !query.startsWith("(select ") ||
				!query.endsWith(")")) return false;
		return true;
	}

}
