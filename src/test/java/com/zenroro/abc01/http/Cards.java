/*
 * Builds a RegInfo ready for card binding: it asks ServiceManager for a verify code, then fills in
 * the code StubServer last issued and the PIN masked for the shuffled keyboard.
 */
package com.zenroro.abc01.http;

import com.zenroro.abc01.bean.RegInfo;
import com.zenroro.abc01.bean.StringServiceCallback;
import com.zenroro.abc01.stubserver.StubServer;

/** Binding a card on the server stand-in as PhoneVerifyActivity does, for tests that need a bound card. */
public final class Cards {
	private Cards() {
	}

	/**
	 * A RegInfo after GetVerifyCode: the code the stand-in sent, and the card password as the shuffled
	 * keyboard sends it (each digit's place in the keyboard order).
	 */
	public static RegInfo verified(String userId, String card, String holder, String tel, String pin) throws Exception {
		StringServiceCallback sent = ServiceManager.GetVerifyCode(userId, card, holder, tel);
		RegInfo reg = new RegInfo();
		reg.setUserId(userId);
		reg.setAccount(card);
		reg.setAccount_name(holder);
		reg.setTel_no(tel);
		reg.setKeyboard_ref_no(sent.getKeyboard_ref_no());
		reg.setVerify_code(StubServer.lastVerifyCode());
		// Each PIN digit becomes its indexOf position in the keyboard order returned with the
		// code. With order "9876543210", the PIN "123456" masks to "876543". A digit missing from
		// the order adds "-1".
		String masked = "";
		for (char c : pin.toCharArray()) {
			masked += sent.getKeyboard_order().indexOf(c);
		}
		reg.setPassword(masked);
		return reg;
	}
}
