/*
 * Method visitor that replaces the launchwrapper loader type with NameConstants.loaderName or
 * loaderDesc. It does so in ldc constants, stack-map frames, local variables, and field, type and
 * method instructions. Calls owned by that loader are renamed, dropped, or turned into static
 * calls on miteren/Bootstrap.
 */
package miteren;

/**
 * Redirects references to the launchwrapper class loader to the replacement
 * loader class and flags the class as changed when it does so.
 */
final class LaunchLoaderRemapper extends MethodVisitorBase
{
	/**
	 * Context passed to the constructor. Its remapped flag records that this visitor changed
	 * something; the flag is set here but never cleared.
	 */
	private ClassWriterContext	changeTracker;

	@Override
	public final void visitLdcInsn ( Object obj )
	{
		TypeConstant cp;

		if ( obj instanceof TypeConstant )
		{
			cp = (TypeConstant) obj;

			// Only a constant with sort 10 whose internal name is the loader is swapped for the
			// replacement loader type. Other ldc values pass through unchanged.
			if ( cp.sort == 10
					&& NameMapper.internalName ( cp ).equals ( "net/minecraft/launchwrapper/LaunchClassLoader" ) )
			{
				obj = NameMapper.objectType ( NameConstants.loaderName );
			}
		}

		super.visitLdcInsn ( obj );
	}

	@Override
	public final void visitEnd ()
	{
		super.visitEnd ();

		delegate = null;
	}

	@Override
	public final void visitFrame ( 
		int frame ,
		int localCount ,
		Object[] localTypes ,
		int stackCount ,
		Object[] stackTypes )
	{
		if ( localTypes != null )
		{
			// Entries are replaced in place in the arrays passed in, and only up to localCount and
			// stackCount.
			for ( int index = 0; index < localCount; ++index )
			{
				if ( "net/minecraft/launchwrapper/LaunchClassLoader".equals ( localTypes[ index ] ) )
				{
					localTypes[ index ] = NameConstants.loaderName;

					changeTracker.remapped = true;
				}
			}
		}

		if ( stackTypes != null )
		{
			for ( int index = 0; index < stackCount; ++index )
			{
				if ( "net/minecraft/launchwrapper/LaunchClassLoader".equals ( stackTypes[ index ] ) )
				{
					stackTypes[ index ] = NameConstants.loaderName;

					changeTracker.remapped = true;
				}
			}
		}

		super.visitFrame ( frame , localCount , localTypes , stackCount , stackTypes );
	}

	@Override
	public final void visitLocalVariable ( 
	String name , 
	String desc , 
	String signature ,
	CodeLabel start , 
	CodeLabel end , 
	int index )
	{
		// Only the exact loader descriptor is replaced. Arrays of the loader and generic
		// signatures are left as they are.
		if ( desc.equals ( "Lnet/minecraft/launchwrapper/LaunchClassLoader;" ) )
		{
			desc = NameConstants.loaderDesc;
		}

		super.visitLocalVariable ( name , desc , signature , start , end , index );
	}

	@Override
	public final void visitFieldInsn ( int opcode , String owner , String name , String desc )
	{
		if ( desc.equals ( "Lnet/minecraft/launchwrapper/LaunchClassLoader;" ) )
		{
			desc = NameConstants.loaderDesc;

			changeTracker.remapped = true;
		}

		super.visitFieldInsn ( opcode , owner , name , desc );
	}

	@Override
	public final void visitMethodInsn ( 
	int opcode , 
	String owner , 
	String name , 
	String desc , 
	boolean itf )
	{
		String target = null;

		// Calls owned by the loader always get the new owner. The switch may then also change the
		// name, pick a static helper, or drop the call.
		if ( owner.equals ( "net/minecraft/launchwrapper/LaunchClassLoader" ) )
		{
			owner = NameConstants.loaderName;

			{
				switch ( name )
				{
					case "addClassLoaderExclusion":
						target = "miteren/Bootstrap/addExclusion";
						break;

					case "addTransformerExclusion":
						target = "miteren/Bootstrap/addExclusion";
						break;

					case "registerTransformer":
						target = "miteren/Bootstrap/removeExclusion";
						break;

					case "getSources":
						target = "miteren/Bootstrap/emptyTransformers";
						break;

					case "addURL":
						target = "miteren/Bootstrap/addClassPathUrl";
						break;

					case "getClassBytes":
						target = "miteren/Bootstrap/readClassBytes";
						break;

					case "getTransformers":
						target = "miteren/Bootstrap/getTransformerList";
						break;

					// findClass stays an instance call and only becomes loadClass on the new
					// owner.
					case "findClass":
						name = "loadClass";
						break;

					case "clearNegativeEntries":
						// pop2 replaces the call by discarding the top two stack slots, and the
						// method returns before anything else is forwarded.
						super.visitInsn ( 88 );
						changeTracker.remapped = true;
						return;
				}
			}

			// redirect to a static helper, dropping the loader instance from the stack
			if ( target != null )
			{
				// An instance call becomes invokestatic (184). For a descriptor with arguments,
				// swap (95) moves the loader reference above the last argument so that pop (87)
				// removes it. With "()" the reference is already on top, so pop alone removes it.
				if ( opcode != 184 )
				{
					if ( desc.startsWith ( "()" ) == false )
					{
						super.visitInsn ( 95 );
					}

					super.visitInsn ( 87 );

					opcode = 184;
				}

				// target holds "class/method", split at the last slash. For example
				// "miteren/Bootstrap/addClassPathUrl" gives owner "miteren/Bootstrap" and method
				// "addClassPathUrl".
				int idx = target.lastIndexOf ( '/' );

				owner = target.substring ( 0 , idx );

				name = target.substring ( idx + 1 );
			}	

			changeTracker.remapped = true;
		}

		else if ( desc.contains ( "Lnet/minecraft/launchwrapper/LaunchClassLoader;" ) )
		{
			desc = desc.replace ( 
					"Lnet/minecraft/launchwrapper/LaunchClassLoader;" , 
					NameConstants.loaderDesc );

			changeTracker.remapped = true;
		}

		super.visitMethodInsn ( opcode , owner , name , desc , itf );
	}

	@Override
	public final void visitTypeInsn ( int opcode , String desc )
	{
		if ( desc.equals ( "net/minecraft/launchwrapper/LaunchClassLoader" ) )
		{
			desc = NameConstants.loaderName;

			changeTracker.remapped = true;
		}

		super.visitTypeInsn ( opcode , desc );
	}

	public LaunchLoaderRemapper ( ClassWriterContext ctx )
	{
		super ( 393216 );

		changeTracker = ctx;
	}
}
