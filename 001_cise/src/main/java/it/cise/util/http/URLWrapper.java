/*
 * Holds a URL split into protocol, host, port, resource path, resource file and a map from
 * parameter names to value lists. It is built from a java.net.URL, from a servlet request or by
 * copying another wrapper. Callers then edit the path and parameters and render the result with
 * getPercorsoWeb, toString or getURL. toQueryString packs a whole URL into prefixed query
 * parameters, and extractURL rebuilds a wrapper from them. equals and hashCode both use toString,
 * so any edit changes equality and hash.
 */
package it.cise.util.http;

import cise.utils.Logger;

import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;

import javax.servlet.http.HttpServletRequest;

public class URLWrapper {
	private final static String CHARSET_ENCODING = "UTF-8";
	private String protocol;
	private String host;
	private int port;
	protected String rFile;
	/**
	 * After parseResource or setResourcePath, rPath always starts and ends with "/", so
	 * getResourceName can simply concatenate path and file.
	 */
	protected String rPath;
	private String qs;
	/**
	 * Each name maps to a list, so a name can carry several values; as a Hashtable it rejects null
	 * names and null values.
	 */
	private Map<String, List<String>> parameters;
	
	public URLWrapper (URL url) {
		protocol = url.getProtocol();
		host = url.getHost();
		// A missing port becomes the protocol's default (80 for http, 443 for https); toString
		// omits the port only when it is 80.
		port = url.getPort() != -1 ? url.getPort() : url.getDefaultPort();
		parseResource(url.getPath());
		qs = url.getQuery();
		parameters = new Hashtable<String, List<String>>();
		if (qs != null && !qs.equals("")) {
			try {
				// StringTokenizer skips empty tokens, so "a=1&&b=2" yields two pairs; the split
				// below happens at the first "=", so "a=b=c" gives name "a" and value "b=c".
				StringTokenizer tokenQS = new StringTokenizer(qs, "&");
				while (tokenQS.hasMoreTokens()) {
					String coppia = tokenQS.nextToken();
					int posUguale = -1;
					// A token with no "=" at all, as in "a&b=2", aborts construction with
					// IllegalArgumentException.
					if ((posUguale = coppia.indexOf("=")) == -1)
						throw new IllegalArgumentException("Query String malformata in url: " + url);
					String pNome = URLDecoder.decode(coppia.substring(0, posUguale), CHARSET_ENCODING);
					String pValore = URLDecoder.decode(coppia.substring(posUguale+1), CHARSET_ENCODING);
					addParameter(pNome, pValore);
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	}
	
	protected URLWrapper (URLWrapper wrapper) {
		protocol = (wrapper.protocol != null)?new String(wrapper.protocol):null;
		host = (wrapper.host!= null)?new String(wrapper.host):null;
		port = wrapper.port;
		rFile = (wrapper.rFile != null)?new String(wrapper.rFile):null;
		rPath = (wrapper.rPath != null)?new String(wrapper.rPath):null;
		qs = (wrapper.qs != null)?new String(wrapper.qs):null;
		// The map is new, but the value lists inside it are the same objects as the source's, so
		// adding a value under a name that already exists also changes the source.
		parameters = new Hashtable(wrapper.parameters);
	}
	
	public URLWrapper (HttpServletRequest request) {
		protocol = request.getScheme();
		host = request.getServerName();
		port = request.getServerPort();
		parseResource(request.getRequestURI());
		// This qs is built only for the copy constructor; the output methods rebuild the query
		// from parameters instead.
		qs = "";
		parameters = new Hashtable<String, List<String>>();
		Map<String, String[]> parMap = request.getParameterMap();
		if (parMap.size() > 0) {
			for (String par : parMap.keySet()) {
				// Copied into an ArrayList, so single values can be added or removed in place.
				List<String> listaValori = new ArrayList<String>(Arrays.asList(parMap.get(par)));
				parameters.put(par, listaValori);
				for (String value : listaValori) {
					// An "&" inside a value is replaced with " e " so it cannot be read as a
					// separator in this string.
					qs += (qs.equals("") ? "?" : "&") + par + "=" + value.replaceAll("&", " e ");
				}
			}
		}
		
	}
	
	/**
	 * Splits at the last slash: "/a/b/c.htm" gives rPath "/a/b/" and rFile "c.htm", while null or
	 * "" gives rFile "" and rPath "/".
	 */
	private void parseResource(String path) {
		path = (path != null)?path:"";
		int posLastSlash = path.lastIndexOf("/");
		if (posLastSlash != -1) {
			rPath = path.substring(0, posLastSlash + 1);
			rFile = path.substring(posLastSlash + 1);
		} else if (path.equals(""))
			rFile = ""; 
		rPath = adjustPath(rPath);
	}
	
	
	public void setResourceName(String resource) {
		parseResource(resource);
	}

	/**
	 * A leading slash is dropped, so "/x.htm" becomes "x.htm"; null or "/" clears the file.
	 */
	public void setResourceFile(String name) {
		if (name == null || name.equals("/"))
			rFile = "";
		else
			rFile = name.startsWith("/") ? name.substring(1) : name;
	}

	public void setResourcePath(String path) {
		rPath = adjustPath(path);
	}
	
	/**
	 * Appends to the value list, so the same name and value pair can appear twice.
	 */
	public void addParameter(String name, String value) {
		List<String> listaValori = parameters.get(name);
		if (listaValori == null) {
			listaValori = new ArrayList<String>();
			parameters.put(name, listaValori);
		}
		listaValori.add(value);
	}

	/**
	 * Removes the first match of oldValue and appends newValue at the end, so the value's position
	 * in the list can change; throws if the pair is absent.
	 */
	public void modifyParameter(String name, String oldValue, String newValue) {
		List<String> listaValori = parameters.get(name);
		if ((listaValori != null) && (listaValori.contains(oldValue))) {
			listaValori.remove(oldValue);
			listaValori.add(newValue);
			return;
		}
		throw new IllegalArgumentException("Parametro ["+ name + "=" + oldValue + "] non esistente in url: " + this);
	}

	/**
	 * Replaces every value of name with a single one, and works whether or not the name existed
	 * before.
	 */
	public void modifyParameter(String name, String value) {
		removeParameter(name);
		addParameter(name, value);
	}
	
	public boolean removeParameter(String name) {
		List<String> listaValori = parameters.remove(name);
		if (listaValori != null)
			return true;
		return false;
	}

	/**
	 * Removes every occurrence of value; since a miss throws, a normal return always yields true.
	 */
	public boolean removeParameter(String name, String value) {
		boolean deleted = false;
		List<String> listaValori = parameters.get(name);
		if (listaValori != null) {
			while (listaValori.remove(value))
				deleted = true;
		}
		if (!deleted)
			throw new IllegalArgumentException("Parametro ["+ name + "=" + value + "] non esistente in url: " + this);
		return deleted;
	}
	
	public String getPercorsoWeb() {
		return getPercorsoWeb(true);
	}

	/**
	 * Parameter order follows Hashtable iteration, not insertion. With encodeAmp true the
	 * separator is "&amp;", for embedding in HTML.
	 */
	public String getPercorsoWeb(boolean encodeAmp) {
		try {
			String path = getResourceName();
			// Counts the pairs written so far, so only the first pair is introduced by "?"; for
			// example "/a/b.htm?x=1&amp;y=2".
			int i = 0;
			for (String parametro : parameters.keySet()) {
				for (String valore : parameters.get(parametro)) {
					path += (i == 0 ? "?" : (encodeAmp?"&amp;":"&")) + 
							URLEncoder.encode(parametro, CHARSET_ENCODING) + "=" + URLEncoder.encode(valore, CHARSET_ENCODING);
					i++;
				}
			}
			return path;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
		
	public Map<String, List<String>> getParameters() {
		// The map returned is the live one, so changes made through it edit this URL.
		return parameters;
	}

	/**
	 * The map is new but shares the value lists; with prefix "back_", keys "back_id" and "back_x"
	 * are kept and "back" is not.
	 */
	public Map<String, List<String>> getParameters(String prefix) {
		Map<String, List<String>> sublistPars = new Hashtable<String, List<String>>();
		for (String currParam : parameters.keySet()) {
			if (currParam.startsWith(prefix))
				sublistPars.put(currParam, parameters.get(currParam));
		}
		return sublistPars;
	}

	public List<String> getParameter(String name) {
		return getParameters().get(name);
	}
		
	public String getResourceName() {
		return getResourcePath() + getResourceFile();
	}

	public String getResourceFile() {
		return rFile;
	}

	public String getResourcePath() {
		return rPath;
	}

	/**
	 * Reverses toQueryString. The first value of parameter is the path, and a path without a
	 * leading "/" is resolved against the current rPath. Each parameter_name pair becomes name:
	 * "back=/a/b.htm" with "back_id=3" gives "/a/b.htm?id=3" on the same protocol, host and port.
	 * Returns null when parameter is absent.
	 */
	public URLWrapper extractURL(String parameter) throws MalformedURLException, UnsupportedEncodingException {
		String path = null;
		List<String> pathParams = getParameter(parameter);
		if (pathParams != null) {
			path = pathParams.get(0);
			if (!path.startsWith("/"))
				path = this.getResourcePath() + path;
			int i=0;
			for (String currParam : getParameters(parameter+"_").keySet()) {
				// Skips the prefix and its underscore, so "back_id" becomes "id".
				String pathCurrParam = currParam.substring(parameter.length()+1);
				for (String valore : parameters.get(currParam)) {
					path += (i == 0 ? "?" : "&") + 
						URLEncoder.encode(pathCurrParam, CHARSET_ENCODING) + "=" + URLEncoder.encode(valore, CHARSET_ENCODING);
					i++;
				}
			}
		}
		return path == null?null:new URLWrapper(new URL(this.protocol, this.host, this.port, path));
	}

	public String toQueryString(String parameter) {
		return toQueryString(parameter, true);
	}

	/**
	 * Nests this whole URL under nameParameter, renaming each parameter to nameParameter_name so
	 * that extractURL can recover it.
	 */
	public String toQueryString(String nameParameter, boolean encodeAmp) {
		try {
			// The resource name is not URL-encoded, but the prefixed names and values are:
			// "back=/a/b.htm&amp;back_id=3".
			String qsFinal = nameParameter + "=" + getResourceName();
			for (String parametro : parameters.keySet()) {
				for (String valore : parameters.get(parametro)) {
					qsFinal += (encodeAmp?"&amp;":"&") + URLEncoder.encode(
							nameParameter + "_" + parametro
							, CHARSET_ENCODING) + "=" + URLEncoder.encode(valore, CHARSET_ENCODING);
				}
			}
			return qsFinal;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return null;
	}
	

	/**
	 * Moves rPath up one level and keeps the file: "/a/b/c.htm" becomes "/a/c.htm"; at the root
	 * "/c.htm" nothing changes.
	 */
	public void parentDirectory() {
		String path = getResourceName();
		int posLastSlash = path.lastIndexOf("/");
		if (posLastSlash != -1) {
			int posPrevSlash = path.substring(0, posLastSlash).lastIndexOf("/");
			if (posPrevSlash != -1)
				rPath = path.substring(0, posPrevSlash + 1);
		}
	}

	/**
	 * Because rPath always starts with "/", the first slash is at index 0, so any deeper path
	 * collapses to "/": "/a/b/c.htm" becomes "/c.htm".
	 */
	public void rootDirectory() {
		String path = getResourceName();
		int posLastSlash = path.lastIndexOf("/");
		if (posLastSlash != -1) {
			int posFirstSlash = path.substring(0, posLastSlash).indexOf("/");
			if (posFirstSlash != -1)
				rPath = path.substring(0, posFirstSlash + 1);
		}
	}
	
	/**
	 * Adds the missing slashes at both ends: null gives "/" and "sezione" gives "/sezione/".
	 */
	protected String adjustPath (String p) {
		String path = (p != null)?new String(p):"";
		if (!path.startsWith("/"))
			path = "/" + path;
		if (!path.endsWith("/"))
			path = path + "/";
		return path;
	}
	


	
	/**
	 * Compares string forms. null or any other type gives false.
	 */
	@Override
	public boolean equals (Object urlwrapper) {
		if (urlwrapper instanceof URLWrapper) {
			return (this.toString().equals(urlwrapper.toString()));
		} else {
			return false;
		}
	}

	@Override
	public int hashCode() {
		// Matches equals; since it follows toString, a wrapper edited after being put into a
		// hash-based collection will no longer be found under its old hash.
		return toString().hashCode();
	}
	
	@Override
	public String toString() {
		// Uses getPercorsoWeb with "&amp;" separators, so the string form, and with it equality,
		// is HTML-escaped.
		return protocol + "://" + host + ((port != 80) ? ":" + port: "") + getPercorsoWeb();
	}

	public URL getURL() throws MalformedURLException {
		// Uses raw "&" separators, unlike toString.
		return new URL(protocol, host, port, getPercorsoWeb(false));
	}
	
	
	/**
	 * Prints the URL three times: first as parsed, then with the file set to "pippo.htm", then
	 * under path "/sezione/"; the order of the parameters follows the Hashtable.
	 */
	public static void main (String args[]) throws Exception {
		URL url = new URL("http://demo.example/eventi.htm?anno=2009&stato=s");
		URLWrapper wrapper = new URLWrapper(url);
		Logger.write(wrapper);
		wrapper.setResourceFile("pippo.htm");
		Logger.write(wrapper);
		wrapper.setResourcePath("/sezione");
		Logger.write(wrapper);
	}
	
	
}
