/*
 * Class visitor check for classes that have bytes and come from the MISC or FORGE origins. It
 * replaces the LaunchClassLoader type in field and method descriptors with
 * ReplacementNames.hookOwnerDescriptor and records in remapped whether it did so. bind takes a
 * ReentrantLock and stores the next visitor, while isValid reports remapped, clears it and
 * releases the lock, so each bind must be followed by isValid on the same thread and one instance
 * handles one class at a time. When ReplacementNames.modernJava is set, it also notes a visible
 * GameRegistry ObjectHolder annotation and sends static final fields to a reused field visitor.
 */
package miteren;

import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import miteren.launch.ClassOrigin;

public final class ClassWriterContext extends AbstractCheck implements RemapperHook
{

    public ClassWriterContext()
    {
    	// One method adapter and one FieldInfo are reused for every method and field visited, so
    	// each must be consumed before the next visit call overwrites it.
    	this.methodAdapter = new LaunchLoaderRemapper(this);
    	this.fieldInfo = new FieldInfo(0, "", "", null, null);
    	this.fieldVisitor = new AnnotationFieldAdapter(this,this.fieldInfo);
    }

    private LaunchLoaderRemapper methodAdapter;

    @Override
    public final boolean isApplicable(String className, ClassOrigin origin, boolean hasBytes)
    {
        if (!hasBytes)
            return false;
        else
            return origin == ClassOrigin.MISC || origin == ClassOrigin.FORGE;
    }

    @Override
    public final boolean isValid()
    {
        boolean flag = remapped;
        remapped = false;
        // ReentrantLock.unlock throws IllegalMonitorStateException if this thread does not hold
        // the lock taken in bind.
        lock.unlock();
        return flag;
    }

    @Override
    public final void reset()
    {
        super.reset();
        nextVisitor = null;
        // remapped is not cleared here; isValid clears it.
        objectHolderSeen = false;
    }

    @Override
    public final MethodVisitorBase visitMethod(int access, String name, String desc, String signature, String exceptions[])
    {
        if (desc.contains("Lnet/minecraft/launchwrapper/LaunchClassLoader;"))
        {
            // replace changes every occurrence, so a descriptor that names the type in several
            // parameters and the return type is rewritten throughout.
            desc = desc.replace("Lnet/minecraft/launchwrapper/LaunchClassLoader;", ReplacementNames.hookOwnerDescriptor);
            remapped = true;
        }
        methodAdapter.delegate = super.visitMethod(access, name, desc, signature, exceptions);
        return methodAdapter;
    }

    @Override
    public final AnnotationVisitorBase visitAnnotation(String desc, boolean visible)
    {
    	if(ReplacementNames.modernJava)
    	{
    		if(visible && desc.equals("Lnet/minecraftforge/fml/common/registry/GameRegistry$ObjectHolder;"))
    		{
        		objectHolderSeen = true;
    		}
    	}
        return super.visitAnnotation(desc, visible);
    }

    @Override
    public final FieldVisitorBase visitField(int access, String name, String desc, String signature, Object value)
    {
        // Here only an exact descriptor match is replaced, unlike the substring replacement in
        // visitMethod.
        if (desc.equals("Lnet/minecraft/launchwrapper/LaunchClassLoader;"))
        {
            desc = ReplacementNames.hookOwnerDescriptor;
            remapped = true;
        }
        if(ReplacementNames.modernJava)
        {
			// static final fields are recorded and handed to the shared field visitor
			if((access&0x18) == 0x18)
			{
				// These writes overwrite the previous field's data in the single shared fieldInfo.
				fieldInfo.access = access;
				fieldInfo.name = name;
				fieldInfo.descriptor = desc;
				fieldInfo.signature = signature;
				fieldInfo.value = value;
				return fieldVisitor;
			}
        }
        return super.visitField(access, name, desc, signature, value);
    }

    @Override
    public final AbstractCheck bind(ClassVisitorBase visitor)
    {
        lock.lock();
        nextVisitor = visitor;
        return this;
    }

    private Lock lock = new ReentrantLock();
    public boolean remapped;
    public boolean objectHolderSeen = false;
    public final FieldInfo fieldInfo;
    private FieldVisitorBase fieldVisitor;

}
