/*
 * Drives the friend REST API through MockMvc on the context loaded from spring-mvc.xml. A
 * PushManagerServer runs on nps.port, and a separate PMClient reads back what was pushed. Each
 * request carries a "ticket" header of the form ticket-<account>, which the tests rely on being
 * accepted for that account. Success tests check the JSON answers and the pushed "con" type. Error
 * tests check the status and errCode for 400, 401, 403, 404 and 409. Two tests stop the push
 * server: one expects a fresh JVM started through main to exit with 1, and the other expects a
 * push sent while the server was down to arrive after restart.
 */
package com.ralvalor.cssp.friend.api.action;

import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.delete;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.get;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.post;
import static org.springframework.test.web.servlet.request.MockMvcRequestBuilders.put;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.jsonPath;
import static org.springframework.test.web.servlet.result.MockMvcResultMatchers.status;

import com.ralvalor.platform.common.lite.kit.prop.PropKit;
import com.ralvalor.platform.core.ApplicationInit;
import com.ralvalor.pushmanagerclient.start.PMClient;
import com.ralvalor.stubs.pushmanager.PushManagerServer;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.AfterClass;
import org.junit.Assert;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.MediaType;
import org.springframework.test.context.ContextConfiguration;
import org.springframework.test.context.junit4.SpringJUnit4ClassRunner;
import org.springframework.test.context.web.WebAppConfiguration;
import org.springframework.test.web.servlet.MockMvc;
import org.springframework.test.web.servlet.ResultActions;
import org.springframework.test.web.servlet.request.MockHttpServletRequestBuilder;
import org.springframework.test.web.servlet.setup.MockMvcBuilders;
import org.springframework.web.context.WebApplicationContext;

/**
 * The friend API through the Spring XML that the DispatcherServlet loads, with the push-manager
 * stand-in on nps.port. Each test uses its own pair of accounts, since the stand-in servers keep
 * their data for the whole run.
 */
@RunWith(SpringJUnit4ClassRunner.class)
@WebAppConfiguration("src/main/webapp")
@ContextConfiguration("file:src/main/webapp/WEB-INF/spring-mvc.xml")
public class FriendActionTest {

	private static final String NPS_IP = PropKit.use("system.properties").get("nps.ip");
	private static final int NPS_PORT = PropKit.use("system.properties").getInt("nps.port");
	/**
	 * Static because it is started once per class and shared by every test. Messages it stores
	 * stay until the run ends.
	 */
	private static PushManagerServer pushManager;
	/** Reads the pushes back from the stand-in. */
	private static PMClient reader;

	@Autowired
	private WebApplicationContext context;
	private MockMvc mvc;

	@BeforeClass
	public static void startPushManager() throws Exception {
		pushManager = new PushManagerServer();
		pushManager.start(NPS_PORT);
		reader = new PMClient(NPS_IP, NPS_PORT);
		// Fails the whole class at once when the server cannot be reached, instead of letting each
		// test fail on its own.
		Assert.assertTrue(reader.init(0));
	}

	@AfterClass
	public static void stopPushManager() {
		// Also called mid-run by the tests that stop the server. startPushManager then builds a
		// new server and a new reader, since this reader is shut down here.
		reader.shutDown(0);
		pushManager.stop();
	}

	/** The start alone, in a JVM of its own. */
	public static void main(String[] args) {
		// startEndsWithErrorStatusWhenPushManagerIsDown runs this in a child JVM with the push
		// server stopped. It expects the JVM to end within 60 seconds with exit status 1.
		ApplicationInit.initialize();
	}

	@Before
	public void setUp() {
		// A fresh MockMvc per test over the shared application context.
		mvc = MockMvcBuilders.webAppContextSetup(context).build();
	}

	private ResultActions call(String account, MockHttpServletRequestBuilder request) throws Exception {
		// For alice the header is "ticket-alice". requestWithoutValidTicketIsUnauthorized shows
		// that no header, or "forged", answers 401.
		return mvc.perform(request.header("ticket", "ticket-" + account));
	}

	private ResultActions request(String account, String friendAccount, String body) throws Exception {
		return call(account, post("/friends/" + friendAccount + "/requests")
				.contentType(MediaType.APPLICATION_JSON).content(body));
	}

