package it.cise.dw.dfm;

import it.cise.db.jdbc.DBConnectPool;
import it.cise.db.jdbc.DBPoolManager;
import it.cise.db.jdbc.DBTable;
import it.cise.db.jdbc.NoAssignedPoolException;
import it.cise.sql.PreviewQuery;
import cise.utils.Logger;
import cise.utils.StringUtils;

import it.cise.dw1.VisualIndicatore;
import it.cise.sql.query.InvalidOperatorException;
import it.cise.sql.query.Query;
import it.cise.sql.query.SQLOperator;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Vector;

/**
 * Classe wrapper della tabella Indicatore
 */
public class Indicatore extends DBTable {

	private static final String NAME_TABLE = "md.indicatori";
	
	public Long id_indicatore;
	public String nome;
	public String nome_breve;
	public String nome_web;
	public String descrizione;
	public String webpage;
	public String formula;
	public Long decimali;
	public String udm;
	public Long crusc_tipo;
	public String crusc_mode;
	public Float crusc_f_min;
	public Float crusc_f_max;
	public Float crusc_f_avg;
	public String descr_rappr;
		
	private Measure[] misure = null;

	/** Creates a new instance of Indicatore */
	public Indicatore() {
		super(NAME_TABLE);
	}
	
	public String getNome(){
		return nome;
	}
	
	public String getNome_breve(){
		return nome_breve;
	}
	
	public String getNome_web(){
		return nome_web;
	}

	public String getDescrizione(){
		return descrizione;
	}
	
	public String getWebpage(){
		return webpage;
	}
	
	public String getFormula(){
		return formula;
	}
	
	public Long getDecimali(){
		return decimali;
	}
	
	public String getUdm(){
		return udm;
	}

	public Long getCrusc_tipo() {
		return crusc_tipo;
	}


	public String getCrusc_mode() {
		return crusc_mode;
	}


	public Float getCrusc_f_min() {
		return crusc_f_min;
	}

	public Float getCrusc_f_max() {
		return crusc_f_max;
	}

	public Float getCrusc_f_avg() {
		return crusc_f_avg;
	}


	public String getDescr_rappr() {
		return descr_rappr;
	}
	
	/** getCruscotto(): restituisce lo URL del grafico da mostrare nel cruscotto
	 *
	 * <p>Variabile pubblica: crusc_tipo
	 * 	<ul>
	 * 	<li>2 = 'dials chart' basata sulla deviazione standard;</li>
	 * 	<li>4 = 'dials chart' nella quale l'indicatore viene confrontato con valori fissi
	 * (crusc_f_min, crusc_f_max, crusc_f_avg);</li>
	 * 	<li>5 = 'dials chart' nella quale l'indicatore viene confrontato con una media.</li>
	 * 	</ul>
	 * Per qualsiasi altro valore restituisce null.</p>
	 */
	public String getCruscotto( int tipo, String min, String max, String avg,
								String sdv, String value) {
		String chartURL = null;
		// Unboxing means a null crusc_tipo throws. Only 2, 4 and 5 produce a URL; any other code
		// leaves the result null. All three cases also need decimali set.
		switch( (int)crusc_tipo.longValue() ) {
			case VisualIndicatore.MODE_AVG:
				chartURL = VisualIndicatore.avgDialChart( tipo, (int)crusc_tipo.longValue(), crusc_mode,
													getNameForChart(), min, max, avg,
													value, (int)decimali.longValue() );
				break;
			case VisualIndicatore.MODE_STDDEV:
				chartURL = VisualIndicatore.stddevDialChart( tipo, (int)crusc_tipo.longValue(), crusc_mode,
													getNameForChart(), min, max, avg,
													sdv, value, (int)decimali.longValue() );
				break;
			case VisualIndicatore.MODE_VALORI_FISSI:
				// This case also needs crusc_f_min, crusc_f_max and crusc_f_avg to be non-null,
				// since each is passed as text.
				chartURL = VisualIndicatore.valorifissiDialChart( tipo, (int)crusc_tipo.longValue(), crusc_mode,
													getNameForChart(), min, max,
													avg, value,
													crusc_f_min.toString(), crusc_f_max.toString(), crusc_f_avg.toString(),
													(int)decimali.longValue() );
				break;
		}
		return chartURL;
	}

