/*
 * Starts the web application in an embedded Jetty before the tests, stops it after them, and
 * drives its pages over real HTTP as logged-in employees. User wraps one HttpClient with its own
 * cookie store, so the login done in its constructor keeps the session for every later call. Both
 * post and get go through send, which requires status 200 and returns the body with HTML entities
 * unescaped. Each test creates fresh employees, sends collaborative documents through
 * /collaborate.do, and checks the outcome in the returned pages or, through doc, in the database.
 */
package org.britenor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.net.CookieManager;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.lang.StringEscapeUtils;
import org.britenor.cc.domain.Employee;
import org.britenor.common.dao.hibernate.HibernateSessionFactory;
import org.britenor.oa.dao.DocDAO;
import org.britenor.oa.domain.Doc;
import org.britenor.oa.domain.DocAffair;
import org.eclipse.jetty.annotations.AnnotationConfiguration;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.webapp.Configuration;
import org.eclipse.jetty.webapp.WebAppContext;
import org.eclipse.jetty.webapp.WebInfConfiguration;
import org.eclipse.jetty.webapp.WebXmlConfiguration;
import org.hibernate.criterion.Restrictions;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The web application's pages, run on Jetty from src/main/webapp as jetty:run runs them, used
 * through HTTP by employees logged in with /login.do: the affair picker and the tips on the desk.
 */
public class PagesTest {

	/**
	 * Shared by all tests; uri reads from it the port the server actually bound.
	 */
	private static Server server;

	@BeforeClass
	public static void start() throws Exception {
		// Port 0 lets the system pick a free port, so runs never clash over a fixed one.
		server = new Server(0);
		WebAppContext webapp = new WebAppContext("src/main/webapp", "/");
		// Parent-first loading takes any class found on the test classpath from there, so the
		// tests and the web application use the same copies of shared classes.
		webapp.setParentLoaderPriority(true);
		// Only these three configurations run: annotation scanning, WEB-INF setup and web.xml
		// parsing.
		webapp.setConfigurations(new Configuration[] { new AnnotationConfiguration(), new WebInfConfiguration(),
				new WebXmlConfiguration() });
		server.setHandler(webapp);
		server.start();
	}

	@AfterClass
	public static void stop() throws Exception {
		server.stop();
	}

	/** A client whose session is logged in to this subsystem; the answer of the login is kept in page. */
	private static class User {
		/**
		 * Each User has its own cookie store, so two users keep separate sessions on the same
		 * server.
		 */
		final HttpClient client = HttpClient.newBuilder().cookieHandler(new CookieManager()).build();
		final String page;

		User(Employee emp, String system) throws Exception {
			// Posts the password secret, the same one the tests pass to TestSupport.newEmployee;
			// page keeps the answer, which the desk test searches for its tip.
			page = post("/login.do", "loginId", emp.getLoginId(), "password", "secret", "system", system);
		}

		/** The answer to a POST of these name/value pairs, with the page's entities unescaped. */
		String post(String path, String... params) throws Exception {
			StringBuilder form = new StringBuilder();
			// Pairs are read two at a time and only the values are URL-encoded: ("a","1","b","x
			// y") gives a=1&b=x+y. An odd count throws at params[i + 1].
			for (int i = 0; i < params.length; i += 2) {
				form.append(i == 0 ? "" : "&").append(params[i]).append('=')
						.append(URLEncoder.encode(params[i + 1], StandardCharsets.UTF_8));
			}
			return send(HttpRequest.newBuilder(uri(path)).header("Content-Type", "application/x-www-form-urlencoded")
					.POST(HttpRequest.BodyPublishers.ofString(form.toString())));
		}

		String get(String path) throws Exception {
			return send(HttpRequest.newBuilder(uri(path)));
		}

