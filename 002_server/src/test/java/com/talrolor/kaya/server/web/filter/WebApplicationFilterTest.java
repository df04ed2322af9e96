/*
 * Tests WebApplicationFilter with a context manager registered as the "serverContextManager" bean
 * in a Spring web application context held by the servlet context. The first test checks that the
 * chain runs inside a web context holding the current request and user, and that connections
 * opened there are closed afterwards. It also checks that a request without a user gets an
 * AnonymousUser in its session. The second test checks that BaseWebServerContext reads cookies,
 * URL, domain, session id and last access time from whichever request it was last given.
 */
package com.talrolor.kaya.server.web.filter;

import static org.junit.Assert.*;

import com.talrolor.kaya.server.OnNewThread;
import com.talrolor.kaya.server.application.User;
import com.talrolor.kaya.server.application.WebServerContext;
import com.talrolor.kaya.server.application.impl.AnonymousUser;
import com.talrolor.kaya.server.application.impl.BaseWebServerContext;
import com.talrolor.kaya.server.application.impl.ThreadLocalWebServerContextManager;

import java.sql.Connection;
import java.sql.DriverManager;
import java.util.concurrent.atomic.AtomicReference;

import javax.servlet.http.Cookie;

import org.junit.Test;
import org.springframework.mock.web.MockFilterConfig;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;
import org.springframework.mock.web.MockServletContext;
import org.springframework.web.context.WebApplicationContext;
import org.springframework.web.context.support.StaticWebApplicationContext;

public class WebApplicationFilterTest {

	/**
	 * Overrides only the name, so a logged-in user can be told from the default "Anonymous".
	 */
	@SuppressWarnings("serial")
	static class NamedUser extends AnonymousUser {
		@Override
		public String getUserName() {
			return "ann";
		}
	}

	/**
	 * JUnit builds a new instance for each test method, so each test gets its own manager and
	 * filter.
	 */
	private final ThreadLocalWebServerContextManager manager = new ThreadLocalWebServerContextManager();
	private final WebApplicationFilter filter = new WebApplicationFilter();

	public WebApplicationFilterTest() throws Exception {
		// Every connection name maps to the same "web" in-memory database.
		manager.setConnectionManager(name -> DriverManager.getConnection("jdbc:h2:mem:web"));
		MockServletContext servletContext = new MockServletContext();
		StaticWebApplicationContext spring = new StaticWebApplicationContext();
		// The test expects the filter to fetch the manager under this bean name during init.
		spring.getBeanFactory().registerSingleton("serverContextManager", manager);
		spring.refresh();
		// The root attribute is where Spring's servlet-context lookups find the application
		// context.
		servletContext.setAttribute(WebApplicationContext.ROOT_WEB_APPLICATION_CONTEXT_ATTRIBUTE, spring);
		// init runs last, after the Spring context is in place.
		filter.init(new MockFilterConfig(servletContext));
	}

	/**
	 * Runs the request through the filter and returns the user the chain saw.
	 */
	private User serve(final MockHttpServletRequest request) throws Exception {
		final AtomicReference<User> user = new AtomicReference<User>();
		// The chain runs inside doFilter, so the context read there is the one set up for this
		// request; the AtomicReference carries the user out of the lambda.
		filter.doFilter(request, new MockHttpServletResponse(), (req, res) -> {
			WebServerContext context = manager.getWebServerContext();
			assertSame(request, ((BaseWebServerContext)context).getRequest());
			user.set(context.getUser());
		});
		return user.get();
	}

	@Test
	public void requestsRunInsideTheServerContext() throws Exception {
		OnNewThread.run(() -> {
			MockHttpServletRequest anonymous = new MockHttpServletRequest();
			final AtomicReference<Connection> conn = new AtomicReference<Connection>();
			filter.doFilter(anonymous, new MockHttpServletResponse(), (req, res) -> {
				// FilterChain.doFilter allows only IOException and ServletException, so a checked
				// failure from getConnection has to be wrapped.
				try {
					conn.set(manager.getServerContext().getConnection("main"));
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
			// Once the filter returns, the connection opened during the request is closed.
			assertTrue(conn.get().isClosed());
			// A request without a user leaves an AnonymousUser in its session under "user".
			assertTrue(anonymous.getSession().getAttribute("user") instanceof AnonymousUser);

			MockHttpServletRequest loggedIn = new MockHttpServletRequest();
			MockHttpSession session = new MockHttpSession();
			session.setAttribute("user", new NamedUser());
			loggedIn.setSession(session);
			// A user already in the session is kept and seen by the chain.
			assertEquals("ann", serve(loggedIn).getUserName());

			// A fresh request gets the anonymous user, named "Anonymous".
			assertEquals("Anonymous", serve(new MockHttpServletRequest()).getUserName());
			return null;
		});
	}

	@Test
	public void webContextReadsTheRequest() throws Exception {
		OnNewThread.run(() -> {
			// Used without the filter; setRequest alone tells the context which request to read.
			BaseWebServerContext context = (BaseWebServerContext)manager.getWebServerContext();
			MockHttpServletRequest request = new MockHttpServletRequest("GET", "/orders");
			request.setServerName("shop.example.com");
			request.setCookies(new Cookie("theme", "dark"), new Cookie("lang", "en"));
			context.setRequest(request);

			assertEquals("dark", context.getCookieVaues().get("theme"));
			assertEquals(2, context.getCookieVaues().size());
			assertEquals("http://shop.example.com/orders", context.getRequestURL());
			assertEquals("shop.example.com", context.getWebSiteDomainName());
			assertEquals(request.getSession().getId(), context.getSessionId());
			// No earlier access exists for a session that this request started, so the time is
			// null.
			assertNull(context.getLastAccessTime());

			MockHttpServletRequest returning = new MockHttpServletRequest();
			// A second request on the same session counts as a return visit, so the last access
			// time equals the session's value in milliseconds.
			returning.setSession(request.getSession());
			context.setRequest(returning);
			assertEquals(request.getSession().getLastAccessedTime(), context.getLastAccessTime().toSQLTimestamp().getTime());
			// The cookie map follows the current request, which has none.
			assertTrue(context.getCookieVaues().isEmpty());
			return null;
		});
	}
}
