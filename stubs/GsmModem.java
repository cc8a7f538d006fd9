/*
 * Stand-in for a GSM modem, which this machine has none of: it speaks the AT dialogue on its
 * standard input and output, so that under socat it sits behind a pseudo-terminal:
 *   socat pty,raw,echo=0,link=COM4 EXEC:"java stubs/GsmModem.java [file]"
 * Each message taken with AT+CMGS is recorded as "receiver: text" in the file, or on standard
 * error when no file is named.
 */
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;

public class GsmModem {
	public static void main(String[] args) throws IOException {
		PrintStream record = args.length > 0 ? new PrintStream(new FileOutputStream(args[0], true), true, "UTF-8")
				: System.err;
		boolean ucs2 = false;
		int messages = 0;
		String command;
		while ((command = readUpTo('\r')) != null) {
			command = command.trim().toUpperCase();
			String answer = "OK";
			if (command.isEmpty())
				continue;
			else if (command.startsWith("AT+CSCS="))
				ucs2 = command.contains("UCS2");
			else if (command.equals("AT+CPIN?"))
				answer = "+CPIN: READY\r\n\r\nOK";
			else if (command.equals("AT+CGMI"))
				answer = "STANDIN\r\n\r\nOK";
			else if (command.equals("AT+CGMM"))
				answer = "GSM-MODEM-1\r\n\r\nOK";
			else if (command.equals("AT+CGSN"))
				answer = "356938035643809\r\n\r\nOK";
			else if (command.equals("AT+CIMI"))
				answer = "460001234567890\r\n\r\nOK";
			else if (command.equals("AT+CSQ"))
				answer = "+CSQ: 20,99\r\n\r\nOK";
			else if (command.equals("AT+CBC"))
				answer = "+CBC: 0,80\r\n\r\nOK";
			else if (command.startsWith("AT+CMGS=\"")) {
				String receiver = command.substring(9, command.length() - 1);
				System.out.print("\r\n> ");
				System.out.flush();
				String text = readUpTo('\u001a');
				record.println((ucs2 ? decode(receiver) : receiver) + ": " + (ucs2 ? decode(text) : text));
				answer = "+CMGS: " + ++messages + "\r\n\r\nOK";
			} else if (!command.equals("AT") && !command.equals("ATE0") && !command.startsWith("AT+CMGF=")
					&& !command.startsWith("AT+CSMP="))
				answer = "ERROR";
			System.out.print("\r\n" + answer + "\r\n");
			System.out.flush();
		}
	}

	private static String readUpTo(char end) throws IOException {
		StringBuilder s = new StringBuilder();
		int c;
		while ((c = System.in.read()) != end) {
			if (c == -1)
				return null;
			s.append((char) c);
		}
		return s.toString();
	}

	private static String decode(String hex) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; i + 4 <= hex.length(); i += 4)
			s.append((char) Integer.parseInt(hex.substring(i, i + 4), 16));
		return s.toString();
	}
}