	public String getNameForChart() {
		// The unit adds its own length plus 3 for " [" and "]". Example: a 25-char name with udm
		// "kg" gives 25+5=30, which keeps the full name ("... [kg]"); a 26-char name switches to
		// nome_breve.
		int udm_length = 0;

		if( getUdm()!=null ) {
			udm_length += getUdm().length() + 3;
		}
			return
				new StringBuffer()
				.append( (getNome().length()+udm_length > 30) ? getNome_breve() : getNome() )
				.append( (getUdm()!=null) ? new StringBuffer().append(" [").append(getUdm()).append("]").toString() :"" )
				.toString();
	}

	public String getDescrRappr() {
		return descr_rappr;
	}

    /**
     * Costruisce la query per ottenere il valore dell'indicatore filtrato in base alle
     * gerarchie specificate
     * @param aggregator
     *            operatore di aggregazione da applicare alle misure della formula
     * @param avgFilters
     *            array delle gerarchie con condizione da applicare come filtro
     * @param aggregebleBy
     *            array degli attributi da aggiungere alla select
     * @return l'oggetto query
     * @throws NoFactTableException
     * @throws NoHierarchiesException
     * @throws NoQueryForEvaluationException
     */
    public Query getBaseQuery(String aggregator, HierarchyFilter[] avgFilters, Attribute[] aggregebleBy)
    throws NoFactTableException, NoHierarchiesException, NoQueryForEvaluationException {

		// creo la query che conterrà tutte le clausole necessarie al corretto calcolo dell'indicatore (serve la stessa
        // fact table).
		Query query = new Query();
		// Grouping is on because every formula operand is wrapped in an aggregator.
		query.setGrouping(true);

        // ottengo le gerarchie sulle quali vi sono delle condizioni necessarie per
        // la formula relativa all'indicatore
        HierarchyConstraint[] formulaFilter=null;

        try {
        	formulaFilter = getRelatedHierarchies();
        }
        catch( InvalidOperatorException ex ) {
			throw new NoQueryForEvaluationException("Filtri obbligatori sulle gerarchie salvati in forma errata:"+
					ex.getMessage());
		}
		catch( AttributeNotInHierarchyException ex) {
			throw new NoQueryForEvaluationException(
					"Filtri obbligatori non compatibili"+
						" con la gerarchiaa cui si riferiscono:" + ex.getMessage());
		}

		// ottengo l'insieme delle gerarchie coinvolte dai filtri e dalle condizioni della formula
		Hierarchy[] relatedh = null;
		Vector v 	= getInterestedHierarchies( avgFilters );
		Vector v2 	= getInterestedHierarchies( formulaFilter );
		// Hierarchies named by the caller's filters and by the stored constraints are merged in a
		// set, so each one is added once.
		HashSet h 	= new HashSet();
		if( v!=null ) h.addAll( v );
		if( v2!=null ) h.addAll( v2 );

		relatedh = (Hierarchy[])h.toArray( new Hierarchy[0] );

		// cerco una fact table contenente tutte le misure e le gerarchie richieste:
		// la query che costruisco dovrà vertere su quella
		FactTable ft 			= getFactTable( relatedh );
		// A null here means no fact table linked to the measures covers every needed hierarchy.
		if( ft==null ) {
			throw new NoQueryForEvaluationException(
			"Impossibile trovare una fact table collegata a tutte le gerarchie necessarie");
		}

		// l'aggregatore deve essere uno degli operatori definiti in md.operatori
		try {
			// The aggregator is spliced as raw text into the formula, so it must match an operator
			// listed in md.operatori.
			if( !isKnownAggregator( aggregator ) ) {
				throw new NoQueryForEvaluationException("Operatore di aggregazione non valido: " + aggregator);
			}
		}
		catch( NoAssignedPoolException e ) {
			throw new NoQueryForEvaluationException("Impossibile verificare l'operatore di aggregazione: " +
					"errore nella connessione al db");
		}

		if( aggregebleBy!=null )
			for( int i=0; i<aggregebleBy.length; i++ ) {
				query.addSelect( aggregebleBy[i].getName() );
			}


        // ottengo le gerarchie i cui dettagli non sono aggregabili e modifico
	    // la query in modo da raggrupparle in modo opportuno
	    Hierarchy[] groupBy = ft.getNotAggregableHierarchies( getMeasures(), aggregator );
	    Logger.write(StringUtils.stringFromArray(groupBy, ","));
	    if( groupBy!=null ) {
		    for( int i=0; i<groupBy.length; i++ ) {
		        query.addSelect( groupBy[i].getDimension().getName() );
		    }
	    }

	    // infine aggiungo la formula dell'indicatore, riscritta applicando
	    // l'aggregatore a ciascun operando
		Logger.write( "output di getFormula(): " + getFormula(aggregator) );
		// The rewritten formula is always selected under the alias "ind".
		query.addSelect( getFormula(aggregator), "ind");

		query.addFrom( ft.getTabella() );
        // Every related hierarchy table is joined to the chosen fact table through its own join
        // condition.
        for( int i=0; i<relatedh.length; i++ ) {
        	query.addFrom( relatedh[i].getTabella() );
        	query.addWhere( relatedh[i].getJoin( ft ) );
        }


        // applico un eventuale filtro
        if( avgFilters!=null ) {
        	for( int i=0; i<avgFilters.length; i++ ) {
        		String condition = avgFilters[i].getCondition();
				// addWhere drops a condition with no operator it knows, such as the "is null" test of
				// a filter with a null value: such a filter is reported, not left out
				if( SQLOperator.splitCondition( condition, new StringBuffer(), new StringBuffer() )==-1 )
					throw new NoQueryForEvaluationException("Filtro non applicabile alla query: " + condition);
				query.addWhere( condition );
			}
        }

        // applico gli altri filtri sulle gerarchie
        if( formulaFilter!=null ) {
            // Only HierarchyFilter entries add a WHERE condition; a plain HierarchyConstraint
            // contributes only its table and join.
            for( int i=0; i<formulaFilter.length; i++ ) {
                if(formulaFilter[i] instanceof HierarchyFilter)
                    query.addWhere(((HierarchyFilter)formulaFilter[i]).getCondition());
            }
        }

		return query;
	}

