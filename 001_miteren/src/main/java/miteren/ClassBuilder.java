/*
 * Collects a class's header, source, outer-class, inner-class, annotation and attribute data as
 * visitor calls arrive. AsmUtil helpers turn names and descriptors into constant pool indexes
 * using this builder's hash table. visit records access, version, class, superclass and interface
 * indexes. The other visitors append to byte buffers or to linked chains in which each new entry
 * becomes the head. Fields, methods and the module each get a fresh writer or record that is
 * handed this builder.
 */
package miteren;

public final class ClassBuilder extends ClassVisitorBase {
	public final ByteArrayBuffer constantBuf = new ByteArrayBuffer();
	public ByteArrayBuffer bootstrapBuf;
	public PoolItem[] hashTable;
	public int entryCount;
	public int threshold;
	public final PoolItem keyNode = new PoolItem();
	public final PoolItem classKey = new PoolItem();
	public final PoolItem utf8Key = new PoolItem();
	public final PoolItem typeKey = new PoolItem();
	public int computeFlags;
	public FieldWriter lastHandle;
	public FieldWriter lastField;
	public MethodWriter firstMethod;
	public MethodWriter lastMethod;
	public RawAttribute attributes;
	public ByteArrayBuffer annotationBuf;
	public AnnotationWriter labelListTail;
	public AnnotationWriter visibleTypeHead;
	public AnnotationWriter invisibleTypeHead;
	public MethodRecord currentMethod;
	public PoolItem[] constants;
	public ByteArrayBuffer bootstrapTableBuf;
	public int nameTypeIndex;
	public int nextLabelIndex = 1;
	public int superIndex;
	public int sourceFileIndex;
	public int thisIndex;
	public boolean computeMaxs;
	public int classNameIndex;
	public int signatureIndex;
	public String className;
	public short flagMask;
	public int methodCount;
	public int interfaceCount;
	public int access;
	public int majorVersion;
	public int[] interfaceIndices;
	public AnnotationWriter firstLabel;
	/**
	 * Holds one value per index 0..220, built once at class load from the string below.
	 */
	public static final byte[] opcodeTypes;

	static {
		byte[] types = new byte[221];
		String encoded = "AAAAAAAAAAAAAAAABCLMMDDDDDEEEEEEEEEEEEEEEEEEEEAAAAAAAADDDDDEEEEEEEEEEEEEEEEEEEEAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAAANAAAAAAAAAAAAAAAAAAAAJJJJJJJJJJJJJJJJDOPAAAAAAGGGGGGGHIFBFAAFFAARQJJKKSSSSSSSSSSSSSSSSSST";
		// each character encodes one type value, offset by 'A'
		for (int index = 0; index < 221; index++) {
			types[index] = (byte) (encoded.charAt(index) - 65);
		}
		opcodeTypes = types;
	}

	@Override
	public final FieldVisitorBase visitField(int access, String name, String descriptor, String signature, Object value) {
		// Each call returns a new FieldWriter given this builder; this method keeps no field state
		// itself.
		return new FieldWriter(this, access, name, descriptor, signature, value);
	}

	@Override
	public final void visitSource(String source, String debug) {
		// The source name's UTF8 index is kept in superIndex. Debug text goes to its own buffer,
		// with 2147483647 (Integer.MAX_VALUE) as the last argument. A null part is skipped.
		if (source != null) {
			this.superIndex = AsmUtil.addUtf8(this, source);
		}

		if (debug != null) {
			this.annotationBuf = AsmUtil.putUtf8(new ByteArrayBuffer(), debug, 0, 2147483647);
		}

	}

	@Override
	public final void visitEnd() {
	}

	@Override
	public final ModuleVisitorBase visitModule(String name, int flags, String signature) {
		// The record is also kept in currentMethod, replacing any earlier one. A null signature is
		// stored as index 0.
		return this.currentMethod = new MethodRecord(this, AsmUtil.addName(this, name), flags, signature == null ? 0 : AsmUtil.addUtf8(this, signature));
	}

	@Override
	public final MethodVisitorBase visitMethod(int access, String name, String descriptor, String signature, String[] exceptions) {
		// Every method writer gets the builder's computeFlags, which the constructor sets to 3.
		return new MethodWriter(this, access, name, descriptor, signature, exceptions, this.computeFlags);
	}

	@Override
	public final void visitAttribute(RawAttribute attribute) {
		// Prepending means the chain lists attributes newest first.
		attribute.next = this.attributes;
		this.attributes = attribute;
	}

