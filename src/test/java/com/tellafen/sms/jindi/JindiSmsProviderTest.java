/*
 * Tests the modem classes over a pseudo-terminal. socat links target/COMT to a pty and runs the
 * GsmModem program behind it; that program answers AT commands and appends each sent message as
 * "receiver: text" to target/modem.txt. Each test gets a fresh JindiSmsProvider, stopped
 * afterwards, and reads that file back.
 */
package com.tellafen.sms.jindi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.tellafen.sms.MessageStatus;
import com.tellafen.sms.ShortMessage;
import com.tellafen.sms.SmsException;
import com.tellafen.sms.SmsStatus;
import com.tellafen.sms.test.SendMessage;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the modem jobs against the modem stand-in behind a pseudo-terminal, started as the README
 * does.
 */
public class JindiSmsProviderTest {
	private static final String PORT = "target/COMT";
	/**
	 * The manufacture and model values reach SerialModemGateway, which ignores them and asks the
	 * modem.
	 */
	private static final String CONFIG = "id=jindi;port=" + PORT + ";baudrate=115200;manufacture=tellafen;model=M1206B";
	private static File received = new File("target/modem.txt");
	private static Process modem;
	private JindiSmsProvider provider = new JindiSmsProvider();
	private BlockingQueue<ShortMessage> notified = new LinkedBlockingQueue<ShortMessage>();

	@BeforeClass
	public static void startModem() throws Exception {
		// GsmModem appends, so an old file could satisfy the contains checks.
		received.delete();
		modem = new ProcessBuilder("socat", "pty,raw,echo=0,link=" + PORT,
				"EXEC:" + System.getProperty("java.home") + "/bin/java stubs/GsmModem.java " + received).inheritIO().start();
		// Waits up to 10 s for socat to create the link.
		for (int i = 0; i < 100 && !new File(PORT).exists(); i++)
			Thread.sleep(100);
		// Names the pty path as a serial port for RXTX to list.
		System.setProperty("gnu.io.rxtx.SerialPorts", PORT);
	}

	@AfterClass
	public static void stopModem() {
		modem.destroy();
	}

	@After
	public void stop() {
		// Frees the port for the next test; stop does nothing when not started.
		provider.stop();
	}

	private static List<String> received() throws Exception {
		return Files.readAllLines(received.toPath(), StandardCharsets.UTF_8);
	}

	@Test
	public void getJindiDeviceReadsTheModemAndRefusesAPortWithNone() throws Exception {
		JindiSmsDevice device = new JindiDeviceManager().getJindiDevice("port=" + PORT + ";baudrate=115200");
		// GsmModem answers AT+CGMI and AT+CGMM with these names.
		assertEquals("STANDIN", device.getManufacturer());
		assertEquals("GSM-MODEM-1", device.getModel());
		try {
			// An unknown port makes startGateway throw, which getJindiDevice wraps as
			// SmsException.
			new JindiDeviceManager().getJindiDevice("port=target/NOMODEM;baudrate=115200");
			fail("a port with no modem gave a device");
		} catch (SmsException e) {
		}
	}

	@Test
	public void startAndStopLeaveTheirStatusAndAFailedStartLeavesStoped() throws Exception {
		provider.start(CONFIG, new AsyncProcess());
		assertEquals(SmsStatus.STARTED, provider.getStatus());
		provider.stop();
		assertEquals(SmsStatus.STOPED, provider.getStatus());
		try {
			provider.start("port=target/NOMODEM;baudrate=115200", new AsyncProcess());
			fail("started with no modem");
		} catch (SmsException e) {
			assertEquals(SmsStatus.STOPED, provider.getStatus());
		}
	}

	@Test
	public void sendMessageDeliversTheChineseText() throws Exception {
		provider.start(CONFIG, new AsyncProcess());
		// The text goes out as UCS2 hex and GsmModem decodes it back, so the file holds the
		// Chinese text.
		assertTrue(provider.sendMessage(new ShortMessage("13800000000", "测试用户", "短信猫发短信成功了!")));
		assertTrue(received().contains("13800000000: 短信猫发短信成功了!"));
	}

	@Test
	public void sendMessageAsyncNotifiesSent() throws Exception {
		provider.start(CONFIG, notified::add);
		provider.sendMessageAsync(new ShortMessage("13800000001", "测试用户", "异步"));
		// A timeout gives null, and the test then fails on getMessageStatus.
		assertEquals(MessageStatus.SENT, notified.poll(30, TimeUnit.SECONDS).getMessageStatus());
	}

	@Test
	public void getDeviceStatusGivesTheSignal() throws Exception {
		provider.start(CONFIG, new AsyncProcess());
		// GsmModem answers "+CSQ: 20,99"; the gateway keeps 20 and scales it by 100/31 in integer
		// arithmetic: 2000 / 31 = 64.
		assertEquals(20 * 100 / 31, provider.getDeviceStatus().getSignalLevel());
	}

	@Test
	public void sendMessageDoItSendsToTheModem() throws Exception {
		// Puts a single newline on standard input, so a console read by doIt finds a line instead
		// of blocking.
		System.setIn(new ByteArrayInputStream("\n".getBytes()));
		new SendMessage().doIt(PORT, 115200, "13900000000");
		assertTrue(received().contains("13900000000: 恭喜您，您的短信已发送成功"));
	}
}
