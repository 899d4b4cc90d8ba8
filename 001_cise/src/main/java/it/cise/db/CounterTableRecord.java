package it.cise.db;

import cise.utils.Logger;

import it.cise.db.jdbc.DBConnectPool;
import it.cise.db.jdbc.NoAssignedPoolException;
import it.cise.structures.field.CounterField;
import it.cise.structures.field.Field;
import it.cise.structures.field.NullValueException;
import it.cise.util.auth.Authenticable;

import java.util.List;

/**
 * CounterTableRecord e' un TableRecord con la capacita' di riempire automaticamente
 * un campo contatore interno alla tabella.
 * @see CounterField
 */
public class CounterTableRecord extends TableRecord
{
    private CounterField counter;

    public CounterTableRecord(String tabella, DBConnectPool conn)
    {
        super(tabella, conn);
    }

    CounterTableRecord(CounterRecord record)
    {
        super(record);
    }
    protected CounterTableRecord(String tabella, DBConnectPool conn, CounterRecord record)
    {
        super(tabella, conn, record);
    }
    /**
     * With exactly one key field, that field is replaced by a CounterField both in the record's
     * fields and in the key, so both share the same object.
     */
    @Override protected PrimaryKey detectPrimaryKey()
    {
        //rileviamo la chiave primaria della tabella
        PrimaryKey pk = super.detectPrimaryKey();
        List<Field> pkFields = pk.getFields();
        //verifichiamo che sia composta da un solo campo
        if(pkFields.size() == 1)
        {
            //e creiamo allora la struttura per il campo contatore
            counter = new CounterField(this, pkFields.get(0));
            substituteField(pkFields.get(0), counter);
            pk.substituteField(pkFields.get(0), counter);
        }
        else
        {
            // Composite key: counter stays null and insert falls back to the plain TableRecord
            // behaviour.
            counter = null;
            Logger.write("Numero di campi chiave non valido: "+pkFields.size()+
                "... using default Record configuration");
        }
        return pk;

    }
    public CounterField getCounter()
    {
        // counter is set only by detectPrimaryKey, so the key is detected first when the structure
        // is not initialized yet.
        if(!isInitialized())
            detectPrimaryKey();
        return counter;
    }

    @Override
    public boolean insert(Authenticable utente)
            throws NoAssignedPoolException, NullValueException {
        try {
            //senza contatore si usa l'inserimento standard del Record
            CounterField counterField = getCounter();
            // The key value is assigned before super.insert, so the INSERT already carries it.
            if (counterField != null)
                counterField.setValue();
            return super.insert(utente);
        } catch (CounterException e) {
            // A counter failure inserts nothing; the caller only sees false.
            e.printStackTrace();
        }

        return false;
    }


}
