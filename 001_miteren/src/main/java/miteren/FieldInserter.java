/*
 * Execution step that ensures the class has a field with the given name and descriptor, appending
 * a new FieldInfo with the chosen access when none matches. A field matches only if both its name
 * and its descriptor are equal. In either case matched is set and execute returns false, and reset
 * clears matched for the next run. The public constructors differ only in access, 4 or 1, with the
 * byte argument just selecting the latter.
 */
package miteren;

import java.util.List;

final class FieldInserter implements ExecutionStep
{
	public FieldInserter(String name, String type)
	{
		this(name, type, 4);
	}

	@Override
	public final boolean isDone()
	{
		return matched;
	}

	@Override
	public final void reset()
	{
		matched = false;
	}

	@Override
	public final boolean execute(ClassData classData, MethodInfo mc)
	{
		for (FieldInfo fi : (List<FieldInfo>) classData.fields)
		{
			if (!fi.name.equals(name) || !fi.descriptor.equals(descriptor))
				continue;

			matched = true;
			return false;
		}

		classData.fields.add(new FieldInfo(access, name, descriptor, null, null, (byte) 0));
		matched = true;
		return false;
	}

	private FieldInserter(String name, String type, int access)
	{
		this.name = name;
		descriptor = type;
		this.access = access;
		value = null;
	}

	public FieldInserter(String name, String type, byte flag)
	{
		this(name, type, 1);
	}

	private String name;
	private String descriptor;
	private Object value;
	private int access;
	private boolean matched;

	@Override
	public final String toString()
	{
		return new StringBuilder().append("af ").append(name).append(' ').append(descriptor).toString();
	}
}
