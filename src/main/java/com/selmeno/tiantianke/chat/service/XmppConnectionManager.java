package com.selmeno.tiantianke.chat.service;

import android.content.Context;

import com.selmeno.tiantianke.MyContants;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.XMPPConnection;

/**
 * The one XMPP connection of the app, to MyContants' chat host, port and service name. Presence
 * is sent by ChatService after the offline messages are fetched.
 */
public class XmppConnectionManager {
	private static XmppConnectionManager instance;
	private XMPPConnection connection;

	private XmppConnectionManager() {
		ConnectionConfiguration config = new ConnectionConfiguration(
				MyContants.XMPPSERVER, MyContants.XMPPPORT, MyContants.XMPP_DOMAIN);
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setSendPresence(false);
		connection = new XMPPConnection(config);
	}

	public static synchronized XmppConnectionManager getInstance(Context context) {
		if (instance == null) {
			instance = new XmppConnectionManager();
		}
		return instance;
	}

	public XMPPConnection getConnection() {
		return connection;
	}
}
