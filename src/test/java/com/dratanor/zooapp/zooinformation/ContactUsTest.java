/*
 * Robolectric tests of the Contact Us tab of Zoo Information, which sends its form to a local test
 * server started by InfoApi. setUp starts the server, opens Zoo Information from menu entry 2,
 * pages to tab 3 and keeps the ContactUsFragment. The tests fill the four fields and tap submit
 * through fill. They then wait, using waitFor, for the answer to come back on the main looper, and
 * check what the server received, the field errors, the toasts and whether the form was cleared.
 * Because the tests change the server's zoos and routes, restoreServer calls InfoApi.start again
 * after each test.
 */
package com.dratanor.zooapp.zooinformation;

import static com.dratanor.zooapp.zooinformation.MapInfoTests.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dratanor.bonbinsurabaya.R;
import com.dratanor.stub.InfoApi;
import com.dratanor.stub.StubServer;
import com.dratanor.zooapp.ui.ZooActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class ContactUsTest {
	private ZooActivity activity;
	private Fragment tab;
	/**
	 * The running server; the tests read its recorded requests and replace one of its routes.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = InfoApi.start();
		activity = Robolectric.buildActivity(ZooActivity.class).setup().get();
		openMenu(activity, 2);
		ViewPager pager = view(screen(activity), R.id.zooinformation_pager);
		// Tab 3 is Contact us; the idle lets the pager create that page's fragment before it is
		// searched for.
		pager.setCurrentItem(3);
		idle(0);
		for (Fragment f : screen(activity).getChildFragmentManager().getFragments())
			if (f instanceof ContactUsFragment)
				tab = f;
	}

	@After
	public void restoreServer() throws Exception {
		InfoApi.start();
	}

	private EditText field(int id) {
		return view(tab, id);
	}

	/**
	 * Sets all four fields in order and taps submit. Validation and sending start from that tap,
	 * and any server reply arrives later on the main looper.
	 */
	private void fill(String name, String email, String subject, String message) {
		field(R.id.contactus_edit_name).setText(name);
		field(R.id.contactus_edit_email).setText(email);
		field(R.id.contactus_edit_subject).setText(subject);
		field(R.id.contactus_edit_message).setText(message);
		view(tab, R.id.contactus_submitbutton).performClick();
	}

	@Test
	public void messageIsSentAndTheFormCleared() throws Exception {
		ViewGroup rows = view(tab, R.id.contasus_list);
		// There are two contact rows; tapping the second starts an ACTION_CALL intent with the
		// zoo's number.
		assertEquals(2, rows.getChildCount());
		rows.getChildAt(1).performClick();
		Intent call = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+620000000000", call.getDataString());

		fill("Ani", "ani@mail.example", "Hello", "Lovely zoo");
		// Waits until the server holds the message and the message field is empty, so both the
		// send and the reply's handling on the main looper are done.
		waitFor(() -> !InfoApi.messages.isEmpty() && field(R.id.contactus_edit_message).length() == 0);
		// The recorded message holds the four fields plus ZooID 2, the same zoo id the later tests
		// remove from the server's zoos.
		assertEquals("{Name=Ani, Email=ani@mail.example, Subject=Hello, Message=Lovely zoo, ZooID=2}",
				InfoApi.messages.get(0).toString());
		assertEquals(0, field(R.id.contactus_edit_name).length());
		assertEquals(0, field(R.id.contactus_edit_email).length());
	}

	@Test
	public void emptyFieldsAndABadEmailAreFlaggedAndNothingIsSent() throws Exception {
		// Counts the requests beforehand; an invalid form must add none.
		int before = server.requests.size();
		// A subject made of a single space counts as empty, so all four fields get an error.
		fill("", "", " ", "");
		assertEquals("Please enter Name", field(R.id.contactus_edit_name).getError().toString());
		assertEquals("Please enter Email", field(R.id.contactus_edit_email).getError().toString());
		assertEquals("Please enter Subject", field(R.id.contactus_edit_subject).getError().toString());
		assertEquals("Please enter Message", field(R.id.contactus_edit_message).getError().toString());
		// A filled form clears the earlier errors, but an email with no dot after the @ is still
		// flagged.
		fill("Ani", "ani@mail", "Hello", "Hi");
		assertNull(field(R.id.contactus_edit_name).getError());
		assertTrue(field(R.id.contactus_edit_email).getError().toString().startsWith("please enter valid email"));
		// Gives a wrongly started send time to land: 200 ms of looper time and then 200 ms of real
		// time, as requests reach the server outside the looper's clock.
		idle(200);
		Thread.sleep(200);
		assertEquals(before, server.requests.size());
	}

	@Test
	public void refusedMessageToastsTheReasonAndKeepsTheForm() throws Exception {
		// With zoo 2 unknown to the server, the request is refused, the reason comes back as a
		// toast and the form keeps its text.
		InfoApi.contactZoos.remove("2");
		fill("Ani", "ani@mail.example", "Hello", "Hi");
		waitFor(() -> "Unknown zoo".equals(ShadowToast.getTextOfLatestToast()));
		assertTrue(InfoApi.messages.isEmpty());
		assertEquals("Hi", field(R.id.contactus_edit_message).getText().toString());
	}

	@Test
	public void failedConnectionToastsTheConnectionMessage() throws Exception {
		// A gateway that cannot reach the zoo's server answers with its own error page.
		server.route("doSendEmail.php", request -> new StubServer.Reply(502, "text/html",
				"<html>Bad Gateway</html>".getBytes(StandardCharsets.UTF_8)));
		// A 502 with an HTML body ends in the connection toast, and the form is kept.
		fill("Ani", "ani@mail.example", "Hello", "Hi");
		waitFor(() -> "Unable to connect to the Internet".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("Hi", field(R.id.contactus_edit_message).getText().toString());
	}

	@Test
	public void leavingBeforeTheReplyIsNoCrash() throws Exception {
		// Zoo 2 is removed so that a handled reply would toast; any toast after leaving would show
		// the reply reached the gone tab.
		InfoApi.contactZoos.remove("2");
		fill("Ani", "ani@mail.example", "Hello", "Hi");
		// The visitor goes to the home page before the reply comes.
		activity.selectItem(0);
		// Runs the switch to the home page at once, before the request is answered.
		activity.getSupportFragmentManager().executePendingTransactions();
		// Waits until the request has reached the server, then runs the looper about half a second
		// longer (20 × 25 ms) so the reply can arrive after the tab is gone.
		waitFor(() -> server.last("doSendEmail.php") != null);
		for (int i = 0; i < 20; i++) {
			idle(0);
			Thread.sleep(25);
		}
		// No toast at all: the refused reply is not shown once the tab has left.
		assertNull(ShadowToast.getTextOfLatestToast());
	}
}
