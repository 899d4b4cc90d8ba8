/*
 * Supplies credentials for this user type with a user name fixed in code; only the password comes
 * from Initalizer's properties, read once at class load, with a logged fallback to a literal
 * default when the key is absent.
 */
package it.cise.db.user;

import cise.utils.Logger;

import it.cise.db.Initalizer;
import it.cise.db.User;

import java.util.Properties;

/**
 * Package con raccolta dei tipi degli utenti.
 */
public class RootSugarCRM extends User {
	
	public static final String USERNAME = "root";
    
    public static final String PASSWORD;
    
    static {
    	
    	Properties p = Initalizer.getProperties();
    	
    	if (p.getProperty("user.root_sugar_crm.pwd") == null) {
    		Logger.write("RootSugarCRM.class - user.root_sugar_crm.pwd non presente nel file properties: uso il default");
    	}
    	PASSWORD = (p.getProperty("user.root_sugar_crm.pwd") != null) ? p.getProperty("user.root_sugar_crm.pwd") : "";
    	
    }

    public RootSugarCRM() {
        super(RootSugarCRM.USERNAME, RootSugarCRM.PASSWORD);
    }

}
