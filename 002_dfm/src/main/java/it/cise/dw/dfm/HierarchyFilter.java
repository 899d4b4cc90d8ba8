/*
 * Turns a hierarchy, one of its attributes and a value into an SQL condition string. The
 * constructor checks membership through Hierarchy.contains and stores the attribute before
 * getValue reads its identifier. It keeps the value already quoted or bare. getCondition later
 * prefixes the hierarchy's table name and inserts the operator chosen with setOperator, which
 * defaults to equals.
 */
package it.cise.dw.dfm;

import java.math.BigDecimal;

import it.cise.db.jdbc.DBConnectPool;
import it.cise.db.jdbc.DBPoolManager;
import it.cise.sql.PreviewQuery;

import it.cise.sql.query.InvalidOperatorException;
import it.cise.sql.query.SQLOperator;

public class HierarchyFilter extends HierarchyConstraint {
	private final int DEFAULT_OPERATOR=SQLOperator.OPERATOR_EQUALS;
	private int operatore;
	private Attribute attributo;
	private String valore;
	
	public HierarchyFilter(Hierarchy h, Attribute attributo,String value) throws NullPointerException, AttributeNotInHierarchyException {
		super(h);	
		if (attributo==null)
			throw new NullPointerException ("Impossibile inizializzazione con Attribute nullo");
		if (h.contains(attributo)){
			this.attributo=attributo;
			valore=getValue(value);
			operatore=DEFAULT_OPERATOR;
		}
		else
			throw new AttributeNotInHierarchyException();
	}

	public void setOperator(int op) throws InvalidOperatorException{
		// An operator rejected by SQLOperator.validOperator leaves the previous operator in place.
		if (SQLOperator.validOperator(op))
			operatore=op;
		else
			throw new InvalidOperatorException("L'operatore impostato non \u00e8 disponibile");
	}
	
	public String getCondition(){
		String str="";
		if(valore==null)
			str=attributo.getCampo()+" is null";
		else{
			try{
				DBConnectPool pool = DBPoolManager.getInstance().getPool("it.cise.db.database.PWorks","it.cise.db.user.Portalowner");        
				PreviewQuery stmt=new PreviewQuery(pool);
				String query="SELECT tabella FROM md.gerarchie WHERE id_gerarchia="+getHierarchy();
				stmt.setPreview(query);
				// getHierarchy() is concatenated through Hierarchy.toString, which gives its
				// identifier; if no single row matches, the condition stays empty.
				if (stmt.getNumberRecords()==1)
					str=stmt.getField("tabella")+"."+attributo.getCampo()+SQLOperator.getOperator(operatore)+valore;
			}catch (InvalidOperatorException e){
				e.printStackTrace();
			}
		}
		return str;
	}

	public String toString(){
		return getCondition();
	}
	
	// Quotes the value when the attribute's data type is "V"
	private String getValue(String v) {
		String str=null;
		// A null value stays null, so getCondition writes the is-null test
		if (v==null)
			return null;
		DBConnectPool pool = DBPoolManager.getInstance().getPool("it.cise.db.database.PWorks","it.cise.db.user.Portalowner");        
		PreviewQuery stmt=new PreviewQuery(pool);
		String query="SELECT tipo_dato FROM md.attributi WHERE id_attributo="+attributo.getIdentifier();
		stmt.setPreview(query);
		if (stmt.getNumberRecords()==1)
			str=stmt.getField("tipo_dato");
		// If the type lookup finds no single row, the numeric test alone decides. Examples: type V
		// with "12" gives '12', another type with O'Neil gives 'O''Neil', and "12" stays 12.
		if ("V".equals(str) || !isNumeric(v))
			return "'"+v.replaceAll("'", "''")+"'";
		return v;
	}

	private static boolean isNumeric(String v) {
		try {
			new BigDecimal(v);
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}
}
