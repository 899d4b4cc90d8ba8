package it.cise.db;

/**
 * Credenziali con cui un pool si connette al database.
 */
public class User
{
    private final String username;
    private final String password;

    public User(String username, String password)
    {
        this.username = username;
        this.password = password;
    }

    public String getUsername() { return username; }

    public String getPassword() { return password; }

    /** Due utenti sono uguali quando coincidono nome e password. */
    @Override
    public boolean equals(Object o)
    {
        if (!(o instanceof User)) return false;
        User other = (User) o;
        return java.util.Objects.equals(username, other.username)
                && java.util.Objects.equals(password, other.password);
    }

    @Override
    public int hashCode()
    {
        return java.util.Objects.hash(username, password);
    }

    /** Solo il nome utente: la password non entra nel nome del pool. */
    @Override
    public String toString()
    {
        return username;
    }
}
