package com.selmeno.tiantianke;

import java.io.File;
import java.io.IOException;
import java.net.Socket;

/** Starts Debian's prosody with stubs/chat/prosody.cfg.lua when nothing answers on the chat port. */
public class ChatServer {

	public static synchronized void ensure() throws Exception {
		if (listening())
			return;
		File cfg = new File("stubs/chat/prosody.cfg.lua");
		if (!cfg.isFile())
			return;
		new File("target/prosody/data").mkdirs();
		String[] users = { Harness.TEACHER, Harness.STUDENT, Harness.STUDENT2, Harness.PARENT, Harness.TEACHER2 };
		for (String u : users)
			run("prosodyctl", "--config", cfg.getPath(), "register", u, MyContants.XMPP_DOMAIN, Harness.PASSWORD);
		// the backend's system account, which sends its notices (backend.Push)
		run("prosodyctl", "--config", cfg.getPath(), "register", backend.Push.USER, MyContants.XMPP_DOMAIN, backend.Push.PASSWORD);
		final Process prosody = quiet(new ProcessBuilder("prosody", "--config", cfg.getPath())).start();
		// stopped with this JVM; its output goes to a file, so no pipe of Maven's stays open
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				prosody.destroy();
			}
		});
		long end = System.currentTimeMillis() + 10000;
		while (!listening() && System.currentTimeMillis() < end)
			Thread.sleep(100);
	}

	private static void run(String... cmd) throws Exception {
		quiet(new ProcessBuilder(cmd)).start().waitFor();
	}

	private static ProcessBuilder quiet(ProcessBuilder b) {
		File out = new File("target/prosody/prosody.out");
		return b.redirectErrorStream(true).redirectOutput(ProcessBuilder.Redirect.appendTo(out));
	}

	private static boolean listening() {
		try {
			new Socket(MyContants.XMPPSERVER, MyContants.XMPPPORT).close();
			return true;
		} catch (IOException e) {
			return false;
		}
	}
}
