/*
 * Counter record mapped to the portalowner.eventi table, with public fields for event columns.
 */
package it.cise.db;

import java.util.Date;

public class Evento extends CounterRecord
{
    public Long id_evento;
    public String titolo_ev;
    public Long esterno;
    public Number id_proprietario;

    public Date data_pubblicazione;

    public Evento()
    {
        super("portalowner.eventi");
    }
}