    /**
     * A null aggregator is rejected. Otherwise single quotes are doubled to keep the SQL literal
     * intact, and any count above zero means the operator exists.
     */
    private boolean isKnownAggregator(String aggregator) throws NoAssignedPoolException {
    	if( aggregator==null ) return false;
    	PreviewQuery pq = new PreviewQuery( getConnectionPool() );
    	pq.setPreview( "SELECT COUNT(*) as nrRighe FROM md.operatori O WHERE O.sql_op='" +
    			aggregator.replace("'", "''") + "'" );
    	return Integer.parseInt(pq.getField("nrRighe"))>0;
    }

    /**
     * Splits the stored formula at the listed tokens, checked in array order with the first match
     * winning. Each run of other characters becomes aggregator(run). Example with SUM:
     * "(a+b)/c*100" becomes "(SUM(a)+SUM(b))/SUM(c)*100"; "100" is kept as a literal.
     */
    private String getFormula(String aggregator) {
    	String[] operators = new String[9];
    	operators[0]="/"; operators[1]="*"; operators[2]="-"; operators[3]="+";
    	operators[4]="("; operators[5]=")";
    	operators[6]="sqrt";
    	operators[7]="1000";
    	operators[8]="100";

    	// splitto la formula
		int i, j, start, end;
		boolean found;
		String formula 	= getFormula();
		String result	= "";
		i 		= 0;
		start 	= -1;
		end 	= -1;
	    for( j=0; j<formula.length(); ) {
	        found=false;
		    for( i=0; !found && i<operators.length; i++ ) {
		    	System.out.println(" + " + operators[i]);
		    	if( formula.substring(j, Math.min(j+operators[i].length(), formula.length())).equals(operators[i]) ) {
		    		// With no operand pending, the token is copied as is. Otherwise the operand in
		    		// [start, end) is wrapped first.
		    		if( start==-1 ) result = result+operators[i];
		    		else result = result+aggregator+"("+formula.substring(start, end)+")"+operators[i];

			       	System.out.println(" * " + result);
		    		start = -1;
		    		end = -1;
		    		j+=operators[i].length();
		    		found=true;
		    	}
		    }
	        if( !found ) {
		    	// This opens a new operand at the first character that matches no token.
		    	if( start==-1 ) {
		    		start=j;
		    		end=j;
		    	}
		    	end++;
		    	j++;
	       	}
	    }
	    // This flushes an operand that runs to the end of the formula.
	    if( start!=-1 ) {
    		result = result+aggregator+"("+formula.substring(start, end)+")";
    	}

	    return result;
    }