	private ResultActions request(String account, String friendAccount) throws Exception {
		// The default body. Later tests check its values come back: the requester's answer has
		// encryptKsf ksf-a and kuepId 11, and the accepter's answer has ksf ksf-b and kuepId 22.
		return request(account, friendAccount,
				"{\"kuepId\":\"11\",\"friendKuepId\":\"22\",\"encryptKsf\":\"ksf-a\",\"encryptFriendKsf\":\"ksf-b\",\"verification\":\"hi\"}");
	}

	/**
	 * The friend accepts by PUT /friends/<requester> under the friend's own ticket. Both steps
	 * must answer 200.
	 */
	private void befriend(String account, String friendAccount) throws Exception {
		request(account, friendAccount).andExpect(status().isOk());
		call(friendAccount, put("/friends/" + account)).andExpect(status().isOk());
	}

	private ResultActions remark(String account, String friendAccount, String remark) throws Exception {
		return call(account, put("/friends/" + friendAccount + "/marks")
				.contentType(MediaType.APPLICATION_JSON).content("{\"remark\":\"" + remark + "\"}"));
	}

	private List<String> messages(String account) {
		// Reads up to 100 messages for the account from the oldest on. With PushManagerServer's
		// getMsg nothing is deleted, so repeated calls see the same messages.
		return reader.getMsg(0, "test", account, null, 100, null);
	}

	@Test
	public void friendRequestUploadsKsfAndPushesToFriend() throws Exception {
		request("alice", "bob")
				.andExpect(status().isOk())
				.andExpect(jsonPath("$.encryptKsf").value("ksf-a"))
				.andExpect(jsonPath("$.kuepId").value(11))
				.andExpect(jsonPath("$.ksfId").isNotEmpty());
		Assert.assertTrue(messages("bob").toString(), messages("bob").stream().anyMatch(m -> m.contains("\"con\":\"friendReq\"")));
	}

	@Test
	public void queryFriendReqsListsPendingRequests() throws Exception {
		request("carol", "dave").andExpect(status().isOk());
		call("dave", get("/friends/requests").param("lastQuerySerial", "0"))
				.andExpect(status().isOk())
				.andExpect(jsonPath("$[?(@.account == 'carol')].verification").value("hi"));
	}

	@Test
	public void acceptFriendAnswersAccepterSideOfKsf() throws Exception {
		request("erin", "frank").andExpect(status().isOk());
		// frank is the accepter, so he gets the friend side of the upload (ksf-b, 22). erin, the
		// requester, gets the acceptFriend push.
		call("frank", put("/friends/erin"))
				.andExpect(status().isOk())
				.andExpect(jsonPath("$.ksf").value("ksf-b"))
				.andExpect(jsonPath("$.kuepId").value(22));
		Assert.assertTrue(messages("erin").stream().anyMatch(m -> m.contains("\"con\":\"acceptFriend\"")));
	}

	@Test
	public void queryFriendsListsFriendsWithKsf() throws Exception {
		// alice pairs with a different friend in each test, so one test's friendships never meet
		// another's expectations.
		befriend("alice", "carol");
		call("alice", get("/friends").param("lastQuerySerial", "0"))
				.andExpect(status().isOk())
				.andExpect(jsonPath("$[?(@.account == 'carol')].ksf").value("ksf-a"))
				.andExpect(jsonPath("$[?(@.account == 'carol')].state").value(1));
	}

	@Test
	public void deleteFriendMarksBothSidesDeleted() throws Exception {
		befriend("alice", "dave");
		call("alice", delete("/friends/dave")).andExpect(status().isOk());
		// The deleted friend is still listed, now with state 2, so a delete changes the state
		// rather than dropping the entry.
		call("dave", get("/friends").param("lastQuerySerial", "0"))
				.andExpect(jsonPath("$[?(@.account == 'alice')].state").value(2));
		Assert.assertTrue(messages("dave").stream().anyMatch(m -> m.contains("\"con\":\"deleteFriend\"")));
	}

	@Test
	public void setRemarkAnswersPinyin() throws Exception {
		befriend("alice", "erin");
		// Worked example: 张三 answers remarkPinyin zhangsan and remarkPy zs, the initials.
		remark("alice", "erin", "张三")
				.andExpect(status().isOk())
				.andExpect(jsonPath("$.remarkPinyin").value("zhangsan"))
				.andExpect(jsonPath("$.remarkPy").value("zs"));
	}

	@Test
	public void requestWithoutValidTicketIsUnauthorized() throws Exception {
		mvc.perform(get("/friends").param("lastQuerySerial", "0")).andExpect(status().isUnauthorized());
		mvc.perform(get("/friends").param("lastQuerySerial", "0").header("ticket", "forged")).andExpect(status().isUnauthorized());
	}

