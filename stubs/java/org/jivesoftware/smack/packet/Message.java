// Replacement, ahead of the served Smack 3.2.1 jar, of its Message class. It keeps that class's
// whole public API and behaviour (rebuilt from the jar with javap) and adds the members the chat
// code calls: delivery receipts (XEP-0184, urn:xmpp:receipts) and the send time of an offline
// message (its delay stamp).
package org.jivesoftware.smack.packet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jivesoftware.smack.provider.PacketExtensionProvider;
import org.jivesoftware.smack.provider.ProviderManager;
import org.jivesoftware.smack.util.StringUtils;
import org.jivesoftware.smackx.packet.DelayInformation;
import org.xmlpull.v1.XmlPullParser;

/**
 * Holds an XMPP message's type, thread, language, and per-language subjects and bodies, and writes
 * them with its extensions as one <message> stanza in toXML. Unlike Smack's own Message, it also
 * adds receipt and delay helpers that read or change the packet's extensions. It also registers a
 * parser for the receipt elements when the class is loaded.
 */
public class Message extends Packet {
	private static final String RECEIPTS_NAMESPACE = "urn:xmpp:receipts";

	static {
		// Incoming <request/> and <received/> elements become Receipt extensions.
		PacketExtensionProvider provider = new Receipt.Provider();
		// Smack's own Message registers no providers; loading this class makes ProviderManager use
		// one Receipt.Provider for both receipt element names.
		ProviderManager.getInstance().addExtensionProvider("request", RECEIPTS_NAMESPACE, provider);
		ProviderManager.getInstance().addExtensionProvider("received", RECEIPTS_NAMESPACE, provider);
	}

	private Type type = Type.normal;
	private String thread = null;
	private String language;
	private final Set<Subject> subjects = new HashSet<Subject>();
	private final Set<Body> bodies = new HashSet<Body>();

	public Message() {
	}

	public Message(String to) {
		setTo(to);
	}

	public Message(String to, Type type) {
		setTo(to);
		this.type = type;
	}

	public Type getType() {
		return type;
	}

	public void setType(Type type) {
		if (type == null) {
			throw new IllegalArgumentException("Type cannot be null.");
		}
		this.type = type;
	}

	public String getSubject() {
		return getSubject(null);
	}

	public String getSubject(String language) {
		Subject subject = getMessageSubject(language);
		return subject == null ? null : subject.subject;
	}

	private Subject getMessageSubject(String language) {
		language = determineLanguage(language);
		for (Subject subject : subjects) {
			if (language.equals(subject.language)) {
				return subject;
			}
		}
		return null;
	}

	public Collection<Subject> getSubjects() {
		return Collections.unmodifiableCollection(subjects);
	}

	public void setSubject(String subject) {
		if (subject == null) {
			removeSubject("");
			return;
		}
		addSubject(null, subject);
	}

	public Subject addSubject(String language, String subject) {
		language = determineLanguage(language);
		Subject messageSubject = new Subject(language, subject);
		subjects.add(messageSubject);
		return messageSubject;
	}

	public boolean removeSubject(String language) {
		language = determineLanguage(language);
		for (Subject subject : subjects) {
			if (language.equals(subject.language)) {
				return subjects.remove(subject);
			}
		}
		return false;
	}

	public boolean removeSubject(Subject subject) {
		return subjects.remove(subject);
	}

	public Collection<String> getSubjectLanguages() {
		Subject defaultSubject = getMessageSubject(null);
		List<String> languages = new ArrayList<String>();
		for (Subject subject : subjects) {
			if (!subject.equals(defaultSubject)) {
				languages.add(subject.language);
			}
		}
		return Collections.unmodifiableCollection(languages);
	}

	public String getBody() {
		return getBody(null);
	}

	public String getBody(String language) {
		Body body = getMessageBody(language);
		return body == null ? null : body.message;
	}

	private Body getMessageBody(String language) {
		language = determineLanguage(language);
		for (Body body : bodies) {
			if (language.equals(body.language)) {
				return body;
			}
		}
		return null;
	}

	public Collection<Body> getBodies() {
		return Collections.unmodifiableCollection(bodies);
	}

	public void setBody(String body) {
		if (body == null) {
			removeBody("");
			return;
		}
		addBody(null, body);
	}

	public Body addBody(String language, String body) {
		language = determineLanguage(language);
		Body messageBody = new Body(language, body);
		bodies.add(messageBody);
		return messageBody;
	}

	public boolean removeBody(String language) {
		language = determineLanguage(language);
		for (Body body : bodies) {
			if (language.equals(body.language)) {
				return bodies.remove(body);
			}
		}
		return false;
	}

