/*
 * Holds one page of rows as an ArrayList, copying the given rows when it is constructed.
 */
package it.cise.structures.preview;

import java.util.ArrayList;
import java.util.List;

public final class Page<F> extends ArrayList<Row<F>>
{

	private static final long serialVersionUID = -5304883821709308028L;
	public Page(List<Row<F>> rows)
	{
		super( rows );
	}

}