	@Test
	public void badRequestsAnswer400() throws Exception {
		// 51 characters, which the API rejects both as a verification and as a remark.
		String tooLong = "x".repeat(51);
		// A lastQuerySerial that is not a number answers 400. The expected hostId is read from
		// system.properties key hostId, where TicketArgumentResolver falls back to friend-api, so
		// the test properties must set friend-api-1.
		call("bob", get("/friends").param("lastQuerySerial", "x"))
				.andExpect(status().isBadRequest())
				.andExpect(jsonPath("$.errCode").value("request_params_not_valid"))
				.andExpect(jsonPath("$.hostId").value("friend-api-1"));
		// Missing encryptFriendKsf and verification.
		request("bob", "carol", "{\"kuepId\":\"11\",\"friendKuepId\":\"22\",\"encryptKsf\":\"ksf-a\"}").andExpect(status().isBadRequest());
		request("bob", "carol", "{\"kuepId\":\"11\",\"friendKuepId\":\"22\",\"encryptKsf\":\"a\",\"encryptFriendKsf\":\"b\",\"verification\":\"" + tooLong + "\"}")
				.andExpect(status().isBadRequest());
		remark("bob", "carol", tooLong).andExpect(status().isBadRequest());
	}

	@Test
	public void forbiddenRequestsAnswer403() throws Exception {
		request("bob", "bob").andExpect(status().isForbidden()).andExpect(jsonPath("$.errCode").value("cannot_add_self"));
		// bob and frank are never befriended in any test, so a remark on frank answers not_friend.
		remark("bob", "frank", "x").andExpect(status().isForbidden()).andExpect(jsonPath("$.errCode").value("not_friend"));
	}

	@Test
	public void nothingFoundAnswers404() throws Exception {
		// frank may already have a friend from another test, and JUnit 4 gives no fixed test
		// order. Long.MAX_VALUE makes the query find nothing whichever tests ran before.
		call("frank", get("/friends").param("lastQuerySerial", String.valueOf(Long.MAX_VALUE)))
				.andExpect(status().isNotFound()).andExpect(jsonPath("$.errCode").value("no_friends_found"));
		call("bob", get("/friends/requests").param("lastQuerySerial", String.valueOf(Long.MAX_VALUE)))
				.andExpect(status().isNotFound()).andExpect(jsonPath("$.errCode").value("no_friend_reqs_found"));
	}

	@Test
	public void conflictsAnswer409() throws Exception {
		// nobody is expected to be unknown to the account data.
		request("bob", "nobody").andExpect(status().isConflict())
				.andExpect(jsonPath("$.errCode").value("friend_account_not_exists"));
		befriend("bob", "dave");
		request("bob", "dave").andExpect(status().isConflict()).andExpect(jsonPath("$.errCode").value("already_friend"));
		// erin never asked bob, so bob has no request to accept.
		call("bob", put("/friends/erin")).andExpect(status().isConflict()).andExpect(jsonPath("$.errCode").value("no_friend_req"));
	}

	@Test
	public void startEndsWithErrorStatusWhenPushManagerIsDown() throws Exception {
		// This also shuts the reader down. The finally block restarts both, so the tests after
		// this one still have a server.
		stopPushManager();
		Process start = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp",
				System.getProperty("java.class.path"), FriendActionTest.class.getName())
				.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.DISCARD).start();
		try {
			// Checked first because exitValue throws while the child still runs.
			Assert.assertTrue(start.waitFor(60, TimeUnit.SECONDS));
			Assert.assertEquals(1, start.exitValue());
		} finally {
			// Kills the child when it did not end within the wait. After a normal exit this does
			// nothing.
			start.destroyForcibly();
			startPushManager();
		}
	}

	@Test
	public void pushFailedWhilePushManagerDownIsResent() throws Exception {
		stopPushManager();
		// The request still answers 200: the failed push only lands on ERR_QUEUE and is not
		// reported to the caller.
		request("carol", "erin").andExpect(status().isOk());
		startPushManager();
		// The resend happens on ErrPnSendThread, one second after each try, so this polls for up
		// to 20 seconds every 200 ms.
		long deadline = System.currentTimeMillis() + 20000;
		while (messages("erin").isEmpty() && System.currentTimeMillis() < deadline) {
			Thread.sleep(200);
		}
		Assert.assertTrue(messages("erin").toString(), messages("erin").stream().anyMatch(m -> m.contains("\"con\":\"friendReq\"")));
	}
}
