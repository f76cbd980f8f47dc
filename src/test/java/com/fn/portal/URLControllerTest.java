/*
 * Checks how URLController builds signed request URLs and how it parses appSkip links and type
 * names.
 */
package com.fn.portal;

import android.net.Uri;

import com.fn.portal.config.Config;
import com.fn.portal.controller.URLController;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class URLControllerTest extends PortalTest {

	/** Every request goes over https, signed with ke = md5(secret + its other params sorted and joined by &). */
	@Test
	public void requestsAreSignedOverSortedParams() {
		Config.init(app);
		URLController.init(app);
		login("1", "xiaoming");
		String url = URLController.NewsURL.getHomeListURL("11", 2);
		assertTrue(url, url.startsWith("https://mobile.portal.example/?"));
		String query = url.substring(url.indexOf('?') + 1);
		List<String> pairs = new ArrayList<String>();
		String ke = null;
		// Splits the query at each & and keeps the ke value apart; the other pairs stay exactly as
		// they appear in the URL.
		for (String p : query.split("&")) {
			if (p.startsWith("ke=")) {
				ke = p.substring(3);
			} else {
				pairs.add(p);
			}
		}
		Collections.sort(pairs);
		// The expected ke is the MD5 of the fixed secret string followed by the sorted pairs
		// joined by &, so the order in which the app adds params cannot change it.
		assertEquals(URLController.MD5("SIGN_SECRET_PLACEHOLDER?" + String.join("&", pairs)), ke);
		Uri u = Uri.parse(url);
		assertEquals("Document/HomeList", u.getQueryParameter("ac"));
		assertEquals("2", u.getQueryParameter("page"));
		assertEquals("ck1", u.getQueryParameter("ck"));
	}

	@Test
	public void appSkipLinks() {
		String link = Config.WEB_LINK_PREFIX + "{\"type\":\"Bbs/Content\",\"threadId\":\"3001\"}";
		assertTrue(URLController.isSupportedLink(link));
		assertEquals("{\"type\":\"Bbs/Content\",\"threadId\":\"3001\"}", URLController.getJsonContentFromURL(link));
		// A link on the appSkip host that is not in the JSON form gives null.
		assertNull(URLController.getJsonContentFromURL("http://appskip.mobile.portal.example/appSkip=x"));
		// Known type names map to numeric codes (Bbs/Content gives 9), and unknown names give -1.
		assertEquals(9, URLController.getURLType("Bbs/Content"));
		assertEquals(-1, URLController.getURLType("Bbs/Unknown"));
	}
}
