/*
 * Tests WebServiceSmsProvider against a local SOAP gateway run from stubs/SmsGateway.java as a
 * separate Java process. The gateway writes a startup line to target/gateway.txt, then "receiver:
 * text" for each message it takes, and the tests read that file back. sms.url holds the address
 * the provider is expected to call.
 */
package com.tellafen.sms.WebServiceSms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tellafen.sms.ShortMessage;

import java.io.File;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Runs the provider against the gateway stand-in, started as the README does.
 */
public class WebServiceSmsProviderTest {
	private static Process gateway;
	private static File taken = new File("target/gateway.txt");
	private WebServiceSmsProvider provider = new WebServiceSmsProvider();

	@BeforeClass
	public static void startGateway() throws Exception {
		// A port free now, released again before the gateway binds it.
		int port = freePort();
		gateway = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/SmsGateway.java",
				String.valueOf(port)).redirectErrorStream(true).redirectOutput(taken).start();
		// Waits up to 300 × 100 ms, 30 s, for the gateway's startup line, so no test calls before
		// it listens.
		for (int i = 0; i < 300 && taken().isEmpty(); i++)
			Thread.sleep(100);
		System.setProperty("sms.url", "http://127.0.0.1:" + port + "/Service.asmx");
	}

	@AfterClass
	public static void stopGateway() {
		gateway.destroy();
	}

	private static int freePort() throws Exception {
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	private static List<String> taken() throws Exception {
		return Files.readAllLines(taken.toPath(), StandardCharsets.UTF_8);
	}

	@Test
	public void sendMessageAddsTheSuffixAndFailsForAnEmptyNumber() throws Exception {
		assertTrue(provider.sendMessage(new ShortMessage("13800000000", "", "你好")));
		// The test expects the provider to append 【安全邮】 to the content.
		assertTrue(taken().contains("13800000000: 你好【安全邮】"));
		// The gateway answers "-1,..." to an empty receiver, and the provider must report false.
		assertFalse(provider.sendMessage(new ShortMessage("", "", "你好")));
	}

	@Test
	public void sendLongMessageAndSendMessageAsyncReachTheGateway() throws Exception {
		assertTrue(provider.sendLongMessage(new ShortMessage("13800000001", "", "长短信")));
		provider.sendMessageAsync(new ShortMessage("13800000002", "", "异步短信"));
		assertTrue(taken().contains("13800000001: 长短信【安全邮】"));
		// The asynchronous message is expected without the suffix.
		assertTrue(taken().contains("13800000002: 异步短信"));
	}

	@Test
	public void sendVCodeSendsTheTemplateWithTheCode() throws Exception {
		assertTrue(provider.sendVCode(new ShortMessage("13800000003", "", "654321")));
		assertTrue(taken().contains("13800000003: 尊敬的安全邮用户，您的手机验证码为：654321，请不要将验证码提供给他人。【示例公司】"));
	}

	@Test
	public void getForbiddenWordFindsTheWordOrNone() throws Exception {
		assertEquals("", provider.getForbiddenWord("您好"));
		assertEquals("发票", provider.getForbiddenWord("出售发票"));
	}

	@Test
	public void getMoneyFallsAfterASend() throws Exception {
		// GetMoney answers the balance in hundredths with two decimals: 10000 gives "100.00", and
		// one message at 10 makes it "99.90".
		double before = Double.parseDouble(provider.GetMoney());
		provider.sendMessage(new ShortMessage("13800000004", "", "余额"));
		assertTrue(Double.parseDouble(provider.GetMoney()) < before);
	}

	@Test
	public void sendMessageFailsWithNothingListening() throws Exception {
		String url = System.getProperty("sms.url");
		// A newly freed port has nothing listening; finally puts the gateway address back for the
		// other tests.
		System.setProperty("sms.url", "http://127.0.0.1:" + freePort() + "/Service.asmx");
		try {
			assertFalse(provider.sendMessage(new ShortMessage("13800000005", "", "你好")));
		} finally {
			System.setProperty("sms.url", url);
		}
	}
}
