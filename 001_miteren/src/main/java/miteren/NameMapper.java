package miteren;

/**
 * The transform registry keyed by mapped names, and static helpers for instructions, reflection,
 * collections, GL state and math.
 */
public final class NameMapper {
	private NameMapper() {
	}

	// Transform registry and keys

	/**
	 * ClassTransformer's step keys besides member keys: class-level steps, run once with no method,
	 * and steps run on every method.
	 */
	static final String classSteps = "J@#Rj%IW!!ldpK&*=g$UCWv*]QM^[;&*:]Elbbc.", everyMethod = "+1DHjD+B8F#:/o.JUNNSN92RdeHDRGStRHK+C4EK";

	private static final java.util.Map<String, ClassReference> registry = new java.util.concurrent.ConcurrentHashMap<>();
	private static long profileStart;
	private static int doneClasses;

	/**
	 * Maps a name or member key built from the bytecode into the key space of the registrations.
	 * The rule is the plainest one: a key is the name itself.
	 */
	public static String mapName(String name) {
		return name;
	}

	static ClassReference getEntry(String classKey) {
		return registry.get(classKey);
	}

	static java.util.List<ExecutionStep> getSteps(ClassReference ref, String key, boolean create) {
		java.util.List<ExecutionStep> steps = ref.groups.get(key);
		if (steps == null && create) {
			ref.groups.put(key, steps = new java.util.ArrayList<>());
		}
		return steps;
	}

	/**
	 * "owner.name", both passed through BlockConstants.defaultRegistry, which needs the descriptor
	 * to tell overloads apart; descSuffix adds it to the key.
	 */
	public static String methodKey(String owner, String name, String desc) {
		return AsmUtil.classKey(owner) + "." + BlockConstants.defaultRegistry.mapMethod(name, desc, owner);
	}

	public static String fieldId(String owner, String name, String desc) {
		return AsmUtil.classKey(owner) + "." + BlockConstants.defaultRegistry.mapField(name, desc, owner);
	}

	/**
	 * The parameter part of a method descriptor, "(I)" of "(I)V".
	 */
	public static String descSuffix(String desc) {
		return desc.substring(0, desc.indexOf(')') + 1);
	}

	/**
	 * A key as message text.
	 */
	public static String formatKey(String key) {
		return key;
	}

	public static boolean reachedCount(int count, int expected) {
		return count >= expected;
	}

	/**
	 * Whether the member's key, with or without its descriptor, is the given key.
	 */
	public static boolean matchesMember(String owner, String name, String desc, String key) {
		String memberKey = methodKey(owner, name, desc);
		return key.equals(mapName(memberKey)) || key.equals(mapName(memberKey + descSuffix(desc)));
	}

	/**
	 * Each registration adds its class to ClassTransformer.dirtyClasses, the classes still to be
	 * transformed.
	 */
	public static void addStep(String cls, String member, ExecutionStep step) {
		getSteps(registry.computeIfAbsent(cls, key -> new ClassReference()), member, true).add(step);
		ClassTransformer.dirtyClasses.add(cls);
	}

	/**
	 * The member's body becomes a call of target, "owner/method".
	 */
	public static void hookMember(String cls, String member, String target) {
		addStep(cls, member, new MethodEntryStep(target));
	}

	/**
	 * In the member, count calls matching call go to target, or are removed when target is null;
	 * a count of 0 takes any number.
	 */
	public static void hookInvoke(String cls, String member, String call, String target, int count) {
		addStep(cls, member, new MethodCallRewriter(call, target, null, count));
	}

	public static void hookInvokeDesc(String cls, String member, String call, String target, String desc, int count) {
		addStep(cls, member, new MethodCallRewriter(call, target, desc, count));
	}

	/**
	 * In the member, the instruction before the first one matching pattern becomes a call of target
	 * returning returnDesc.
	 */
	public static void hookInsn(String cls, String member, AbstractNode pattern, String target, String returnDesc) {
		addStep(cls, member, new AnnotationWrapper(target, pattern, returnDesc));
	}

	/**
	 * In every method, reads of the field go to target.
	 */
	public static void hookField(String cls, String field, String target) {
		addStep(cls, everyMethod, new FieldAccessRewriter(field, target));
	}

	public static void setAccess(String cls, String field, AccessFlag[] access) {
		addStep(cls, classSteps, new AccessModifierTransformer(field, access));
	}

	/**
	 * In the member, an interface call on iface goes to the class's own method helper.
	 */
	public static void redirectMember(String cls, String member, String iface, String helper) {
		addStep(cls, member, new InterfaceCallRewriter(iface, helper));
	}

	/**
	 * The member is removed from the class.
	 */
	public static void markMember(String cls, String member) {
		addStep(cls, classSteps, new RemoveMemberFilter(member));
	}

	/**
	 * The member's body becomes a call of target, or with no target a return of the default value.
	 */
	public static void mapMember(String cls, String member, String target) {
		addStep(cls, member, target == null ? new SimpleTransformer() : new MethodEntryStep(target));
	}

	/**
	 * The class gets the field, by its SRG name, unless it has it.
	 */
	public static void hookSrgField(String cls, String name, String desc) {
		addStep(cls, classSteps, new FieldRefInserter(name, desc));
	}

	public static void addClassFilter(ClassFilter filter) {
		ClassTransformer.excludedClasses.addAll(filter.classes);
	}

	/**
	 * Appends a stage with no hooks yet to TransformerChain.
	 */
	static void registerTransformer(ClassTransformer2 stage) {
		synchronized (TransformerChain.class) {
			CallArgs chain = TransformerChain.transformers;
			Object[] args = chain == null ? new Object[0] : chain.args;
			Object[] next = java.util.Arrays.copyOf(args, args.length + 2);
			next[args.length] = stage;
			next[args.length + 1] = 0;
			TransformerChain.transformers = new CallArgs(next);
		}
	}

	/**
	 * Starts the clock trackedClassDone reads.
	 */
	public static void profile() {
		profileStart = System.nanoTime();
	}

	/**
	 * Counts a registered class as transformed; when profiling, the time until the last one is
	 * logged.
	 */
	static void trackedClassDone() {
		if (++doneClasses == ClassTransformer.processedCount && profileStart != 0) {
			AsmUtil.logInfo(Log.general, "%d patched classes transformed %d ms after registration", doneClasses,
					(System.nanoTime() - profileStart) / 1000000);
		}
	}

	// Instruction model


	// Reflection and environment


	// Mod compatibility


	// Open-addressing collections


	// GL state


	// Math


}
