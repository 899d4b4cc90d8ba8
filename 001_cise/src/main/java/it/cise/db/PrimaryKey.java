package it.cise.db;

import it.cise.structures.field.Field;
import it.cise.structures.field.FieldList;
import it.cise.structures.field.NullValueException;

import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * Gestisce la lista di campi che costituiscono una chiave primaria.
 * La describe metodi che permettono di recuperarne l'insieme complessivo di
 * definendola attraverso una lista di campi o attraverso una lista di
 * coppie nome-valore. Effettua controlli sufficienti a segnalare se la chiave
 * e' utilizzabile.
 * @see it.cise.db.Record#getPrimaryKey()
 * @see it.cise.structures.field.Field
 * @see it.cise.structures.field.FieldList
 */
public class PrimaryKey extends FieldList
{
    public PrimaryKey(List<Field> cmps)
    {
        super(cmps);
    }
    public PrimaryKey(Vector<Field> cmps)
    {
        super(cmps);
    }
    /**
     * Definisce l'insieme dei campi che fungono da chiave primaria sulla base
     * dei campi letti sui dati. Se la chiave è formata da più campi essa richiede
     * che siano definiti tutti i valori. <br>
     * <br>
     * ASSUNZIONE: esiste una corrispondenza tra nome del campo e sulla 
     * base dati e proprietà utilizzata sulla classe.
     *
     * @param cmps   Hashtable contenente l'insieme delle coppie nome-valore rilevate
     * sull'istanza del record.
     */
    public void set(Hashtable<String, Object> cmps) throws MoreFieldExpectedException, NullValueException
    {
        //prima di tutto controlliamo che siano presenti i valori di tutti i campi della chiave
        boolean contieneCampi = true;
        List<Field> fields = getFields();
        // Stops at the first key field without a value; a missing entry and a null one count
        // alike, as Hashtable never stores null.
        for(int i = 0; contieneCampi && i < fields.size(); i++)
        {
            if(cmps.get(fields.get(i).getName()) == null)
                contieneCampi = false;
        }
        if(contieneCampi)
        {
            try
            {
                setFields(cmps);
            }
            catch(NullValueException nve)
            {
                // Re-thrown with a prefix so the message states that the key cannot hold nulls.
                throw new NullValueException("La chiave non può contenere valori null - "
                    +nve.getMessage());
            }
            catch(NoSuchFieldException e)
            {
                // An unknown field name is only printed; set then returns normally.
                e.printStackTrace();
            }
        }
        else
        {
            // Thrown for any missing key value, single-field keys included.
            throw new MoreFieldExpectedException("La chiave primaria è composta da più campi!"
                +" chiave: "+this+" - valori passati: "+cmps.toString());
        }
    }
    /**
     * Controlla se la chiave e' utilizzabile.
     * @return valore booleano
     */
    public boolean isIstanziated()
    {
        // An empty key reports true, since the loop has nothing to reject.
        boolean inst = true;
        try
        {
            List<Field> fields = getFields();
            for(int i = 0; inst && i < fields.size(); i++)
                if(fields.get(i).getValue() == null)
                    inst = false;
        }
        catch(NullValueException nve)
        {
            // A failing getValue means the key is not usable, not an error for the caller.
            inst = false;
        }
        return inst;
    }

}
