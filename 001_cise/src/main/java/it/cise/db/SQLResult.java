package it.cise.db;

import it.cise.structures.field.FieldList;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rappresenta il risultato di una query SQL di select: una lista di righe,
 * ognuna una mappa etichetta colonna -> valore
 */
public class SQLResult extends ArrayList<Map<String,Object>> {

	/** per eliminare il warning */
	private static final long serialVersionUID = 6593994063800628387L;
	/** i nomi delle colonne in ordine col SQL */
	private List<String> columns;

	SQLResult(ResultSet rst) throws SQLException {
		// Reperisco i metadati del resultset (leggo l'etichetta delle colonne)
		ResultSetMetaData rsmd = rst.getMetaData();
		int numFields = rsmd.getColumnCount();
		
		this.columns = new ArrayList<String>();
		for(int i = 1; i <= numFields; i++)
			this.columns.add(rsmd.getColumnLabel(i));

		// Comincio a leggere il resultset
		while (rst.next()) {
			HashMap<String, Object> riga = new HashMap<String, Object>();

			// Costruisce la riga con i campi
			for (int i = 0; i < numFields; i++) 
				riga.put(columns.get(i), rst.getObject(i + 1));

			this.add(riga);
		}

	}

	SQLResult(FieldList fl) {
		this.columns = fl.getFieldNames();
		HashMap<String, Object> riga = new HashMap<String, Object>();
		for(int i = 0; i < this.columns.size(); i++)			
			try {
				riga.put(this.columns.get(i), fl.getField(this.columns.get(i)).getValue());
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
			}
		this.add(riga);
	}
	

	public List<String> getColumns() {
		return columns;
	}

	
	

	public void setColumns(List<String> columns) {
		this.columns = columns;
	}

}
