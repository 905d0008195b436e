package miteren;

/**
 * The first slot starts at stride and the count at 1.
 */
public class StridedCounter {

	public final int stride,modulus;
	public int count = 1,slots[];

	public StridedCounter(final int stride, final int modulus) {

		// Checked only with assertions enabled; stride must be a multiple of modulus.
		assert stride % modulus == 0;

		slots = new int[]{stride,0,0,0,0,0};
		this.stride = stride;
		this.modulus = modulus;

	}

}