	@Override
	public final void visitInnerClass(String name, String outerName, String innerName, int innerAccess) {
		// The buffer is created on the first inner class, so it stays null for classes that have
		// none.
		if (this.bootstrapTableBuf == null) {
			this.bootstrapTableBuf = new ByteArrayBuffer();
		}

		PoolItem item;
		// intValue marks whether an inner class is already recorded. 0 means not yet; otherwise it
		// holds the 1-based entry number. Repeat visits of the same name write nothing.
		if ((item = AsmUtil.putItem(this, 7, name)).intValue == 0) {
			++this.entryCount;
			// Each new record is four shorts: the class index, the outer class index or 0, the
			// inner name index or 0, and the access flags.
			AsmUtil.putShort(this.bootstrapTableBuf, item.index);
			AsmUtil.putShort(this.bootstrapTableBuf, outerName == null ? 0 : AsmUtil.addClass(this, outerName));
			AsmUtil.putShort(this.bootstrapTableBuf, innerName == null ? 0 : AsmUtil.addUtf8(this, innerName));
			AsmUtil.putShort(this.bootstrapTableBuf, innerAccess);
			item.intValue = this.entryCount;
		}

	}

	public ClassBuilder() {
		// The hash table starts at 256 slots with threshold 0.75 × 256 = 192.
		this.hashTable = new PoolItem[256];
		this.threshold = (int) (0.75D * ((double) this.hashTable.length));
		this.computeFlags = 3;
	}

	@Override
	public final void visitOuterClass(String owner, String name, String descriptor) {
		// The owner's class index is always set. The name-and-type index is set only when both
		// name and descriptor are given; otherwise it keeps its earlier value.
		this.thisIndex = AsmUtil.addClass(this, owner);
		if (name != null && descriptor != null) {
			this.nameTypeIndex = AsmUtil.addNameType(this, name, descriptor);
		}

	}

	@Override
	public final AnnotationVisitorBase visitAnnotation(String descriptor, boolean visible) {
		ByteArrayBuffer buffer = new ByteArrayBuffer();
		// The buffer holds the descriptor's UTF8 index in bytes 0-1 and a zero short in bytes 2-3.
		// The offset 2 passed to the writer points at that zero.
		AsmUtil.putShort(AsmUtil.putShort(buffer, AsmUtil.addUtf8(this, descriptor)), 0);
		AnnotationWriter writer = new AnnotationWriter(this, true, buffer, buffer, 2);
		// visible picks the visibleTypeHead chain, otherwise labelListTail; in both cases the new
		// writer becomes the head.
		if (visible) {
			writer.last = this.visibleTypeHead;
			this.visibleTypeHead = writer;
		} else {
			writer.last = this.labelListTail;
			this.labelListTail = writer;
		}

		return writer;
	}

	@Override
	public final AnnotationVisitorBase visitTypeAnnotation(int typeRef, AnnotationPath typePath, String descriptor, boolean visible) {
		ByteArrayBuffer buffer = new ByteArrayBuffer();
		// The type reference and path come first, so the zero short's offset is taken from the end
		// (length - 2) rather than fixed at 2.
		AsmUtil.writeTypeRef(typeRef, typePath, buffer);
		AsmUtil.putShort(AsmUtil.putShort(buffer, AsmUtil.addUtf8(this, descriptor)), 0);
		AnnotationWriter writer = new AnnotationWriter(this, true, buffer, buffer, buffer.length - 2);
		// Here visible goes to invisibleTypeHead and non-visible to firstLabel, with the new
		// writer prepended.
		if (visible) {
			writer.last = this.invisibleTypeHead;
			this.invisibleTypeHead = writer;
		} else {
			writer.last = this.firstLabel;
			this.firstLabel = writer;
		}

		return writer;
	}

	@Override
	public final void visit(int access, int version, String name, String signature, String superName, String[] interfaces) {
		this.access = access;
		this.majorVersion = version;
		// The name is kept both as a class index and as a string.
		this.classNameIndex = AsmUtil.addClass(this, name);
		this.className = name;
		if (signature != null) {
			this.sourceFileIndex = AsmUtil.addUtf8(this, signature);
		}

		// No superclass gives index 0.
		this.signatureIndex = superName == null ? 0 : AsmUtil.addClass(this, superName);
		// Null or empty interfaces leave interfaceCount at 0 and interfaceIndices unchanged.
		if (interfaces != null && interfaces.length > 0) {
			this.interfaceCount = interfaces.length;
			this.interfaceIndices = new int[this.interfaceCount];

			for (int index = 0; index < this.interfaceCount; ++index) {
				this.interfaceIndices[index] = AsmUtil.addClass(this, interfaces[index]);
			}
		}

	}
}
