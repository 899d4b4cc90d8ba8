/*
 * Contract for an object exposed by URL, with a validity check and a per-user access check through
 * Authenticable.
 */
package it.cise.util.dweb;

import it.cise.util.auth.Authenticable;

public interface DownlodableObject {
	public String getIdNameField();

	public String getUrlFile();

	public boolean valido();

	public boolean accessibile(Authenticable userAuthorized);
}
