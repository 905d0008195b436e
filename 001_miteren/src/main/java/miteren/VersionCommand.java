package miteren;

/**
 * Response commands by their wire number; the message forms follow the three plain ones in the
 * same order.
 */
public enum VersionCommand {
	Latest,
	Outdated,
	Info,
	Nonce,
	LatestMessage,
	OutdatedMessage,
	InfoMessage
}
