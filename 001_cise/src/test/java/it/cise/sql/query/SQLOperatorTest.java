/*
 * Checks SQLOperator.splitCondition, which returns the code of the operator found in a condition
 * and fills the two buffers with the text on its left and right, or returns -1 when it finds none.
 */
package it.cise.sql.query;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class SQLOperatorTest
{
	private static void assertSplit( String condition, int op, String left, String right )
	{
		StringBuffer l = new StringBuffer();
		StringBuffer r = new StringBuffer();
		assertEquals( op, SQLOperator.splitCondition( condition, l, r ), condition );
		assertEquals( left, l.toString(), condition );
		assertEquals( right, r.toString(), condition );
	}

	@Test
	void theLongerOperatorAtTheSamePlaceWins()
	{
		assertSplit( "{23}>=2005", SQLOperator.OPERATOR_GREATER_EQUALS, "{23}", "2005" );
		assertSplit( "a<=1", SQLOperator.OPERATOR_MINOR_EQUALS, "a", "1" );
		// Word operators leave the surrounding spaces in both sides, and not like wins over like
		// at the same place.
		assertSplit( "a not like 'x%'", SQLOperator.OPERATOR_NOT_LIKE, "a ", " 'x%'" );
		assertSplit( "a not in (1,2)", SQLOperator.OPERATOR_NOT_IN, "a ", " (1,2)" );
		assertSplit( "not exists (select 1)", SQLOperator.OPERATOR_NOT_EXISTS, "", " (select 1)" );
	}

	@Test
	void wordOperatorsAreWholeWordsInAnyCase()
	{
		assertSplit( "m.provincia in ('BO')", SQLOperator.OPERATOR_IN, "m.provincia ", " ('BO')" );
		assertSplit( "m.mese NOT IN ('gen')", SQLOperator.OPERATOR_NOT_IN, "m.mese ", " ('gen')" );
		// Without spaces, in is still found right after a closing brace.
		assertSplit( "{33}in('BO')", SQLOperator.OPERATOR_IN, "{33}", "('BO')" );
		assertEquals( -1, SQLOperator.splitCondition( "m.provincia", new StringBuffer(), new StringBuffer() ) );
	}
}
