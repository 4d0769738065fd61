/*
 * Robolectric tests of the R2GM ticket screen against a local GmTicketServer started for each
 * test. Helpers open the screen for a uid, tap views past the click debounce, fill the form, run
 * the Android side until a condition holds, and create PNG files to attach. The tests cover
 * sending a ticket from the demo, each validation message and a failed send, and attaching and
 * uploading images. They also cover the ticket list and details, the FAQ link, and whether the
 * server accepts a request sent without a key parameter.
 */
package com.evrania.gm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.evrania.ccl.R;
import com.evrania.gm.config.GMConstants;
import com.evrania.gm.entity.AttachedImage;
import com.evrania.gm.request.SendAttachedImageRequest;
import com.evrania.gm.request.SendTicketRequest;
import com.evrania.gm.response.SendTicketResponse;
import com.evrania.gm.utils.GMNetworkImpl;
import com.evrania.sdk.common.support.DeviceUtils;
import com.evrania.stubs.GmTicketServer;
import com.evrania.stubs.StubServer;
import com.zalvovia.sdkconnector.AndroidPart;
import com.zalvovia.sdkconnector.Gallery;

import androidx.test.platform.app.InstrumentationRegistry;

import org.apache.http.NameValuePair;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class R2GMTest {

	/**
	 * Fresh ticket server of the current test; its tickets list is what the assertions read.
	 */
	GmTicketServer server;
	/**
	 * The R2GM activity on top after the last open or launch; view looks ids up in it.
	 */
	R2GM gm;

	@Before
	public void setUp() {
		// A new server for each test, with external storage reported as mounted.
		server = GmTicketServer.start();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private void open(String uid) {
		// settle runs pending work so the launched activity is on top before it is taken.
		R2GM.launch(RuntimeEnvironment.getApplication(), "6734", uid, uid);
		AndroidPart.settle();
		gm = (R2GM) AndroidPart.top();
	}

	private <T extends View> T view(int id) {
		return (T) gm.findViewById(id);
	}

	/** A tap as a player makes it, more than 2 s after the last one. */
	private void tap(int id) throws Exception {
		// Zeroing the static lastCallTime through reflection makes the last call look long past,
		// so the click is not dropped as a repeat.
		Field last = DeviceUtils.class.getDeclaredField("lastCallTime");
		last.setAccessible(true);
		last.setLong(null, 0L);
		view(id).performClick();
	}

	/**
	 * Finds the type button by its label among the option rows; returns null when no label
	 * matches.
	 */
	private Button typeButton(String label) {
		LinearLayout types = view(R.id.r2_gm_send_ticket_types_ll);
		for (int i = 0; i < types.getChildCount(); i++) {
			Button b = types.getChildAt(i).findViewById(R.id.r2_gm_ticket_type_option_bt);
			if (b.getText().toString().equals(label)) {
				return b;
			}
		}
		return null;
	}

	private void fill(String subject, String message, String email) {
		((TextView) view(R.id.r2_gm_send_ticket_subject_et)).setText(subject);
		((TextView) view(R.id.r2_gm_send_ticket_message_et)).setText(message);
		((TextView) view(R.id.r2_gm_send_ticket_email_et)).setText(email);
	}

	/** Runs Android's part until the condition holds, however long the local server takes (10 s at most). */
	private static void await(BooleanSupplier condition) {
		AndroidPart.runUntil(condition, 10000);
	}

	private String toastAfterSubmit() throws Exception {
		// Clearing old toasts first keeps a message from an earlier submit from being taken as
		// this one's.
		ShadowToast.reset();
		tap(R.id.r2_gm_send_ticket_submit_rl);
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private String picture(String name) throws Exception {
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		// A 300 by 200 RGB image of default black pixels, written as PNG into the app cache so the
		// screen can load it.
		ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", f);
		return f.getAbsolutePath();
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private static int color(View v) {
		// Reads the fill color of the background's current state, which differs between selected
		// and unselected type buttons.
		return ((GradientDrawable) v.getBackground().getCurrent()).getColor().getDefaultColor();
	}

	@Test
	public void sendTicketFromDemo() throws Exception {
		Activity demo = AndroidPart.launch(Demo.class);
		// The demo's root view holds a row whose third child opens the GM screen.
		ViewGroup screen = (ViewGroup) ((ViewGroup) demo.findViewById(android.R.id.content)).getChildAt(0);
		((ViewGroup) screen.getChildAt(0)).getChildAt(2).performClick();
		AndroidPart.settle();
		gm = (R2GM) AndroidPart.top();
		// The demo's user id, 7788, becomes the screen's userId.
		assertEquals("7788", gm.userId);

		Button account = typeButton("Account"), game = typeButton("Game");
		// Four ticket types are offered, and selecting one deselects the other, which keeps a
		// different background color.
		assertEquals(4, ((LinearLayout) view(R.id.r2_gm_send_ticket_types_ll)).getChildCount());
		game.performClick();
		assertTrue(game.isSelected());
		assertFalse(account.isSelected());
		assertTrue(color(game) != color(account));

		fill("Lost gems", "My gems & coins are gone", "player@mail.example");
		int before = server.tickets().size();
		tap(R.id.r2_gm_send_ticket_submit_rl);
		// While the send runs, the progress image replaces the submit label.
		assertEquals(View.VISIBLE, view(R.id.r2_gm_send_ticket_progress_iv).getVisibility());
		assertEquals(View.GONE, view(R.id.r2_gm_send_ticket_submit_tv).getVisibility());
		await(() -> ShadowToast.getTextOfLatestToast() != null);
		assertEquals("Your ticket has been sent.", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, view(R.id.r2_gm_send_ticket_progress_iv).getVisibility());

		List<GmTicketServer.Ticket> tickets = server.tickets();
		assertEquals(before + 1, tickets.size());
		GmTicketServer.Ticket t = tickets.get(tickets.size() - 1);
		// Pins every field of the stored ticket. These are the game and server ids, uid and
		// account both 7788, category 7 for the Game type, the texts with & kept, the e-mail, and
		// is_last 1 for a ticket without images.
		assertEquals("318|6734|7788|7788|7|Lost gems|My gems & coins are gone|player@mail.example|1",
				String.join("|", t.fields.get("game_id"), t.fields.get("server_id"), t.fields.get("uid"),
						t.fields.get("account"), t.fields.get("category"), t.fields.get("subject"),
						t.fields.get("message"), t.fields.get("email"), t.fields.get("is_last")));
	}

	@Test
	public void eachCheckAndAFailedSendShowItsToast() throws Exception {
		open("u-checks");
		// The checks fire in this order: subject, message, e-mail present, e-mail with both a
		// local part and a domain, then the Billing type's screenshot rule.
		assertEquals("Please enter a subject.", toastAfterSubmit());
		fill("s", "", "");
		assertEquals("Please describe your problem.", toastAfterSubmit());
		fill("s", "m", "");
		assertEquals("Please enter your e-mail address.", toastAfterSubmit());
		fill("s", "m", "player@");
		assertEquals("Please enter a valid e-mail address.", toastAfterSubmit());
		fill("s", "m", "@mail.example");
		assertEquals("Please enter a valid e-mail address.", toastAfterSubmit());
		fill("s", "m", "p@mail.example");
		typeButton("Billing").performClick();
		assertEquals("Please attach a screenshot of the purchase.", toastAfterSubmit());
		// None of the rejected submits reached the server.
		for (GmTicketServer.Ticket t : server.tickets()) {
			assertFalse("u-checks".equals(t.fields.get("uid")));
		}

		// Rules needs no screenshot, so this submit reaches the network, where the stub answers
		// 503.
		typeButton("Rules").performClick();
		StubServer.start().route(GmTicketServer.HOST, e -> StubServer.respond(e, 503, "down"));
		try {
			assertEquals("The network is unavailable or the server did not respond.", toastAfterSubmit());
		} finally {
			// Routes the host back to the ticket server even when the assertion fails.
			StubServer.start().route(GmTicketServer.HOST, server);
		}
		// After the failure the submit label is shown again.
		assertEquals(View.VISIBLE, view(R.id.r2_gm_send_ticket_submit_tv).getVisibility());
	}

	@Test
	public void attachedImagesAreShownRemovedAndUploaded() throws Exception {
		open("u-images");
		LinearLayout attached = view(R.id.r2_gm_attached_iv_container_ll);
		for (int i = 0; i < 3; i++) {
			tap(R.id.r2_gm_send_ticket_add_iv);
			ShadowActivity.IntentForResult pick = shadowOf(gm).peekNextStartedActivityForResult();
			assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
			assertEquals("image/*", pick.intent.getType());
			// Each pick returns a content uri of a new picture; the thumbnail is added
			// asynchronously, so the loop waits for the new child.
			shadowOf(gm).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Gallery.uri(picture(i + ".png"))));
			final int n = i + 1;
			await(() -> attached.getChildCount() == n);
			assertEquals(n, attached.getChildCount());
		}
		AndroidPart.settle();
		tap(R.id.r2_gm_send_ticket_add_iv);
		// With three images attached another tap starts no picker, so three is the limit.
		assertNull(shadowOf(gm).peekNextStartedActivityForResult());

		AttachedImage removed = (AttachedImage) attached.getChildAt(1);
		File removedFile = new File(removed.getProcessedFilePath());
		assertTrue(removedFile.exists());
		assertNotNull(((ImageView) removed.findViewById(R.id.r2_gm_attached_iv)).getDrawable());
		// Deleting the middle image removes both its view and its processed file.
		removed.findViewById(R.id.r2_gm_attached_iv_delete).performClick();
		assertEquals(2, attached.getChildCount());
		assertFalse(removedFile.exists());

		List<File> kept = new ArrayList<File>();
		for (int i = 0; i < 2; i++) {
			kept.add(new File(((AttachedImage) attached.getChildAt(i)).getProcessedFilePath()));
		}
		typeButton("Billing").performClick();
		fill("Payment", "Paid but got nothing", "p@mail.example");
		assertEquals("Your ticket has been sent.", toastAfterSubmit());
		// A sent ticket clears the attachments; is_last is 0 because its images follow as separate
		// uploads.
		assertEquals(0, attached.getChildCount());
		List<GmTicketServer.Ticket> tickets = server.tickets();
		GmTicketServer.Ticket t = tickets.get(tickets.size() - 1);
		assertEquals("0", t.fields.get("is_last"));
		// Uploads finish after the toast, so the test waits for both images and for the deletion
		// of the last processed file. Only the second image is marked last, the names match the
		// processed files, and both files are gone afterwards.
		await(() -> t.images.size() == 2 && !kept.get(1).exists());
		assertEquals(2, t.images.size());
		assertFalse(t.images.get(0).isLast);
		assertTrue(t.images.get(1).isLast);
		assertEquals(kept.get(0).getName(), t.images.get(0).name);
		assertFalse(kept.get(0).exists() || kept.get(1).exists());
	}

	/** Two tickets of uid, the later one with an image and replies from the GM and the player. */
	private void ticketsOf(String uid) throws Exception {
		// The tickets are created through the request classes directly; category 12 later shows as
		// Account and 4 as Billing.
		new SendTicketRequest("318", "6734", uid, "12", uid, "p@mail.example", "Older", "first", false).execute();
		SendTicketResponse r = new SendTicketRequest("318", "6734", uid, "4", uid, "p@mail.example", "Newer",
				"second", true).execute();
		new SendAttachedImageRequest(r.ticketId, picture("sent.png"), true).execute();
		// Adds a GM reply and a player reply to the newer ticket.
		server.reply(String.valueOf(r.ticketId), "We refunded you");
		server.playerReply(String.valueOf(r.ticketId), "Thanks");
	}

	private ListView openList() throws Exception {
		tap(R.id.r2_gm_send_ticket_check_tv);
		AndroidPart.settle();
		ListView lv = view(R.id.r2_gm_show_ticket_lv);
		// The list fills in after a server round trip, so the helper waits for both rows.
		await(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 2);
		return lv;
	}

	@Test
	public void ticketListShowsTheRowsAndCloses() throws Exception {
		ticketsOf("u-list");
		open("u-list");
		ListView lv = openList();
		assertEquals(2, lv.getAdapter().getCount());
		// Row 1 is the older ticket, so the list puts the newest first; the fields carry Time:,
		// Subject: and Message: prefixes.
		View row = ((BaseAdapter) lv.getAdapter()).getView(1, null, lv);
		assertTrue(((TextView) row.findViewById(R.id.r2_gm_ticket_time_tv)).getText().toString()
				.matches("Time:\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		assertEquals("Account", ((TextView) row.findViewById(R.id.r2_gm_ticket_type_bt)).getText().toString());
		assertEquals("Subject:Older", ((TextView) row.findViewById(R.id.r2_gm_ticket_subject_tv)).getText().toString());
		assertEquals("Message:first", ((TextView) row.findViewById(R.id.r2_gm_ticket_message_tv)).getText().toString());

		// The close icon replaces the list with the send form.
		tap(R.id.r2_gm_show_ticket_delete_iv);
		AndroidPart.settle();
		assertNotNull(view(R.id.r2_gm_send_ticket_submit_rl));
		assertNull(view(R.id.r2_gm_show_ticket_lv));
	}

	@Test
	public void ticketDetailsShowImagesAndReplies() throws Exception {
		ticketsOf("u-details");
		open("u-details");
		ListView lv = openList();
		lv.performItemClick(null, 0, 0);
		AndroidPart.settle();
		assertEquals("Subject:Newer", text(R.id.r2_gm_show_details_subject_tv));
		assertEquals("Message:second", text(R.id.r2_gm_show_details_message_tv));
		assertEquals("Billing", text(R.id.r2_gm_show_details_type_bt));
		LinearLayout images = view(R.id.r2_gm_show_ticket_details_attached_images_container_ll);
		assertEquals(1, images.getChildCount());
		ImageView image = images.getChildAt(0).findViewById(R.id.r2_gm_details_attached_iv);
		await(() -> image.getDrawable() != null);
		assertNotNull(image.getDrawable());
		String replies = text(R.id.r2_gm_show_details_resp_message_tv);
		// Replies appear in the order they were added, each as a time line, then a GM: or ME:
		// line, then two blank lines.
		assertTrue(replies, replies.matches("(?s)Time:.*\nGM:We refunded you\n\n\nTime:.*\nME:Thanks\n\n\n"));
		assertEquals("To reply, please send a new ticket.", text(R.id.r2_gm_show_details_to_reply_hint_tv));

		// Closing the details returns to the list, where item 1 is the older ticket with no
		// replies.
		tap(R.id.r2_gm_show_details_delete_iv);
		AndroidPart.settle();
		((ListView) view(R.id.r2_gm_show_ticket_lv)).performItemClick(null, 1, 1);
		AndroidPart.settle();
		assertEquals("Subject:Older", text(R.id.r2_gm_show_details_subject_tv));
		assertEquals("No reply yet. We will answer as soon as possible.", text(R.id.r2_gm_show_details_resp_message_tv));

		// the system recreates the screen with the details on it (a rotation)
		Bundle state = new Bundle();
		// After being recreated from saved state, the screen opens on the send form, not on the
		// details.
		InstrumentationRegistry.getInstrumentation().callActivityOnSaveInstanceState(gm, state);
		gm = Robolectric.buildActivity(R2GM.class, gm.getIntent()).setup(state).get();
		AndroidPart.settle();
		assertNotNull(view(R.id.r2_gm_send_ticket_submit_rl));
	}

	@Test
	public void faqLinkOpensTheBrowserOnlyWhenConfigured() throws Exception {
		open("u-faq");
		assertEquals(View.VISIBLE, view(R.id.r2_gm_send_ticket_faq_tv).getVisibility());
		assertEquals("FAQ >", text(R.id.r2_gm_send_ticket_faq_tv));
		tap(R.id.r2_gm_send_ticket_faq_tv);
		Intent browser = shadowOf(gm).peekNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		// The link opens a browser view intent for the configured FAQ address.
		assertEquals("http://www.gm-service.example/faq", browser.getDataString());
		gm.finish();
		AndroidPart.settle();

		// Removing the r2_gm_faq_url meta-data and opening a fresh screen hides the link.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo("com.evrania.ccl").applicationInfo.metaData.remove("r2_gm_faq_url");
		open("u-faq");
		assertEquals(View.GONE, view(R.id.r2_gm_send_ticket_faq_tv).getVisibility());
	}

	@Test
	public void theServerAcceptsTheSignTheSdkComputesWithoutSendingTheKey() throws Exception {
		List<NameValuePair> params = new SendTicketRequest("318", "1", "u-sign", "7", "a", "p@mail.example",
				"a b&c=d", "m+n%", false).toHttpParams();
		for (NameValuePair p : params) {
			// No request parameter is named key, yet the server accepts the post; the subject and
			// message contain &, =, + and % to exercise encoding.
			assertFalse("key".equals(p.getName()));
		}
		assertTrue(new SendTicketResponse(GMNetworkImpl.doHttpPostRequest(
				GMConstants.GM_URL, params)).state);
	}
}
