package it.cise.db.jdbc;

import it.cise.db.CounterRecord;
import it.cise.db.SQLResult;
import it.cise.db.SQLTransactionManager;
import it.cise.structures.field.Field;

/**
 * Record di una tabella con chiave numerica a un solo campo, nella forma usata dal
 * modello dei fatti: si carica per identificativo o dalla riga restituita da una select.
 */
public class DBTable extends CounterRecord
{
    private static final long serialVersionUID = 1L;

    public DBTable(String table)
    {
        super(table);
    }

    /** Il pool assegnato; NoAssignedPoolException se non ce n'e' uno. */
    public DBConnectPool getConnectionPool() throws NoAssignedPoolException
    {
        return getPool();
    }

    /** Il valore dell'unico campo chiave. */
    public Long getIdentifier()
    {
        Object id = keyField().getValue();
        return id == null ? null : ((Number) id).longValue();
    }

    /** Imposta la chiave e carica la riga. */
    public boolean Load(long id)
    {
        keyField().setValue(id);
        return load();
    }

    /** Carica la riga restituita dalla select (ne legge la chiave). */
    public boolean Load(String select)
    {
        SQLResult rst = new SQLTransactionManager(this, getConnectionPool()).executeSelectQuery(select);
        String key = keyField().getName();
        if (rst != null && rst.size() > 0)
            for (String column : rst.getColumns())
                if (column.equalsIgnoreCase(key))
                    return Load(((Number) rst.get(0).get(column)).longValue());
        return false;
    }

    /** I campi registrano gia' da se' le proprie modifiche. */
    public void setModified()
    {
    }

    private Field keyField()
    {
        return getPrimaryKey().getFields().get(0);
    }
}
