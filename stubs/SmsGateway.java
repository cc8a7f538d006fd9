/*
 * Stand-in for the SOAP 1.1 SMS gateway (namespace http://1065SMS.COM) that WebServiceSmsProvider
 * calls, which can't be reached from here. It listens on 127.0.0.1 only:
 *   java stubs/SmsGateway.java <port>
 * and point the provider at it with -Dsms.url=http://127.0.0.1:<port>/Service.asmx
 * SendSMS and SendLongSMS print "receiver: text" and answer "1,<message id>"; CheckBlackWord
 * answers "1," and the word for none, or "0,<the word found>" (the words are written as escapes,
 * so that the source reads the same in any locale); GetMoney answers the balance, which falls for
 * each message taken.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class SmsGateway {
	private static final String[] FORBIDDEN_WORDS = { "\u8d4c\u535a", "\u53d1\u7968", "\u4ee3\u5f00" };
	private static final int PRICE = 10;
	private static int balance = 10000;
	private static int messages = 0;

	public static void main(String[] args) throws Exception {
		PrintStream out = new PrintStream(System.out, true, "UTF-8");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/", exchange -> {
			try {
				String answer = answer(exchange, out);
				byte[] body = answer.getBytes("UTF-8");
				exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
				exchange.sendResponseHeaders(200, body.length);
				try (OutputStream os = exchange.getResponseBody()) {
					os.write(body);
				}
			} catch (Exception e) {
				e.printStackTrace();
				exchange.sendResponseHeaders(500, -1);
			}
			exchange.close();
		});
		server.start();
		out.println("SMS gateway stand-in listening on 127.0.0.1:" + args[0]);
	}

	private static synchronized String answer(HttpExchange exchange, PrintStream out) throws Exception {
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		factory.setNamespaceAware(true);
		Element body = (Element) factory.newDocumentBuilder().parse(exchange.getRequestBody())
				.getElementsByTagNameNS("*", "Body").item(0);
		Element call = firstElement(body.getFirstChild());
		String operation = call.getLocalName();
		String result;
		if (operation.equals("SendSMS") || operation.equals("SendLongSMS")) {
			String receiver = parameter(call, "strPhoneNumbers");
			String text = parameter(call, "strSendMsg");
			if (receiver.isEmpty() || text.isEmpty()) {
				result = "-1,empty receiver or text";
			} else {
				out.println(receiver + ": " + text);
				balance -= PRICE;
				result = "1," + ++messages;
			}
		} else if (operation.equals("CheckBlackWord")) {
			result = "1,\u65e0";
			for (String word : FORBIDDEN_WORDS)
				if (parameter(call, "strMsgContent").contains(word))
					result = "0," + word;
		} else if (operation.equals("GetMoney")) {
			result = String.format("%d.%02d", balance / 100, balance % 100);
		} else {
			throw new Exception("Unknown operation " + operation);
		}
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope"
				+ " xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><" + operation
				+ "Response xmlns=\"http://1065SMS.COM\"><" + operation + "Result>"
				+ result.replace("&", "&amp;").replace("<", "&lt;") + "</" + operation + "Result></"
				+ operation + "Response></soap:Body></soap:Envelope>";
	}

	private static Element firstElement(Node node) {
		while (node.getNodeType() != Node.ELEMENT_NODE)
			node = node.getNextSibling();
		return (Element) node;
	}

	private static String parameter(Element call, String name) {
		Node node = call.getElementsByTagNameNS("*", name).item(0);
		return node == null ? "" : node.getTextContent();
	}
}
