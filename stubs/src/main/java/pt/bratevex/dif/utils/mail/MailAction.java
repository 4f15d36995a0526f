package pt.bratevex.dif.utils.mail;

import java.util.List;

import pt.bratevex.dif.utils.extensions.document.DocumentRepositoryEntry;

/**
 * Stand-in for the framework's mail to send.
 */
public class MailAction {

	private String addressTo;

	private String body;

	private List<DocumentRepositoryEntry> documentRepositoryEntries;

	private String subject;

	private MailType type;

	public String getAddressTo() {
		return addressTo;
	}

	public void setAddressTo(String addressTo) {
		this.addressTo = addressTo;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void setDocumentRepositoryEntries(List<DocumentRepositoryEntry> documentRepositoryEntries) {
		this.documentRepositoryEntries = documentRepositoryEntries;
	}

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public MailType getType() {
		return type;
	}

	public void setType(MailType type) {
		this.type = type;
	}
}