    /**
     * Returns the first fact table holding all the measures whose hierarchies include every
     * hierarchy in hs, or null if none does. Only a pool failure or an indicator with no measures,
     * seen as a null collection, throws.
     */
    private FactTable getFactTable( Hierarchy[] hs ) throws NoFactTableException, NoHierarchiesException {

    	boolean found;
    	FactTable ft = null;
    	FactTable[] ftcollection 	= containMeasures();

        if( ftcollection == null )
        	throw new NoFactTableException("Nessuna fact table contiene tutte le misure selezionate");

		int i = 0;
        found = false;
		while( !found && i<ftcollection.length ) {
            if( Arrays.asList(ftcollection[i].getHierarchies()).containsAll(Arrays.asList(hs)) ) {
                ft 		= ftcollection[i];
                found 	= true;
                Logger.write("trovato");
            }
            i++;
        }
        return ft;
    }

    /**
     * Null input gives null, not an empty Vector; callers check for this before merging.
     */
    private Vector getInterestedHierarchies(HierarchyConstraint[] o) {
        Vector v = null;
        if( o!=null ) {
            v = new Vector();
            for( int i=0; i<o.length; i++ )
                v.add(o[i].getHierarchy());
        }
        return v;
    }

    /**
     * Ottiene l'array delle condizioni da applicare sulle gerarchie per l'indicatore.
     * @return l'array delle condizioni da applicare, è nullo se non vi sono condizioni
     * @throws AttributeNotInHierarchyException
     *             nel caso in cui l'attributo richiamato da una condizione non
     *             faccia riferimento a quella gerarchia
     * @throws InvalidOperatorException
     *             nel caso non sia possibile determinare un operatore nella condizione
     */
    private HierarchyConstraint[] getRelatedHierarchies() throws InvalidOperatorException, AttributeNotInHierarchyException {
		// Rows are ordered by id_gerarchia so that consecutive rows for one hierarchy reuse the
		// Hierarchy already loaded; a new one is loaded only when the id changes. The result is
		// null when there are no rows or the pool is unavailable.
		try {
	        HierarchyConstraint[] hc = null;

			String q = new StringBuffer().append("select id_gerarchia, filtro")
								.append(" from md.rel_indicatori_gerarchie" ).append(
								" where id_indicatore=").append(getIdentifier()).append(
								" order by id_gerarchia").toString();

			PreviewQuery pq = new PreviewQuery( getConnectionPool() );
			// il filtro e' SQL: va letto senza entita' HTML (> non diventa &gt;)
			pq.setWebField(false);
			pq.setPreview(q);
			if( pq.getNumberRecords()>0 ) {
				int i;
				hc = new HierarchyConstraint[pq.getNumberRecords()];
				long id;
				Hierarchy h=null;
				for( i=0; i<pq.getNumberRecords(); i++ ) {
					id=Long.parseLong(pq.getField("id_gerarchia"));
					if( h==null || h.getIdentifier().longValue()!=id ) {
						h 	= new Hierarchy();
						h.initialize( getConnectionPool() );
						h.Load(id);
					}
					// An empty filtro marks a hierarchy that must join without a condition.
					if( !pq.getField("filtro").equals("") ) {
						StringBuffer sb1 = new StringBuffer();
						StringBuffer sb2 = new StringBuffer();
						int op = SQLOperator.splitCondition(pq.getField("filtro"), sb1, sb2);
						// -1 from splitCondition means no operator was recognised. The row index
						// is included in the message.
						if( op==-1 ) {
							throw new InvalidOperatorException("Impossibile determinare un operatore nella condizione "
								+ i + ", filtro: " + pq.getField("filtro"));
						}
						String s=sb1.toString(), o=sb2.toString();
						// The left side holds the attribute id between one delimiter character on
						// each side, and both are stripped.
						String attid = s.substring( 1, s.length()-1 );
						Attribute a = new Attribute();
						a.initialize(getConnectionPool());
						a.Load("select * from md.attributi where id_attributo=" + attid);
						hc[i] = new HierarchyFilter( h, a, o );
						((HierarchyFilter)hc[i]).setOperator(op);
					}
					else {
						hc[i] = new HierarchyConstraint(h);
					}
					pq.nextRecord();
				}
			}

			return hc;
		}
		catch(  NoAssignedPoolException e ) {
			return null;
		}
    }

