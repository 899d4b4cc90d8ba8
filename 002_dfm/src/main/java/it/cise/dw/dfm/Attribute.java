/*
 * Maps one row of the attributes metadata table onto public fields through DBTable, and each
 * setter flags the record as modified. getHierarchies starts from the attribute's arcs, follows
 * the path-arc links to paths and loads each referenced hierarchy on the same connection pool, so
 * the object must be initialized with a pool and carry an identifier first.
 */
package it.cise.dw.dfm;

import it.cise.db.jdbc.DBTable;
import it.cise.db.jdbc.NoAssignedPoolException;
import it.cise.sql.PreviewQuery;

public class Attribute extends DBTable {
    private static final String NAME_TABLE="MD.ATTRIBUTI";

    public Long id_attributo;
    public String nome;
    public String descrizione;
    public String tipo;
    public String campo;
    public String ordinamento;
    public String tipo_dato;

    public Attribute(){
        super(NAME_TABLE);
    }

    public void setNome(String nome) {
        this.nome=nome;
        setModified();
    }
    public void setDescrizione(String descrizione) {
        this.descrizione=descrizione;
        setModified();
    }
    public void setTipo(String tipo) {
        this.tipo=tipo;
        setModified();		
    }
    public void setCampo(String campo) {
        this.campo=campo;
        setModified();
    }
    public void setOrdinamento(String ordinamento) {
        this.ordinamento=ordinamento;
        setModified();
    }
    public String getNome() {
        return nome;
    }
    public String getDescrizione() {
        return descrizione;
    }
    public String getTipo() {
        return tipo;
    }
    public String getCampo() {
        return campo;
    }
    /**
     * Returns the column name held in campo, not nome, so callers asking for the name get the
     * field.
     */
    public String getName() {
        return getCampo();
    }
    public String getOrdinamento() {
        return ordinamento;
    }
    public Hierarchy[] getHierarchies() throws NoHierarchiesException {
        Hierarchy[] gerarchie=null;
        try{
            PreviewQuery stmt=new PreviewQuery(this.getConnectionPool());
            // The query has no DISTINCT, so a hierarchy reached through several of this
            // attribute's paths comes back once per path.
            String sql=new StringBuffer()
            .append("SELECT id_gerarchia as id ")
            .append("FROM md.archi A, md.percorsi_archi PA, md.percorsi P ")
            .append("WHERE id_attributo=")
            .append(getIdentifier())
            .append(" AND A.id_arco=PA.id_arco AND PA.id_percorso=P.id_percorso")
            .toString(); 
            stmt.setPreview(sql);
            int num=stmt.getNumberRecords();
            gerarchie=new Hierarchy[num];
            // Each pass loads the hierarchy on the current row and then advances the cursor; an
            // empty result gives a zero-length array rather than an exception.
            for (int i=0;i<num;i++){
                gerarchie[i]=new Hierarchy();
                gerarchie[i].initialize(getConnectionPool());
                gerarchie[i].Load(Long.parseLong(stmt.getField("id")));
                stmt.nextRecord();
            }   
            if (gerarchie==null){
                throw new NoHierarchiesException("Nessuna gerarchia definita per la fact table");
            }
            
            return gerarchie;
        }catch (NoAssignedPoolException e){
            throw new NoHierarchiesException("Impossibile reperire le gerarchie: errore nella connessione al DB");
        }
    }
}
