/*
 * Tests the browser activity. It loads the address from its extras or its intent data, shows the
 * given title, drives its back, forward, refresh and close buttons against the WebView, and hands
 * tel: links to another app. A second test checks that the browser fragment shown from the side
 * menu does the same for the account page. Every address is appended to the page root that setUp
 * reads from the same settings key the app uses, so the test addresses match what the screens
 * compute.
 */
package com.zenroro.abc01.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.zenroro.abc01.R;
import com.zenroro.abc01.http.ServiceManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The in-app browser screen and the side menu's account page load the address they are given. */
@RunWith(RobolectricTestRunner.class)
public class WebBrowserTest {
	/**
	 * Page root read in setUp; each test builds its addresses on it, e.g. pages + "About.aspx".
	 */
	private String pages;

	@Before
	public void setUp() {
		// the pages' address as SettingsFragment and MainActivity take it from the settings file
		pages = ServiceManager.getServerAddress("web.page.url", null);
	}

	@Test
	public void activityButtonsNavigateReloadAndCloseOrOpenOutside() {
		String about = pages + "About.aspx", labels = pages + "LabelList.aspx?userid=u1";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebBrowserActivity.class)
				.putExtra(WebBrowserActivity.EXTRA_URL, about)
				.putExtra(WebBrowserActivity.EXTRA_MODE, WebBrowserActivity.Mode.MODE_SHARE)
				.putExtra(WebBrowserActivity.EXTRA_TITLE, "关于");
		// setup() runs create, start and resume, so the initial load has already happened when the
		// shadow is read.
		WebBrowserActivity browser = Robolectric.buildActivity(WebBrowserActivity.class, intent).setup().get();
		WebView web = browser.findViewById(R.id.webbrowser_webview);
		ShadowWebView shadow = shadowOf(web);
		assertEquals(about, shadow.getLastLoadedUrl());
		assertEquals("关于", ((TextView) browser.findViewById(R.id.header_title)).getText().toString());
		View back = browser.findViewById(R.id.webbrowser_back), forward = browser.findViewById(R.id.webbrowser_forward);
		assertFalse(back.isEnabled());

		// a link in the page opens inside the browser; once loaded, back is offered
		// (Robolectric's WebView keeps no history of its own: the test adds the pages it shows)
		shadow.pushEntryToHistory(about);
		// Fires the page-finished callbacks on the client the activity registered, as a real load
		// would, before a link inside the page is followed.
		shadow.performSuccessfulPageLoadClientCallbacks();
		shadow.getWebViewClient().shouldOverrideUrlLoading(web, labels);
		shadow.pushEntryToHistory(labels);
		// Draining the main looper lets any work posted by the callbacks run before the buttons'
		// enabled state is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(labels, web.getUrl());
		assertTrue(back.isEnabled());
		assertFalse(forward.isEnabled());

		back.performClick();
		assertEquals(about, web.getUrl());
		forward.performClick();
		assertEquals(labels, web.getUrl());
		browser.findViewById(R.id.webbrowser_refresh).performClick();
		// A reload leaves the URL unchanged, so refresh is checked through the shadow's invocation
		// count.
		assertEquals(1, shadow.getReloadInvocations());

		// a phone link is handed to the phone app; the page stays
		shadow.getWebViewClient().shouldOverrideUrlLoading(web, "tel:10086");
		// The tel: URI arrives unchanged as the started intent's data, and the WebView keeps the
		// labels page.
		assertEquals(Uri.parse("tel:10086"), shadowOf(browser).getNextStartedActivity().getData());
		assertEquals(labels, web.getUrl());

		// share mode: close hands the page to an outside browser and stays
		browser.findViewById(R.id.webbrowser_close).performClick();
		Intent outside = shadowOf(browser).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, outside.getAction());
		assertEquals(Uri.parse(labels), outside.getData());
		// The activity is not finishing, which is what separates share mode from the close-mode
		// screen below.
		assertFalse(browser.isFinishing());

		// close mode (the default): close leaves the screen
		WebBrowserActivity plain = Robolectric.buildActivity(WebBrowserActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse(about))).setup().get();
		assertEquals(about, shadowOf((WebView) plain.findViewById(R.id.webbrowser_webview)).getLastLoadedUrl());
		plain.findViewById(R.id.webbrowser_close).performClick();
		assertTrue(plain.isFinishing());
	}

	@Test
	public void accountPageFragmentLoadsItsAddress() {
		MenuHost host = Robolectric.buildActivity(MenuHost.class).setup().get();
		String accounts = pages + "AccountList.aspx?userid=u1";
		Intent intent = new Intent(host, WebBrowserFragment.class);
		intent.putExtra("url", accounts);
		intent.putExtra("bannerTitle", "账户管理");
		// The intent carries the fragment class as its component and the url and bannerTitle
		// extras, in the form the side menu passes them.
		host.helper.switchFragment("menu_account", intent);
		// Fragment transactions are committed asynchronously; executing them now makes the
		// fragment's WebView and banner exist before findViewById.
		host.getSupportFragmentManager().executePendingTransactions();
		WebView web = host.findViewById(R.id.webbrowser_webview);
		assertEquals(accounts, shadowOf(web).getLastLoadedUrl());
		assertEquals("账户管理", ((TextView) host.findViewById(R.id.banner_title_text)).getText().toString());
		host.findViewById(R.id.webbrowser_refresh).performClick();
		assertEquals(1, shadowOf(web).getReloadInvocations());
	}
}
