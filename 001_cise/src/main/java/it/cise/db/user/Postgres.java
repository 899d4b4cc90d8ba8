/*
 * Supplies credentials for this user type: a static initializer reads name and password from the
 * properties given by Initalizer.getProperties(), logs each missing key and falls back to a
 * literal default; the constructor passes both to User.
 */
package it.cise.db.user;

import cise.utils.Logger;

import it.cise.db.Initalizer;
import it.cise.db.User;

import java.util.Properties;

/**
 * Package con raccolta dei tipi degli utenti.
 */
public class Postgres extends User {
	
    public static final String USERNAME;

    public static final String PASSWORD;
    
    static {
    	    	
    	// Runs once, when the class is first loaded, so later edits to the properties are not seen
    	// by these constants.
    	Properties p = Initalizer.getProperties();
    	    	    	   	
    	if (p.getProperty("user.postgres.user") == null) {
    		Logger.write("Postgres.class - ver02 - user.postgres.user non presente nel file properties: uso il default");    		    		
    	}
    	USERNAME = (p.getProperty("user.postgres.user") != null) ? p.getProperty("user.postgres.user") : "";
    	
    	if (p.getProperty("user.postgres.pwd") == null) {
    		Logger.write("Postgres.class - ver02 - user.postgres.pwd non presente nel file properties: uso il default");
    	}
    	PASSWORD = (p.getProperty("user.postgres.pwd") != null) ? p.getProperty("user.postgres.pwd") : "";
    	
    }

    public Postgres() {
        super(Postgres.USERNAME,Postgres.PASSWORD);
    }

}