		private String send(HttpRequest.Builder request) throws Exception {
			// HttpClient does not follow redirects by default, so a page that answers with a
			// redirect fails the 200 check instead of being followed.
			HttpResponse<String> response = client.send(request.build(), HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
			assertEquals(200, response.statusCode());
			// Unescaping turns entities into characters, so the tests can search the page for
			// plain subjects and Chinese text.
			return StringEscapeUtils.unescapeHtml(response.body());
		}

		private static URI uri(String path) {
			// The first connector is the one new Server(0) created; its local port is known only
			// after the server has started.
			return URI.create("http://localhost:" + ((ServerConnector) server.getConnectors()[0]).getLocalPort() + path);
		}

		/** Sends a collaborative document with this subject to this employee, linking the affairs picked under uuid. */
		void sendDoc(String subject, Employee to, String uuid) throws Exception {
			// uuid names the set of affairs picked in this session to link to the new document; a
			// uuid under which nothing was picked sends it with no links. trackStr P plus the id
			// routes the document to that one employee.
			assertEquals("success", post("/collaborate.do", "actionmethod", "save", "subject", subject, "urgentLevel", "1",
					"secretLevel", "1", "content", "正文", "trackStr", "P" + to.getId(), "instanceType", "1", "tagFlag", "0",
					"allowProcessMessage", "0", "trackStatus", "1", "description", "", "uuid", uuid, "id", "",
					"projectId", "0", "smsNoteType", "0", "mailNoteType", "0", "thirdPartyNoteType", "0",
					"scheduleType", "0", "months", "", "weeks", "", "times", "").trim());
		}
	}

	private static Doc doc(String subject) {
		// Closing the session first drops cached entities, so the query sees what the server
		// wrote. The random UUID in each subject keeps uniqueResult down to one row.
		HibernateSessionFactory.closeSession();
		return (Doc) new DocDAO().createCriteria(Restrictions.eq("subject", subject)).uniqueResult();
	}

	@Test
	public void aDocumentPickedFromTheToDoListIsLinkedToTheNextDocument() throws Exception {
		Employee sender = TestSupport.newEmployee("secret", 1, 1, 1);
		Employee receiver = TestSupport.newEmployee("secret", 1, 1, 1);
		String subject = "待办" + UUID.randomUUID();
		// The sender only has to send, so its login answer is not kept.
		new User(sender, "oa").sendDoc(subject, receiver, "none");

		User user = new User(receiver, "oa");
		String picker = user.get("/common/components/selectlist/myaffair/index.jsp?uuid=pick");
		assertTrue(picker.contains("/common/components/selectlist/myaffair/collaborate/todo/index.jsp?uuid=pick"));
		String todo = user.get("/common/components/selectlist/myaffair/collaborate/todo/index.jsp?uuid=pick");
		// Finds the row whose first cell is the subject and captures the link in its third cell,
		// the one that adds that document to the affairs picked under uuid pick.
		Matcher add = Pattern.compile("<td>" + Pattern.quote(subject) + "</td><td>[^<]*</td><td><a href=\"([^\"]*)\"").matcher(todo);
		assertTrue(todo, add.find());
		assertEquals("success", user.get(add.group(1)).trim());

		String linking = "关联" + UUID.randomUUID();
		// Reusing uuid pick links the picked document to this new one.
		user.sendDoc(linking, sender, "pick");
		// getDocAffairs is read through the session doc opened, before the next call to doc closes
		// it again.
		DocAffair affair = doc(linking).getDocAffairs().iterator().next();
		assertEquals(doc(subject).getId(), affair.getRelaId());
		assertEquals("collaborate", affair.getRelaType());
		assertEquals(subject, affair.getName());
	}

	@Test
	public void theOADeskListsTheUnreadTipOfAReceivedDocument() throws Exception {
		Employee sender = TestSupport.newEmployee("secret", 1, 1, 1);
		Employee receiver = TestSupport.newEmployee("secret", 1, 1, 1);
		String subject = "提示" + UUID.randomUUID();
		new User(sender, "oa").sendDoc(subject, receiver, "none");
		// The receiver's login answer is the desk page; its tip joins the sender's name and the
		// subject.
		assertTrue(new User(receiver, "oa").page.contains(sender.getName() + "发来协同：" + subject));
	}
}
