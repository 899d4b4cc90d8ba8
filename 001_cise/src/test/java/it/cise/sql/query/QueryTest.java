/*
 * Checks how Query assembles an SQL SELECT from separately added clauses, joined by single spaces
 * and ending with a trailing space, how conditions with word or symbol operators are written back,
 * and that a copy does not share its clauses with the query it came from.
 */
package it.cise.sql.query;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class QueryTest
{
	/** SELECT t.a FROM tab t WHERE <condition> */
	private static String where( String condition ) throws MalformedQueryException
	{
		Query q = new Query();
		q.addSelect( "t.a" );
		q.addFrom( "tab t" );
		q.addWhere( condition );
		return q.getQuery();
	}

	@Test
	void buildsSelectFromItsPieces() throws Exception
	{
		Query q = new Query();
		q.addSelect( "t.a" );
		// The two-argument addSelect adds an alias, written as AS n.
		q.addSelect( "count(*)", "n" );
		q.addFrom( "tab t" );
		q.addWhere( "t.b >= 10" );
		q.addGroupBy( "t.a" );
		q.addHaving( "count(*) > 1" );
		// ORDER_DESCENDING is written as lower-case desc.
		q.addOrderBy( "t.a", Query.ORDER_DESCENDING );
		String sql = "SELECT t.a, count(*) AS n FROM tab t WHERE t.b >= 10 GROUP BY t.a "
				+ "HAVING count(*) > 1 ORDER BY t.a desc ";
		assertEquals( sql, q.getQuery() );
		assertEquals( sql, q.toString() );
		Query.main( new String[ 0 ] );
	}

	@Test
	void wordOperatorsAreWrittenWithSpaces() throws Exception
	{
		assertEquals( "SELECT t.a FROM tab t WHERE t.a like 'x%' ", where( "t.a like 'x%'" ) );
		assertEquals( "SELECT t.a FROM tab t WHERE t.a in (1,2) ", where( "t.a in (1,2)" ) );
		// Upper-case IN is written back in lower case.
		assertEquals( "SELECT t.a FROM tab t WHERE t.provincia in ('BO') ", where( "t.provincia IN ('BO')" ) );
	}

	@Test
	void anAggregateTakesTheTableInsideItsParenthesis() throws Exception
	{
		Query q = new Query();
		q.addSelect( "t.a" );
		q.addSelect( "sum(t.pioggia)", "totale" );
		q.addFrom( "tab t" );
		q.addGroupBy( "t.a" );
		q.addHaving( "sum(t.pioggia) > 100" );
		assertEquals( "SELECT t.a, sum(t.pioggia) AS totale FROM tab t GROUP BY t.a HAVING sum(t.pioggia) > 100 ",
				q.getQuery() );
	}

	@Test
	void spacesAroundTheOperatorDoNotHideAStringConstant() throws Exception
	{
		assertEquals( "SELECT t.a FROM tab t WHERE t.a = 'x.y' ", where( "t.a = 'x.y'" ) );
		assertEquals( "SELECT t.a FROM tab t WHERE \"Anno\" = 2005 ", where( "\"Anno\" = 2005" ) );
		// A left side ending in a bare dot is refused, and addWhere returns null.
		assertNull( new Query().addWhere( "t. = 1" ) );
	}

	@Test
	void aCopyHasItsOwnClauses() throws Exception
	{
		Query q = new Query();
		q.addSelect( "t.a" );
		q.addFrom( "tab t" );
		// Clauses added to the copy must not reach q.
		Query c = q.copy();
		c.addSelect( "t.b" );
		c.addWhere( "t.b = 1" );
		assertEquals( "SELECT t.a FROM tab t ", q.getQuery() );
		assertEquals( "SELECT t.a, t.b FROM tab t WHERE t.b = 1 ", c.getQuery() );
	}
}
