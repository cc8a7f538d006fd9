package com.tellafen.sms.virtual;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tellafen.sms.MessageStatus;
import com.tellafen.sms.ShortMessage;
import com.tellafen.sms.SmsException;
import com.tellafen.sms.SmsStatus;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Tests VirtualSmsProvider, pointed by its config at a fresh temporary folder with
 * imitation=false. A send while stopped must fail. A send while started must write
 * sms/<sender>_<receiver>.txt with From, ReceiverNumber and Content lines. An asynchronous send
 * must reach the notification queue marked SENT.
 */
public class VirtualSmsProviderTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	private VirtualSmsProvider provider = new VirtualSmsProvider();
	private BlockingQueue<ShortMessage> notified = new LinkedBlockingQueue<ShortMessage>();

	private void start() {
		// The rule makes a new folder for each test, so files from one test never reach another.
		provider.start("location=" + folder.getRoot() + ";imitation=false", notified::add);
	}

	@After
	public void stop() {
		// Runs even after a test has stopped the provider itself, so a repeated stop must be
		// harmless.
		provider.stop();
	}

	@Test
	public void startAndStopLeaveTheirStatus() {
		assertEquals(SmsStatus.STOPED, provider.getStatus());
		start();
		assertEquals(SmsStatus.STARTED, provider.getStatus());
		provider.stop();
		assertEquals(SmsStatus.STOPED, provider.getStatus());
	}

	@Test
	public void sendMessageWritesItsFileOnlyWhenStartedAndInsideTheFolder() throws Exception {
		ShortMessage message = new ShortMessage("13000000000", "echobf", "Hello!!!");
		assertFalse(provider.sendMessage(message));
		start();
		assertTrue(provider.sendMessage(message));
		assertEquals(Arrays.asList("From: echobf", "ReceiverNumber: 13000000000", "Content: Hello!!!"),
				Files.readAllLines(new File(folder.getRoot(), "sms/echobf_13000000000.txt").toPath()));
		// A sender containing "../" must be refused and leave no file outside the sms folder.
		assertFalse(provider.sendMessage(new ShortMessage("13000000000", "../escape", "Hello!!!")));
		assertFalse(new File(folder.getRoot(), "escape_13000000000.txt").exists());
	}

	@Test
	public void sendMessageAsyncNotifiesSentOnlyWhenStarted() throws Exception {
		try {
			provider.sendMessageAsync(new ShortMessage("13100000000", "echobf", "HeHe!!!"));
			// Reached only if no SmsException was thrown.
			throw new AssertionError("sendMessageAsync accepted a message while stopped");
		} catch (SmsException e) {
		}
		start();
		provider.sendMessageAsync(new ShortMessage("13100000000", "echobf", "HeHe!!!"));
		// Waits up to 10 s for the sender thread; null would mean no notification came.
		ShortMessage message = notified.poll(10, TimeUnit.SECONDS);
		assertEquals("HeHe!!!", message.getContent());
		assertEquals(MessageStatus.SENT, message.getMessageStatus());
	}

	@Test
	public void sendVCodeWritesTheCode() throws Exception {
		start();
		// The verification code is expected as plain content, with no template around it.
		assertTrue(provider.sendVCode(new ShortMessage("13000000000", "vcode", "123456")));
		assertTrue(Files.readAllLines(new File(folder.getRoot(), "sms/vcode_13000000000.txt").toPath())
				.contains("Content: 123456"));
	}
}
