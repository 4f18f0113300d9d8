/*
 * Replacement backend (not part of the app): the server notices the real backend sends over XMPP
 * (friend requests, homework and sports reminders). A system account signs in to the app's chat
 * server and sends each notice, the JSON the app's ChatService and OfflineMsgManager read, as a chat
 * message to <uid>@domain, on a background thread; the chat server keeps it for a user who is
 * offline. With no chat server the notice is dropped (one log line). Settings: ttk.xmpp.host
 * (127.0.0.1), ttk.push.password (the system account's password).
 */
package backend;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.packet.Message;

public class Push {
	/** The system account: numeric, as the app reads the sender's name as a number. */
	public static final String USER = "10000";
	public static final String PASSWORD = System.getProperty("ttk.push.password", "push10000");
	private static final String HOST = System.getProperty("ttk.xmpp.host", "127.0.0.1");
	private static final int PORT = 8222;
	private static final String DOMAIN = "chat-server.example";

	private static final ExecutorService SENDER = Executors.newSingleThreadExecutor(new ThreadFactory() {
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "push");
			t.setDaemon(true);
			return t;
		}
	});
	private static XMPPConnection conn;
	private static boolean down;

	/** Sends a notice from one user to another (msg_type 1 friend, 4 homework, 119 sports); returns at once. */
	static void notice(String from, final String to, int type, int subtype, String content, Object resource) {
		final String body = Json.write(Server.map("recv_type", "0", "msg_content", content, "recv_uid", to, "send_type", "0",
				"msg_subtype", String.valueOf(subtype), "msg_type", String.valueOf(type), "send_uid", from,
				"msg_resource", resource, "msg_time", String.valueOf(SharedApi.now())));
		SENDER.execute(new Runnable() {
			public void run() {
				send(to, body);
			}
		});
	}

	private static void send(String to, String body) {
		try {
			if (conn == null || !conn.isConnected() || !conn.isAuthenticated()) {
				if (conn != null)
					conn.disconnect();
				ConnectionConfiguration c = new ConnectionConfiguration(HOST, PORT, DOMAIN);
				c.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
				c.setReconnectionAllowed(false);
				c.setSendPresence(false);
				conn = new XMPPConnection(c);
				conn.connect();
				conn.login(USER, PASSWORD);
			}
			Message m = new Message(to + "@" + DOMAIN, Message.Type.chat);
			m.setBody(body);
			conn.sendPacket(m);
			down = false;
		} catch (Exception e) {
			if (!down)
				System.err.println("push: no chat server at " + HOST + ":" + PORT + ", notices dropped (" + e.getMessage() + ")");
			down = true;
		}
	}
}
