package pt.bratevex.dif.persistentactions.pool.mail;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import pt.bratevex.dif.utils.mail.MailAction;

/**
 * Stand-in for the framework's persistent mail pool: each queued mail is kept as a file in the spool folder
 * (system property dif.mail.spool, else dif-mail-spool in the temporary folder), for a sender to take.
 */
public class MailPersistentPool {

	private static MailPersistentPool pool = null;

	private final File spoolFolder;

	private MailPersistentPool(File spoolFolder) {
		this.spoolFolder = spoolFolder;
	}

	public static synchronized MailPersistentPool getPool() {
		if (pool == null) {
			pool = new MailPersistentPool(new File(System.getProperty("dif.mail.spool", System.getProperty("java.io.tmpdir") + "/dif-mail-spool")));
		}
		return pool;
	}

	public synchronized void addAction(MailAction mail) throws IOException {
		spoolFolder.mkdirs();
		String content = "To: " + mail.getAddressTo() + "\nSubject: " + mail.getSubject() + "\nContent-Type: text/"
				+ mail.getType().name().toLowerCase() + "; charset=UTF-8\n\n" + mail.getBody();
		Files.write(File.createTempFile("mail", ".eml", spoolFolder).toPath(), content.getBytes(StandardCharsets.UTF_8));
	}
}
