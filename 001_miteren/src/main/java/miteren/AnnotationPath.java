/*
 * Holds a byte array and a size as an annotation path and renders it as text, giving one
 * character, or an argument followed by ';', for each step read through AsmUtil.
 */
package miteren;

public final class AnnotationPath
{

	public int size;
	public byte[] data;

	public AnnotationPath(byte[] base, int size)
	{
		this.data = base;
		this.size = size;
	}

	@Override
	public final String toString()
	{
		int count = AsmUtil.getLength(this);
		// The capacity of two characters per step is only a hint; argument steps can append more,
		// and the builder then grows.
		StringBuilder builder = new StringBuilder(count << 1);
		for (int i = 0; i < count; i++)
		{
			switch (AsmUtil.getStep(this, i))
			{
			case 0:
				builder.append('[');
				break;
			case 1:
				builder.append('.');
				break;
			case 2:
				builder.append('*');
				break;
			case 3 :
				builder.append(AsmUtil.getStepArgument(this, i)).append(';');
				break;
			default:
				builder.append('_');
				break;
			}
		}
		return builder.toString();
	}

}
