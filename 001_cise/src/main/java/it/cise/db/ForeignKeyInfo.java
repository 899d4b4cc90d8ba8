package it.cise.db;

import java.util.Hashtable;

/**
 * Contiene l'insieme di informazioni necessari per istanziare
 * una relazione in uscita da una tabella.
 * Stabilisce una relazione tra la tabella in uscita e un insieme
 * di campi (recuperati da un'altra query) che fungono da identificativo.
 * Tale insieme confluira' poi in un PrimaryKey.
 * @see PrimaryKey
 */
class ForeignKeyInfo
{
	/**
	 * Mutable holder filled field by field; references stays null until assigned, and toString
	 * then prints null.
	 */
	public String constraint_name;
	public String table_ext_catalog;
    public String table_ext_schema;
	public String table_ext_name;
	public Hashtable<String,String> references;

    @Override public String toString()
    {
        return "\""+constraint_name+","+table_ext_catalog+","+table_ext_schema
                +","+table_ext_name+","+references+"\"";
    }
}
