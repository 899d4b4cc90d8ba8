/*
 * Checks URLWrapper built from two sources: a plain URL, where an https address with no port is
 * expected to report 443, and a servlet request whose parameters can be changed afterwards.
 */
package it.cise.util.http;

import static org.junit.jupiter.api.Assertions.*;

import java.lang.reflect.Proxy;
import java.net.URL;
import java.util.List;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

import org.junit.jupiter.api.Test;

class URLWrapperTest {

	@Test
	void httpsSenzaPorta() throws Exception {
		assertEquals(443, new URLWrapper(new URL("https://demo.example/a/b.htm")).getURL().getPort());
	}

	@Test
	void parametriDellaRichiesta() {
		// The dynamic proxy answers only scheme, port and parameter map, and any other request
		// method the wrapper calls gets null.
		HttpServletRequest request = (HttpServletRequest) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] {HttpServletRequest.class}, (p, m, a) -> switch (m.getName()) {
					case "getScheme" -> "http";
					case "getServerPort" -> 80;
					case "getParameterMap" -> Map.of("anno", new String[] {"2009"});
					default -> null;
				});
		URLWrapper w = new URLWrapper(request);
		w.addParameter("anno", "2010");
		// A value that came from the request is expected to be removable, which leaves only the
		// added 2010.
		assertTrue(w.removeParameter("anno", "2009"));
		assertEquals(List.of("2010"), w.getParameter("anno"));
	}
}
