package miteren;

/**
 * A response's status, or the nonce the server wants the request repeated with.
 */
public final class VersionResult {
	public final int status;
	public final int nonce;

	public VersionResult(int status) {
		this.status = status;
		this.nonce = 0;
	}

	public VersionResult(int nonce, byte unused) {
		this.status = VersionStatus.RUNNING;
		this.nonce = nonce;
	}
}
