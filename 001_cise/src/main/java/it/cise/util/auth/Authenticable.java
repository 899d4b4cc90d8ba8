/*
 * Contract for a user session: login state, credential authentication returning a status,
 * identity, and authorization checks against a numeric id.
 */
package it.cise.util.auth;

public interface Authenticable {
    public boolean loggedIn(); 
    public AuthenticationStatus authenticate (String username, String password);
    public String getUsername();
    public String getIdentita();

    public boolean authorizedFor(Long id_ruolo);
}