	public boolean removeBody(Body body) {
		return bodies.remove(body);
	}

	public Collection<String> getBodyLanguages() {
		Body defaultBody = getMessageBody(null);
		List<String> languages = new ArrayList<String>();
		for (Body body : bodies) {
			if (!body.equals(defaultBody)) {
				languages.add(body.language);
			}
		}
		return Collections.unmodifiableCollection(languages);
	}

	public String getThread() {
		return thread;
	}

	public void setThread(String thread) {
		this.thread = thread;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	private String determineLanguage(String language) {
		language = "".equals(language) ? null : language;
		if (language == null && this.language != null) {
			return this.language;
		} else if (language == null) {
			return getDefaultLanguage();
		}
		return language;
	}

	/** Any value but null asks the receiver for a delivery receipt (a <request/> element). */
	public void setRequest(String request) {
		// Calling this again replaces the <request/> found here instead of adding a second one,
		// and null only removes it.
		PacketExtension old = getExtension("request", RECEIPTS_NAMESPACE);
		if (old != null) {
			removeExtension(old);
		}
		if (request != null) {
			addExtension(new Receipt("request", null));
		}
	}

	/**
	 * The id a delivery receipt (<received/>) names: its id attribute, or this packet's own id
	 * when it has none (the receipt then reuses the id of the message it answers); "" when this
	 * message is no receipt.
	 */
	public String getReceivedId() {
		PacketExtension received = getExtension("received", RECEIPTS_NAMESPACE);
		// An element under this name and namespace that is not a Receipt, for example one parsed
		// by another provider, counts as no receipt and gives "".
		if (!(received instanceof Receipt)) {
			return "";
		}
		String id = ((Receipt) received).getId();
		// Example: a <received/> with no id attribute, inside a message whose id is abc, gives
		// abc.
		return id != null ? id : getPacketID();
	}

	/** The namespace of this message's <received/> element, "" when it has none. */
	public String getRececvedXml() {
		PacketExtension received = getExtension("received", RECEIPTS_NAMESPACE);
		// getExtension matched on the receipts namespace, so any element found here gives
		// urn:xmpp:receipts.
		return received == null ? "" : received.getNamespace();
	}

	/** When a delayed (offline) message was sent: its delay stamp in unix seconds; null without one. */
	public String getStime() {
		for (PacketExtension extension : getExtensions()) {
			if (extension instanceof DelayInformation) {
				// Only the first DelayInformation counts; integer division drops the milliseconds,
				// so a stamp of 1700000000999 ms gives "1700000000".
				return String.valueOf(((DelayInformation) extension).getStamp().getTime() / 1000);
			}
		}
		return null;
	}

	public String toXML() {
		StringBuilder buf = new StringBuilder();
		buf.append("<message");
		if (getXmlns() != null) {
			buf.append(" xmlns=\"").append(getXmlns()).append("\"");
		}
		if (language != null) {
			buf.append(" xml:lang=\"").append(getLanguage()).append("\"");
		}
		if (getPacketID() != null) {
			buf.append(" id=\"").append(getPacketID()).append("\"");
		}
		if (getTo() != null) {
			buf.append(" to=\"").append(StringUtils.escapeForXML(getTo())).append("\"");
		}
		if (getFrom() != null) {
			buf.append(" from=\"").append(StringUtils.escapeForXML(getFrom())).append("\"");
		}
		if (type != Type.normal) {
			buf.append(" type=\"").append(type).append("\"");
		}
		buf.append(">");
		Subject defaultSubject = getMessageSubject(null);
		if (defaultSubject != null) {
			buf.append("<subject>").append(StringUtils.escapeForXML(defaultSubject.subject)).append("</subject>");
		}
		for (Subject subject : getSubjects()) {
			if (subject.equals(defaultSubject)) {
				continue;
			}
			buf.append("<subject xml:lang=\"").append(subject.language).append("\">");
			buf.append(StringUtils.escapeForXML(subject.subject)).append("</subject>");
		}
		Body defaultBody = getMessageBody(null);
		if (defaultBody != null) {
			buf.append("<body>").append(StringUtils.escapeForXML(defaultBody.message)).append("</body>");
		}
		for (Body body : getBodies()) {
			if (body.equals(defaultBody)) {
				continue;
			}
			buf.append("<body xml:lang=\"").append(body.getLanguage()).append("\">");
			buf.append(StringUtils.escapeForXML(body.getMessage())).append("</body>");
		}
		if (thread != null) {
			buf.append("<thread>").append(thread).append("</thread>");
		}
		if (type == Type.error) {
			XMPPError error = getError();
			if (error != null) {
				buf.append(error.toXML());
			}
		}
		buf.append(getExtensionsXML());
		buf.append("</message>");
		return buf.toString();
	}

	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (o == null || getClass() != o.getClass()) {
			return false;
		}
		Message message = (Message) o;
		if (!super.equals(message)) {
			return false;
		}
		if (bodies.size() != message.bodies.size() || !bodies.containsAll(message.bodies)) {
			return false;
		}
		if (language != null ? !language.equals(message.language) : message.language != null) {
			return false;
		}
		if (subjects.size() != message.subjects.size() || !subjects.containsAll(message.subjects)) {
			return false;
		}
		if (thread != null ? !thread.equals(message.thread) : message.thread != null) {
			return false;
		}
		return type == message.type;
	}

