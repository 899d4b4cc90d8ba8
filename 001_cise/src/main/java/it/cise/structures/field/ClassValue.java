package it.cise.structures.field;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

/** Incapsula una classe e la manipola tramite Reflection assegnando i valori
 * di Value ad un attributo specifico di detta classe.
 * 
 * @param C Tipo di classe a cui applicare il Value
 */
public class ClassValue<C> extends Value {
	/** Oggetto da gestire manipolato tramite Reflection */
	private C classObject;
	/** Attributo da manipolare tramite reflection */
	private java.lang.reflect.Field attributo;
	
	public ClassValue(C object, String fieldName) throws NoSuchFieldException {
		this.classObject = object;
		
		if (this.classObject==null)
			throw new IllegalArgumentException("Impossibile inizializzare con un object di classe nullo: utilizzare SimpleValue");
		
		// The field is looked up by its lowercased name and must be public, since getField only
		// sees public fields.
		this.attributo = getFieldByName(fieldName);
	}
	
	/** Imposta un valore nell'oggetto di appoggio
	 * 
	 * @param object
	 * @param fieldName
	 * @param value
	 */
	public ClassValue(C object, String fieldName, Object value) throws NoSuchFieldException {
		this(object, fieldName);
		this.set(value);
	}

	/** Ritorna il valore dell'attributo coinvolto */
	public Object get() {
		// TODO: Si potrebbe usare un semplice getter
		try {
			// A reflection failure also yields null, so a null result does not prove the attribute
			// is null.
			return attributo.get(classObject);
		} catch (Exception e) {
			// Errore non previsto
			e.printStackTrace();
		}
		
		return null;
	}

	public void set(Object value) {
		try {
			// Null or a value of a compatible class is stored directly; anything else goes through
			// a String constructor of the field type. A primitive type is taken as its wrapper.
			Class<?> tipo = java.lang.invoke.MethodType.methodType(attributo.getType()).wrap().returnType();
			if (value==null || tipo.isAssignableFrom(value.getClass())) {
				// Setto il valore nel field
				attributo.set(classObject, value);
			}
			else {
				// L'oggetto non appartiene alla stessa classe del field: posso tentare
				// di utilizzare un costruttore con input testuale
				try {
					Constructor<?> constructorString = tipo.getConstructor(
							new Class[] { String.class });
					// The value is converted through its text, e.g. the string "42" for an Integer
					// field becomes new Integer("42").
					attributo.set(classObject, constructorString.newInstance(new Object[] { value.toString() }));
				} catch (NoSuchMethodException nsme) {
					throw new IllegalArgumentException(nsme);
				} catch (InstantiationException ie) {
					throw new IllegalArgumentException(ie);
				} catch (InvocationTargetException ite) {
					throw new IllegalArgumentException(ite);
				}
			}
		} catch(IllegalArgumentException iae) {
			// Argument mismatches and failed conversions are rethrown; other reflection failures
			// are just printed and the attribute is left unchanged.
			throw new IllegalArgumentException("Cerca di assegnare: "+value+"("+(value==null ? null : value.getClass())+") a "+attributo.getName()
					+"("+attributo.getType()+") di "+classObject+"("+classObject.getClass()+")", iae);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** Recupero l'attributo dal cui accedere al valore
	 * 
	 * @param fieldName Nome dell'attributo da prendere
	 */
	private java.lang.reflect.Field getFieldByName(String fieldName) throws NoSuchFieldException {
		// Stores the field as well as returning it, so the caller's assignment sets the same
		// value.
		this.attributo = classObject.getClass().getField(fieldName.toLowerCase());
		return this.attributo;
	}
	
	/** Torna l'oggetto a cui il Value fa riferimento */
	public C getClassObject() {
		return this.classObject;
	}

	
}
