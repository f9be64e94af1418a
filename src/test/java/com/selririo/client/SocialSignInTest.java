package com.selririo.client;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;

import com.facebook.GraphRequest;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.HttpURLConnection;
import java.net.URL;

//Area B: linking social networks to the profile (B7) and Facebook sign-on (B8)
@RunWith(RobolectricTestRunner.class)
public class SocialSignInTest {
	//The user fills in the sign-in page the WebView shows and sends it; the page the server sends the WebView to,
	//handed to the app's WebViewClient as the WebView would (under Robolectric the WebView loads nothing)
	static void signIn(Device d, String id) throws Exception {
		WebView w = (WebView) d.view("social_network_web_view");
		HttpURLConnection c = (HttpURLConnection) new URL(shadowOf(w).getLastLoadedUrl() + "&id=" + id + "&ok=Continue").openConnection();
		c.setInstanceFollowRedirects(false);
		assertEquals(302, c.getResponseCode());
		shadowOf(w).getWebViewClient().onPageStarted(w, c.getHeaderField("Location"), null);
	}

	//B7 Twitter linked from the personal tab: the id shows on the tab and on the server
	@Test
	public void twitterLinkedFromPersonalTab() throws Exception {
		Device d = new Device("+15555550220");
		ProfileTest.signUp(d);
		d.type("basicFname", "Grace");
		d.press("basic_next_btn");
		d.waitFor(500);
		d.press("twitter");
		assertEquals(SocialLoginScreen.class, d.waitFor(200).getClass());
		signIn(d, "gracebird");
		assertTrue(d.screens.get(d.screens.size() - 1).isFinishing());
		assertEquals("gracebird", SelririoApp.getUser_2().getPersonalTwitterUserID());
		assertEquals("gracebird", ProfileTest.provision(d).getString("personalTwitterUserID"));
	}

	//B7 a network linked from the business tab is the business id, the personal one stays as it was
	@Test
	public void businessLinkKeepsPersonalId() throws Exception {
		Device d = new Device("+15555550221");
		ProfileTest.signUp(d);
		d.type("basicFname", "Biz");
		SelririoApp.getUser_2().setPersonalInstagramUserID("home.pics");
		SocialLoginScreen.setCurrentScreen(4);
		d.open(new Intent(d.app, SocialLoginScreen.class).putExtra("profiletype", "business").putExtra("socialtype", "instagram"));
		signIn(d, "work.pics");
		assertEquals("work.pics", SelririoApp.getUser_2().getBusinessInstagramUserID());
		assertEquals("home.pics", SelririoApp.getUser_2().getPersonalInstagramUserID());
	}

	//B7 accepting a card that lists the sender's Twitter: the accept screen loads /snconnect for that request and goes on
	@Test
	public void acceptedCardConnectsOnItsNetworks() throws Exception {
		Device d = new Device("+15555550223");
		InvitesTest.register(d, "Mia");
		String other = Device.registerOther("+15555550224", "Olga", "push-olga-sn");
		Device.call("/v1/updateprofile", "{\"authToken\":\"" + other + "\",\"personalTwitterUserID\":\"olgabird\"}");
		d.open(new Intent(d.app, SelriRioHome.class));
		Device.call("/v1/cr", "{\"requesterMobile\":\"" + other + "\",\"connectToMobile\":\"" + d.number
				+ "\",\"cType\":\"personal\",\"itSend\":[\"firstName\",\"basicCell\",\"personalTwitterUserID\"]}");
		android.app.Activity accept = InvitesTest.settle(d, 1000);
		assertEquals(InvitationToReciever.class, accept.getClass());
		d.press("download_next");
		assertEquals(Send_Back.class, InvitesTest.settle(d, 1000).getClass());
		WebView w = (WebView) accept.findViewById(R.id.social_network_connection_web_view);
		String url = shadowOf(w).getLastLoadedUrl();
		assertTrue(url, url.startsWith(Settings.URL_SOCIAL_NETWORK_CONNECTIVITY + "?social=Twitter&requestid="));
	}

	//B7 a personal card that lists the sender's LinkedIn, a network that personal connections don't use: accepting it
	//starts no other network's sign-in
	@Test
	public void personalCardWithLinkedInStartsNoOtherSignIn() throws Exception {
		Device d = new Device("+15555550225");
		InvitesTest.register(d, "Mia");
		Social_Invite.messageBody = "BEGIN:VCARD\nFN:Olga\nLABEL:Linkedin:olga\nEND:VCARD\n";
		Social_Invite.flag = "personal";
		android.app.Activity invite = d.open(new Intent(d.app, Social_Invite.class));
		d.press("accept_request");
		String url = shadowOf((WebView) invite.findViewById(R.id.social_network_connection_web_view)).getLastLoadedUrl();
		assertTrue(url, url == null || !url.contains("/google?"));
	}

	//B8 Facebook from the basic tab's coach mark fills the empty profile fields from the Facebook profile, and its picture
	//becomes the profile picture, shown to whom this user sends a request
	@Test
	public void facebookSignOnFillsProfile() throws Exception {
		Device d = new Device("+15555550222");
		ProfileTest.signUp(d);
		GraphRequest.profile = new JSONObject().put("id", "1815").put("name", "Ada King Lovelace").put("email", "ada@fb.example")
				.put("birthday", "12/10/1815");
		d.press("couchMarkFBText");
		d.waitFor(500);
		assertEquals(FacebookSingleSignon.class, d.screens.get(d.screens.size() - 1).getClass());
		d.waitFor(500);
		assertEquals("Ada", SelririoApp.getUser_2().getFirstName());
		assertEquals("Lovelace", SelririoApp.getUser_2().getLastName());
		assertEquals("Ada King Lovelace", SelririoApp.getUser_2().getPersonalFBUserID());
		assertEquals("12/10/1815", SelririoApp.getUser_2().getPersonalBirthdate());
		assertEquals(com.facebook.GraphServer.SIDE, ProfileTest.pictureShownTo("+15555550225").getWidth());
	}
}