	public int hashCode() {
		int result = type != null ? type.hashCode() : 0;
		result = 31 * result + subjects.hashCode();
		result = 31 * result + (thread != null ? thread.hashCode() : 0);
		result = 31 * result + (language != null ? language.hashCode() : 0);
		result = 31 * result + bodies.hashCode();
		return result;
	}

	public static class Subject {
		private final String subject;
		private final String language;

		private Subject(String language, String subject) {
			if (language == null) {
				throw new NullPointerException("Language cannot be null.");
			}
			if (subject == null) {
				throw new NullPointerException("Subject cannot be null.");
			}
			this.language = language;
			this.subject = subject;
		}

		public String getLanguage() {
			return language;
		}

		public String getSubject() {
			return subject;
		}

		public int hashCode() {
			int result = 1;
			result = 31 * result + language.hashCode();
			result = 31 * result + subject.hashCode();
			return result;
		}

		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null || getClass() != obj.getClass()) {
				return false;
			}
			Subject other = (Subject) obj;
			return language.equals(other.language) && subject.equals(other.subject);
		}
	}

	public static class Body {
		private final String message;
		private final String language;

		private Body(String language, String message) {
			if (language == null) {
				throw new NullPointerException("Language cannot be null.");
			}
			if (message == null) {
				throw new NullPointerException("Message cannot be null.");
			}
			this.language = language;
			this.message = message;
		}

		public String getLanguage() {
			return language;
		}

		public String getMessage() {
			return message;
		}

		public int hashCode() {
			int result = 1;
			result = 31 * result + language.hashCode();
			result = 31 * result + message.hashCode();
			return result;
		}

		public boolean equals(Object obj) {
			if (this == obj) {
				return true;
			}
			if (obj == null || getClass() != obj.getClass()) {
				return false;
			}
			Body other = (Body) obj;
			return language.equals(other.language) && message.equals(other.message);
		}
	}

	public enum Type {
		normal, chat, groupchat, headline, error;

		public static Type fromString(String name) {
			try {
				return Type.valueOf(name);
			} catch (Exception e) {
				return normal;
			}
		}
	}

	/**
	 * A delivery-receipt element: <request/> asks for a receipt, <received id="..."/> answers
	 * the message with that id.
	 */
	public static class Receipt implements PacketExtension {
		private final String elementName;
		private final String id;

		public Receipt(String elementName, String id) {
			this.elementName = elementName;
			this.id = id;
		}

		public String getId() {
			return id;
		}

		public String getElementName() {
			return elementName;
		}

		public String getNamespace() {
			return RECEIPTS_NAMESPACE;
		}

		public String toXML() {
			StringBuilder buf = new StringBuilder();
			buf.append("<").append(elementName).append(" xmlns=\"").append(RECEIPTS_NAMESPACE).append("\"");
			// A Receipt without an id, such as the one setRequest adds, is written with only its
			// xmlns attribute.
			if (id != null) {
				buf.append(" id=\"").append(StringUtils.escapeForXML(id)).append("\"");
			}
			return buf.append("/>").toString();
		}

		static class Provider implements PacketExtensionProvider {
			public PacketExtension parseExtension(XmlPullParser parser) throws Exception {
				String name = parser.getName();
				// getAttributeValue gives null when the element has no id attribute, which
				// getReceivedId then replaces with the packet id.
				Receipt receipt = new Receipt(name, parser.getAttributeValue("", "id"));
				// The loop advances to this element's own end tag, which is where a provider must
				// leave the parser when it returns.
				while (!(parser.next() == XmlPullParser.END_TAG && name.equals(parser.getName()))) {
				}
				return receipt;
			}
		}
	}
}
