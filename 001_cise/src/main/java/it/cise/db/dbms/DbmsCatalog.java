package it.cise.db.dbms;

import it.cise.db.MalformedElementException;

/** PostgreSQLDbmsCatalog
 *
 */
public class DbmsCatalog extends DWSimet
{

    /**database corrente*/
    private String catalog = null;

    /** Costruttore */
    public DbmsCatalog (String catalog)
    {
      // Kept per instance; the host is still the shared DWSimet one.
      this.catalog = catalog;
    }

    /** Analizza la stringa della tabella completa e ritorna il nome dello schema e della tabella
     *@param completeTableName nome completo della tabella ed eventuale schema di appartenenza
     *@param catalog buffer che puo' contenere il nome del database
     *@param schema buffer che puo' contenere il nome dello schema
     *@param table buffer che contiene il nome della tabella
     *@exception MalformedElementException nel caso la tabella sia espressa in forma scorretta
     */
    public void parseTableName(String completeTableName,StringBuffer catalog,StringBuffer schema,StringBuffer table) throws MalformedElementException{
        // The parent fills schema and table and throws when there is no dot; in that case the
        // catalog is never appended.
        super.parseTableName(completeTableName,catalog,schema,table);
        // Appended after the parent parse, which writes nothing to catalog.
        catalog.append(this.catalog);
    }
}
