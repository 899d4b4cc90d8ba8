package it.cise.db.user;

import it.cise.db.User;

/**
 * Package con raccolta dei tipi degli utenti.
 *
 */
public class Portalowner extends User {
	
	/**
	 * These credentials are compile-time constants, so every instance of this user type connects
	 * with the same pair.
	 */
	public static final String USERNAME = "";
    
    public static final String PASSWORD = "";
	
    /**
     * Always passes the class constants to User; the constructor takes no arguments.
     */
    public Portalowner() {
        super(Portalowner.USERNAME,Portalowner.PASSWORD);
    }

}