    private Measure[] getMeasures() {
    	// Loaded measures are cached in misure. When the indicator has no rows the field stays
    	// null, so the query runs again on the next call and null is returned.
    	if( misure==null ) {
		  	try {
		    	String q = new StringBuffer().append(
		    		"select id_misura from md.rel_indicatori_misure").append(
		    		" where id_indicatore=").append(getIdentifier()).toString();

		    	PreviewQuery pq = new PreviewQuery( getConnectionPool() );
		    	pq.setPreview(q);
		    	if( pq.getNumberRecords()>0 ) {
		    		int i;
		    		misure = new Measure[pq.getNumberRecords()];

		    		for( i=0; i<pq.getNumberRecords(); i++ ) {
		    			misure[i] 	= new Measure();
		    			misure[i].initialize( getConnectionPool() );
		    			misure[i].Load(Long.parseLong(pq.getField("id_misura")));
		    			pq.nextRecord();
		    		}
		    	}
		    	return misure;
	       	}
	       	catch( NoAssignedPoolException e ) {
	       		return null;
	       	}
	    }
	    else return misure;
    }

	/**
	 * <p>Ottiene la collezione di fact table con tutte le misure contenute nell'indicatore</p>
	 * <p>Se l'indicatore necessita di due o più misure che non si trovano in alcuna fact table
	 * comune restituisce un array vuoto; se l'indicatore non ha misure restituisce null.</p>
	 */
    public FactTable[] containMeasures( ) {
	  	try {
	  		Measure[] m = getMeasures();
	  		if( m==null ) return null;
	    	PreviewQuery pq = new PreviewQuery( getConnectionPool() );
	    	pq.setPreview(
                "SELECT id_fatto as id FROM md.fatti_misure WHERE id_misura IN ("+
                    addQuery2(m)+
                ") GROUP BY id_fatto HAVING COUNT(*)="+m.length
	    	);

        	int size = pq.getNumberRecords(), i;
        	FactTable[] ft = new FactTable[size];

        	for( i=0; i<size; i++ ) {
        		ft[i] = new FactTable();
        		ft[i].initialize(getConnectionPool());
        		ft[i].Load(Long.parseLong(pq.getField("id")));
        		pq.nextRecord();
        	}
        	return ft;
        }
        catch( NoAssignedPoolException e ) {
            return null;
        }
    }

    /**
     * Builds a comma-separated id list with no trailing comma, e.g. "3,7"; an empty array gives
     * "".
     */
    private String addQuery2(Measure[] m) {
    	int i, size = m.length;
    	String in = "";
    	for( i=0; i<size; i++ ) {
    		if( i==size-1 )in+=m[i].getIdentifier();
    		else in+=m[i].getIdentifier()+",";
    	}
    	return in;
    }

	/**
	 * Manual check: loads indicator 8, filters on two hierarchies, and logs the SUM base query
	 * that is built.
	 */
	public static void main(String[] args) throws AttributeNotInHierarchyException {
		DBConnectPool pool = DBPoolManager.getInstance().getPool("it.cise.db.database.PWorks", "it.cise.db.user.Portalowner");
        Indicatore ind2 = new Indicatore();
        ind2.initialize(pool);
		ind2.Load(8l);

		Hierarchy[] hierarchies2 = new Hierarchy[2];
		Attribute[] attributes2 = new Attribute[2];

		hierarchies2[0] = new Hierarchy();
		hierarchies2[0].initialize(pool);
		hierarchies2[0].Load(6l);
		attributes2[0] = new Attribute();
		attributes2[0].initialize(pool);
		attributes2[0].Load(23l);

		hierarchies2[1] = new Hierarchy();
		hierarchies2[1].initialize(pool);
		hierarchies2[1].Load(3l);
		attributes2[1] = new Attribute();
		attributes2[1].initialize(pool);
		attributes2[1].Load(6l);

		PreviewQuery pq 		= new PreviewQuery( pool );

		try {
			HierarchyFilter[] hierarchiesForAvg = new HierarchyFilter[2];
			hierarchiesForAvg[0] = new HierarchyFilter(hierarchies2[0], attributes2[0], "2003");
			hierarchiesForAvg[1] = new HierarchyFilter(hierarchies2[1], attributes2[1], "Forl\u00ec");
			pq.setPreview( ind2.getBaseQuery("SUM", hierarchiesForAvg, attributes2).toString() );
			Logger.write( pq );
			Logger.write("** == **");
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
