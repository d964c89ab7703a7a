/*
 * Runs the date, money, string and byte helpers on concrete inputs. It reads one key that the
 * properties resource holds and one that it lacks. It also checks the code, message and cause
 * carried by the framework exceptions.
 */
package com.zenroro.lib.framework.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import com.ixnelio.framework.kit.DateKit;
import com.zenroro.lib.framework.clientsocket.SocketException;
import com.zenroro.lib.framework.exception.CommException;
import com.zenroro.lib.framework.exception.FrameException;

import java.io.IOException;
import java.util.Arrays;

import org.junit.Test;

/** Date, money, string and byte helpers, the settings file and the exceptions, on real input. */
public class LibUtilTest {

	@Test
	public void datesConvertAndCount() throws Exception {
		// 20240131 plus one month is clamped to the month's last day, 2024-02-29.
		assertEquals("2024-02-29", DateUtil.dateToString(DateUtil.getEndDateByMonths(DateUtil.numberToDate("20240131"), 1)));
		// 31 days to 20240131, 60 to 20240229 and 61 to 20240301; the later date is passed first.
		assertEquals(61, DateUtil.getDaysBetween(DateUtil.numberToDate("20240301"), DateUtil.numberToDate("20231231")));
		// 20240110 to 20240315 is two months and five days, which counts as 3.
		assertEquals(3, DateUtil.getMonthsBetween(DateUtil.numberToDate("20240110"), DateUtil.numberToDate("20240315")));
		// With 30-day months, one month plus 15 days gives 30 + 15 = 45.
		assertEquals(45, DateUtil.getDaysBetween30(DateUtil.numberToDate("20240110"), DateUtil.numberToDate("20240225")));
		// the later date first counts the same
		assertEquals(3, DateUtil.getMonthsBetween(DateUtil.numberToDate("20240315"), DateUtil.numberToDate("20240110")));
		assertEquals(45, DateUtil.getDaysBetween30(DateUtil.numberToDate("20240225"), DateUtil.numberToDate("20240110")));
		assertEquals("2024-03-01", DateKit.format(DateKit.parse("20240301", DateKit.YMD), DateKit.YMD_DASH));
		// Text that does not fit the pattern gives null rather than an exception.
		assertNull(DateKit.parse("March", DateKit.YMD));
		try {
			DateUtil.stringToDate("2024/03/01");
			fail();
		} catch (FrameException e) {
			assertEquals("0002", e.getErrCode());
		}
	}

	@Test
	public void moneyStringsAndBytes() throws Exception {
		// The argument is in cents, so 123456 is 1,234.56.
		assertEquals("1,234.56", DataFormat.doubleToCurrencyLA(123456));
		assertEquals(123456, DataFormat.currencyToDouble("1,234.56"), 1e-6);
		assertEquals("壹仟贰佰叁拾肆圆伍角陆分", DataFormat.currencyToChineseCurrency("1,234.56"));
		// 1000000005 cents is ten million yuan and five cents, and the empty jiao place is read as
		// 零.
		assertEquals("壹仟万圆零伍分", DataFormat.currencyToChineseCurrency(1000000005d));
		// 1200000000000 cents is 120 亿 yuan, and the text ends in 整 because no cents remain.
		assertEquals("壹佰贰拾亿圆整", DataFormat.currencyToChineseCurrency(1200000000000d));
		// With 29 cents and no yuan, no yuan part is written.
		assertEquals("贰角玖分", DataFormat.currencyToChineseCurrency(DataFormat.currencyToDouble("0.29")));
		// Five integer digits and two decimals, zero-filled on the left.
		assertEquals("00012.50", DataFormat.dblRightAlign(12.5, 5, 2));
		// Empty items between commas are kept, but the trailing one is not.
		assertEquals(Arrays.asList("a", "", "b"), StringUtil.stringToList("a,,b,"));
		// Trimmed first, then padded with zeros to five characters.
		assertEquals("00042", StringUtil.prefixString(" 42 ", '0', 5));
		// Each Chinese character counts as two bytes, so two of them fill four bytes and two
		// spaces make six.
		assertEquals("记账  ", StringUtil.BytesLeftAlign("记账", 6));
		// longer text is cut to whole characters within the bytes
		assertEquals("记账 ", StringUtil.BytesLeftAlign("记账本", 5));
		// Cut to two characters, then padded with one space on the left.
		assertEquals(" 记账", StringUtil.BytesRightAlign("记账本", 5));
		assertEquals(5, DataFormat.BytesLeftAlign("记账本", 5).getBytes().length);
		assertEquals("记账", StringUtil.bytesToString("记账".getBytes("GBK")));
		// Only the first two bytes are converted, each into two lower-case hex digits.
		assertEquals("ff0a", ByteUtil.bytesToHexString(new byte[] { (byte) 0xff, 10, 7 }, 2));
		byte[] dst = new byte[4];
		// Copies 3 bytes into dst from offset 1 and returns the end position, 1 + 3 = 4.
		assertEquals(4, ByteUtil.putBytes(new byte[] { 1, 2, 3 }, dst, 1, 3));
		assertEquals("[0, 1, 2, 3]", Arrays.toString(dst));
	}

	@Test
	public void propertiesFileGivesValueOrDefault() throws IOException {
		// A key present in the named resource gives its value, and a key it lacks gives the
		// supplied default.
		assertEquals("http://127.0.0.1:8080/version.xml",
				CommonUtil.getProperty("lib-util-test.properties", "update.server.url", ""));
		assertEquals("none", CommonUtil.getProperty("lib-util-test.properties", "app.service.url", "none"));
	}

	@Test
	public void exceptionsCarryCodeMessageAndCause() {
		// The message comes first, followed by the code in brackets.
		assertEquals("日期格式错误 错误代码：[0002]", new FrameException("0002", "日期格式错误").toString());
		IOException io = new IOException("reset");
		CommException comm = new CommException("0414", io);
		assertSame(io, comm.getCause());
		assertEquals("0414", comm.getErrCode());
		assertEquals("GD0008", new SocketException("GD0008").getErrCode());
	}
}
