/*
 * Switches fragments in MenuHost by tag, each from an intent naming the fragment class. It checks
 * that the banner fragment shows its title and passes menu clicks to the host, and that the
 * intent's extras reach the fragment as arguments. Switching back must reuse the same instance
 * while hiding the other, and back must return to the previous one. After recreation, the restored
 * fragments keep their hidden states and are reused by the next switch.
 */
package com.zenroro.abc01.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.TextView;

import com.zenroro.abc01.R;
import com.zenroro.abc01.ui.MenuHost;
import com.zenroro.abc01.ui.ServiceFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** MainActivity's way of switching fragments (FragmentHelper + a BannerFragment), in a minimal host. */
@RunWith(RobolectricTestRunner.class)
public class FragmentHelperTest {

	/**
	 * Builds no view of its own; it serves only to receive the intent's extras as its arguments.
	 */
	public static class ArgsFragment extends Fragment {
	}

	@Test
	public void switchesOneInstancePerTagWithExtrasAndSurvivesRecreate() {
		ActivityController<MenuHost> controller = Robolectric.buildActivity(MenuHost.class).setup();
		MenuHost host = controller.get();

		host.switchTo("menu_service", new Intent(host, ServiceFragment.class));
		Fragment service = host.find("menu_service");
		View banner = service.getView();
		assertEquals("服务", ((TextView) banner.findViewById(R.id.banner_title_text)).getText().toString());
		// The banner's menu button is routed to the host, which counts the clicks.
		banner.findViewById(R.id.banner_menu_btn).performClick();
		assertEquals(1, host.menuClicks);

		Intent web = new Intent(host, ArgsFragment.class);
		web.putExtra("url", "http://127.0.0.1/page");
		host.switchTo("menu_account", web);
		Fragment account = host.find("menu_account");
		assertEquals("http://127.0.0.1/page", account.getArguments().getString("url"));
		assertTrue(service.isHidden());
		assertFalse(account.isHidden());

		// The same tag again shows the first instance rather than a new one.
		host.switchTo("menu_service", new Intent(host, ServiceFragment.class));
		assertSame(service, host.find("menu_service"));
		assertFalse(service.isHidden());
		assertTrue(account.isHidden());

		// Back undoes the last switch and shows the account page again.
		host.back();
		assertTrue(host.find("menu_service").isHidden());
		assertFalse(host.find("menu_account").isHidden());

		// after recreation only the fragment shown before is visible again
		controller.recreate();
		host = controller.get();
		service = host.find("menu_service");
		assertTrue(service.isHidden());
		assertFalse(host.find("menu_account").isHidden());
		// and the restored instances are the ones switched to
		host.switchTo("menu_service", new Intent(host, ServiceFragment.class));
		assertSame(service, host.find("menu_service"));
		assertFalse(service.isHidden());
		assertTrue(host.find("menu_account").isHidden());
	}
}
