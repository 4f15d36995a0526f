package pt.bratevex.dif.utils.mail;

/**
 * Stand-in for the framework's mail body kinds.
 */
public enum MailType {
	HTML
}
