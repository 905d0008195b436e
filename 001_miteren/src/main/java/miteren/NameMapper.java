package miteren;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;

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

	private static final Map<String, ClassSteps> registry = new ConcurrentHashMap<>();
	private static long profileStart;
	private static int doneClasses;

	/**
	 * Maps a name or member key built from the bytecode into the key space of the registrations.
	 * The rule is the plainest one: a key is the name itself.
	 */
	public static String mapName(String name) {
		return name;
	}

	static ClassSteps getEntry(String classKey) {
		return registry.get(classKey);
	}

	static List<ExecutionStep> getSteps(ClassSteps ref, String key, boolean create) {
		List<ExecutionStep> steps = (List<ExecutionStep>) ref.groups.get(key);
		if (steps == null && create) {
			ref.groups.put(key, steps = new ArrayList<>());
		}
		return steps;
	}

	/**
	 * A member's key is its name as BlockConstants.remapper maps it; the owner is matched
	 * by its own key, and descSuffix adds the descriptor to a key that must tell overloads apart.
	 */
	public static String methodKey(String owner, String name, String desc) {
		return BlockConstants.remapper.mapMethod(name, desc, owner);
	}

	public static String fieldId(String owner, String name, String desc) {
		return BlockConstants.remapper.mapField(name, desc, owner);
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
		getSteps(registry.computeIfAbsent(cls, new Function<String, ClassSteps>() {
			public ClassSteps apply(String key) {
				return new ClassSteps();
			}
		}), member, true).add(step);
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
		addStep(cls, member, new InsnHook(target, pattern, returnDesc));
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
		addStep(cls, classSteps, new RemoveMethodStep(member));
	}

	/**
	 * The member's body becomes a return of its type's default value; every call passes no target.
	 */
	public static void mapMember(String cls, String member, String target) {
		addStep(cls, member, new SimpleTransformer());
	}

	/**
	 * The class gets the field, by its SRG name, unless it has it.
	 */
	public static void hookSrgField(String cls, String name, String desc) {
		addStep(cls, classSteps, new FieldInserter(name, desc));
	}

	public static void addClassFilter(ClassFilter filter) {
		ClassTransformer.excludedClasses.addAll(filter.classes);
	}

	/**
	 * Appends a stage with no hooks yet to TransformerChain.
	 */
	static void registerTransformer(TransformerStage stage) {
		synchronized (TransformerChain.class) {
			CallArgs chain = TransformerChain.transformers;
			Object[] args = chain == null ? new Object[0] : chain.args;
			Object[] next = Arrays.copyOf(args, args.length + 2);
			next[args.length] = stage;
			next[args.length + 1] = 0;
			TransformerChain.transformers = new CallArgs(next);
		}
	}

	/**
	 * The class file of the named class as the mod's class loader finds it, or null.
	 */
	static ClassFileReader loadClassTree(String name) {
		try (InputStream in = NameMapper.class.getClassLoader().getResourceAsStream(name + ".class")) {
			return in == null ? null : new ClassFileReader(in);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	static void acceptClass(ClassFileReader tree, ClassVisitorBase visitor, int flags) {
		tree.accept(new ClassReaderAdapter(visitor), flags);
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
		if (++doneClasses == ClassTransformer.patchedClassCount && profileStart != 0) {
			AsmUtil.logInfo(Log.general, "%d patched classes transformed %d ms after registration", doneClasses,
					(System.nanoTime() - profileStart) / 1000000);
		}
	}

	// Instruction model

	/**
	 * The label of a LabelRef, made on first use.
	 */
	public static CodeLabel resolveLabel(LabelRef ref) {
		if (ref.label == null) ref.label = new CodeLabel();
		return ref.label;
	}

	public static LabelRef remapLabel(LabelRef ref, Map labels) {
		return (LabelRef) labels.get(ref);
	}

	public static LabelRef[] remapLabels(List refs, Map labels) {
		LabelRef[] result = new LabelRef[refs.size()];
		for (int i = 0; i < result.length; ++i) {
			result[i] = (LabelRef) labels.get(refs.get(i));
		}
		return result;
	}

	/**
	 * The argument types of a method descriptor, each as a descriptor: "(I[JLa/B;)V" gives I, [J
	 * and La/B;.
	 */
	public static List<String> argumentTypes(String desc) {
		List<String> types = new ArrayList<String>();
		for (int i = 1, start = 1; desc.charAt(i) != ')'; start = i) {
			while (desc.charAt(i) == '[') ++i;
			i = desc.charAt(i) == 'L' ? desc.indexOf(';', i) + 1 : i + 1;
			types.add(desc.substring(start, i));
		}
		return types;
	}

	/**
	 * The stack or local slots of a type descriptor: 0 for V, 2 for J and D, else 1.
	 */
	public static int typeSize(String type) {
		char c = type.charAt(0);
		return c == 'V' ? 0 : c == 'J' || c == 'D' ? 2 : 1;
	}

	public static String getReturnType(String desc) {
		return desc.substring(desc.indexOf(')') + 1);
	}

	/**
	 * The load opcode of a type descriptor: ILOAD, LLOAD, FLOAD, DLOAD or ALOAD.
	 */
	public static int getLoadOpcode(String type) {
		switch (type.charAt(0)) {
		case 'J':
			return 22;
		case 'F':
			return 23;
		case 'D':
			return 24;
		case 'L':
		case '[':
			return 25;
		default:
			return 21;
		}
	}

	/**
	 * The return instruction of a type descriptor, RETURN for V.
	 */
	public static AbstractNode returnInstruction(String type) {
		return new Insn(type.equals("V") ? 177 : getLoadOpcode(type) + 151);
	}

	/**
	 * The instruction pushing a type's default value: 0, 0L, 0F, 0D or null.
	 */
	public static AbstractNode valueInstruction(String type) {
		switch (getLoadOpcode(type)) {
		case 22:
			return new Insn(9);
		case 23:
			return new Insn(11);
		case 24:
			return new Insn(14);
		case 25:
			return new Insn(1);
		default:
			return new Insn(3);
		}
	}

	/**
	 * Analyses the method's instructions as they are now.
	 */
	public static MethodFrameInfo analyzeMethod(MethodInfo method, String owner) {
		return new MethodFrameInfo(method, owner);
	}

	/**
	 * Takes the analysis's max stack and locals; with dropFrames, the stack map frames go too and
	 * the class writer computes new ones.
	 */
	public static void updateMethod(MethodInfo method, MethodFrameInfo info, boolean dropFrames) {
		method.maxStack = info.maxStack;
		method.maxLocals = info.maxLocals;
		method.frames = info;
		for (ListIterator it = Helpers.instructionIterator(method.instructions, 0); dropFrames && it.hasNext();) {
			if (it.next() instanceof FrameNode) it.remove();
		}
	}

	/**
	 * Analysis frames (AnalyzerFrame): locals in front, the stack behind them; top is the
	 * stack height and returnValue the return value.
	 */
	public static void copyFrom(AnalyzerFrame frame, AnalyzerFrame source) {
		frame.returnValue = source.returnValue;
		System.arraycopy(source.values, 0, frame.values, 0, frame.values.length);
		frame.top = source.top;
	}

	public static AnalyzerValue localAt(AnalyzerFrame frame, int index) {
		if (index >= frame.locals) throw new IndexOutOfBoundsException("no local " + index);
		return frame.values[index];
	}

	public static AnalyzerValue stackAt(AnalyzerFrame frame, int index) {
		return frame.values[frame.locals + index];
	}

	/**
	 * The internal name of a class type, or the descriptor of an array type.
	 */
	public static String internalName(TypeConstant type) {
		return type.sort == 10 ? type.descriptor.substring(1, type.descriptor.length() - 1) : type.descriptor;
	}

	/**
	 * The type of an internal name; one starting with '[' is an array type.
	 */
	public static TypeConstant objectType(String internalName) {
		return internalName.charAt(0) == '[' ? new TypeConstant(9, internalName)
				: new TypeConstant(10, "L" + internalName + ";");
	}


	// Reflection and environment

	/**
	 * The field of that name in the class or its superclasses, made accessible; null when absent,
	 * or an exception when required.
	 */
	public static Field findField(Class type, String name, boolean required) {
		for (Class owner = type; owner != null; owner = owner.getSuperclass()) {
			try {
				Field field = owner.getDeclaredField(name);
				field.setAccessible(true);
				return field;
			} catch (NoSuchFieldException e) {
			}
		}
		if (required) {
			throw new RuntimeException("missing field " + name + " in " + type.getName());
		}
		return null;
	}

	/**
	 * The first field declared by the class or a superclass whose type is fieldType or a
	 * subtype, made accessible.
	 */
	public static Field findField(Class type, Class fieldType, boolean required) {
		for (Class owner = type; owner != null; owner = owner.getSuperclass()) {
			for (Field field : owner.getDeclaredFields()) {
				if (fieldType.isAssignableFrom(field.getType())) {
					field.setAccessible(true);
					return field;
				}
			}
		}
		if (required) {
			throw new RuntimeException("missing field of type " + fieldType.getName() + " in " + type.getName());
		}
		return null;
	}

	public static Object getStaticField(Class type, String name) {
		return FcUtil.getField(findField(type, name, true), null);
	}

	public static void setFieldValue(Field field, Object owner, Object value) {
		try {
			field.set(owner, value);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public static boolean readBoolean(Field field, Object owner) {
		try {
			return field.getBoolean(owner);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}


	// Mod compatibility

	/**
	 * True when the mod's class is on the loader that loaded the mod, without loading it.
	 */
	public static boolean isPresent(ModCompat mod) {
		return NameMapper.class.getClassLoader().getResource(mod.className.replace('.', '/') + ".class") != null;
	}

	// Open-addressing collections

	/**
	 * Table length for n entries: the power of two at or above n, at least 2.
	 */
	public static int tableSize(int n) {
		return n <= 2 ? 2 : Integer.highestOneBit(n - 1) << 1;
	}

	/**
	 * Table length that holds n entries under the 10/16 load factor: 16 gives 32.
	 */
	public static int capacityFor(int n) {
		return tableSize((n << 4) / 10 + 1);
	}

	// First probe slot of a hash in a table with the given mask (length - 1).
	private static int probeStart(int hash, int mask) {
		hash *= -1640531527;
		return (hash ^ hash >>> 16) & mask;
	}

	/**
	 * Slot holding the key, or the free slot where it would go; keys are compared by equals.
	 */
	private static int findSlot(Object[] table, Object key) {
		int mask = table.length - 1;
		int index = probeStart(key.hashCode(), mask);
		Object current;
		while ((current = table[index]) != null && !current.equals(key)) {
			index = index + 1 & mask;
		}
		return index;
	}

	public static int findSlot(ObjectHashSet set, Object key) {
		return findSlot(set.table, key);
	}

	public static int findSlot(OpenHashSet set, Object key) {
		return findSlot(set.table, key);
	}

	/**
	 * Keys are compared by identity.
	 */
	public static int findSlot(OpenHashMap map, Object key) {
		Object[] keys = map.keys;
		int mask = keys.length - 1;
		int index = probeStart(System.identityHashCode(key), mask);
		while (keys[index] != null && keys[index] != key) {
			index = index + 1 & mask;
		}
		return index;
	}

	public static int findHashedSlot(PrehashedHashMap map, Object key, int hash) {
		Object[] keys = map.keys;
		int mask = keys.length - 1;
		int index = probeStart(hash, mask);
		while (keys[index] != null && (map.hashes[index] != hash || !keys[index].equals(key))) {
			index = index + 1 & mask;
		}
		return index;
	}

	public static int findSlot(LinearProbeMap list, Object key) {
		Object[] slots = list.slots;
		int mask = slots.length - 1;
		int index = probeStart(Objects.hashCode(key), mask);
		while (slots[index] != LinearProbeMap.FREE && !Objects.equals(slots[index], key)) {
			index = index + 1 & mask;
		}
		return index;
	}

	public static int mixHash(Object key, int hash) {
		return key.hashCode() * 31 + hash;
	}

	/**
	 * Empties slot, then moves later entries of the same probe run back into the gap, so no
	 * tombstones are needed. An entry's home slot comes from hashes when given, else from its
	 * identity or equals hash; values and hashes move with their keys.
	 */
	private static void shiftBack(Object[] keys, Object free, int slot, boolean identity, int[] hashes, Object[] values) {
		int mask = keys.length - 1;
		int gap = slot;
		keys[gap] = free;
		if (values != null) {
			values[gap] = null;
		}
		for (int index = gap + 1 & mask; keys[index] != free; index = index + 1 & mask) {
			Object key = keys[index];
			int home = probeStart(hashes != null ? hashes[index] : identity ? System.identityHashCode(key) : Objects.hashCode(key), mask);
			// The entry stays where it is when its home lies cyclically in (gap, index].
			if (gap <= index ? gap < home && home <= index : gap < home || home <= index) {
				continue;
			}
			keys[gap] = key;
			keys[index] = free;
			if (hashes != null) {
				hashes[gap] = hashes[index];
			}
			if (values != null) {
				values[gap] = values[index];
				values[index] = null;
			}
			gap = index;
		}
	}

	public static boolean removeAt(ObjectHashSet set, int slot) {
		if (set.table[slot] == null) {
			return false;
		}
		shiftBack(set.table, null, slot, false, null, null);
		set.count--;
		return true;
	}

	public static boolean removeAt(OpenHashSet set, int slot) {
		if (set.table[slot] == null) {
			return false;
		}
		shiftBack(set.table, null, slot, false, null, null);
		set.size--;
		return true;
	}

	/**
	 * Removes the entry of a FastIntMap, whose free slots hold emptyKey.
	 */
	public static boolean removeAt(FastIntMap map, int slot) {
		int[] keys = map.keys;
		int free = map.emptyKey;
		if (keys[slot] == free) {
			return false;
		}
		int mask = keys.length - 1;
		int gap = slot;
		keys[gap] = free;
		map.values[gap] = null;
		for (int index = gap + 1 & mask; keys[index] != free; index = index + 1 & mask) {
			int home = probeStart(keys[index], mask);
			if (gap <= index ? gap < home && home <= index : gap < home || home <= index) {
				continue;
			}
			keys[gap] = keys[index];
			keys[index] = free;
			map.values[gap] = map.values[index];
			map.values[index] = null;
			gap = index;
		}
		map.size--;
		return true;
	}

	/**
	 * Returns the value the slot held, null for a free slot.
	 */
	public static Object removeSlot(OpenHashMap map, int slot) {
		if (map.keys[slot] == null) {
			return null;
		}
		Object value = map.values[slot];
		shiftBack(map.keys, null, slot, true, null, map.values);
		map.size--;
		return value;
	}

	public static Object removeSlot(LinearProbeMap list, int slot) {
		if (list.slots[slot] == LinearProbeMap.FREE) {
			return null;
		}
		Object value = list.values[slot];
		shiftBack(list.slots, LinearProbeMap.FREE, slot, false, null, list.values);
		list.size--;
		return value;
	}

	// Doubles the table and puts every entry back in probe order.
	private static Object[] grow(Object[] old) {
		Object[] table = new Object[old.length << 1];
		for (Object key : old) {
			if (key != null) {
				table[findSlot(table, key)] = key;
			}
		}
		return table;
	}

	public static void rehash(ObjectHashSet set) {
		set.table = grow(set.table);
	}

	public static void rehash(OpenHashSet set) {
		set.table = grow(set.table);
	}

	public static void rehash(OpenHashMap map) {
		Object[] keys = map.keys;
		Object[] values = map.values;
		map.keys = new Object[keys.length << 1];
		map.values = new Object[keys.length << 1];
		for (int index = 0; index < keys.length; index++) {
			if (keys[index] != null) {
				int slot = findSlot(map, keys[index]);
				map.keys[slot] = keys[index];
				map.values[slot] = values[index];
			}
		}
	}

	public static void rehashHashed(PrehashedHashMap map) {
		Object[] keys = map.keys;
		Object[] values = map.values;
		int[] hashes = map.hashes;
		map.keys = new Object[keys.length << 1];
		map.values = new Object[keys.length << 1];
		map.hashes = new int[keys.length << 1];
		for (int index = 0; index < keys.length; index++) {
			if (keys[index] != null) {
				int slot = findHashedSlot(map, keys[index], hashes[index]);
				map.keys[slot] = keys[index];
				map.values[slot] = values[index];
				map.hashes[slot] = hashes[index];
			}
		}
	}

	public static void rehash(LinearProbeMap list) {
		Object[] slots = list.slots;
		Object[] values = list.values;
		list.slots = new Object[slots.length << 1];
		list.values = new Object[slots.length << 1];
		Arrays.fill(list.slots, LinearProbeMap.FREE);
		for (int index = 0; index < slots.length; index++) {
			if (slots[index] != LinearProbeMap.FREE) {
				int slot = findSlot(list, slots[index]);
				list.slots[slot] = slots[index];
				list.values[slot] = values[index];
			}
		}
	}

	// First used slot from start on, or length when there is none.
	private static int nextUsed(Object[] slots, Object free, int start) {
		while (start < slots.length && slots[start] == free) {
			start++;
		}
		return start;
	}

	// Each advance moves the iterator's search position to the next used slot after the last one
	// returned; the index-only iterators throw when none is left.
	public static void advance(TableIterator iterator) {
		iterator.next = nextUsed(iterator.table.keys, null, iterator.current + 1);
	}

	public static void advance(OpenHashSetIteratorBase iterator) {
		iterator.cursor = nextUsed(iterator.owner.table, null, iterator.lastIndex + 1);
	}

	public static void advance(LinearProbeMapIterator iterator) {
		iterator.nextIndex = nextUsed(iterator.owner.slots, LinearProbeMap.FREE, iterator.lastIndex + 1);
	}

	public static void advance(FastIntMapIterator iterator) {
		int[] keys = iterator.collection.keys;
		int index = iterator.lastReturned + 1;
		while (index < keys.length && keys[index] == iterator.collection.emptyKey) {
			index++;
		}
		iterator.cursor = index;
	}

	public static void advance(MapIterator iterator) {
		if ((iterator.index = nextUsed(iterator.map.keys, null, iterator.index + 1)) >= iterator.map.keys.length) {
			throw new NoSuchElementException("no additional elements to fetch");
		}
	}

	public static void advance(IndexedIterator iterator) {
		if ((iterator.index = nextUsed(iterator.set.table, null, iterator.index + 1)) >= iterator.set.table.length) {
			throw new NoSuchElementException("no additional elements to fetch");
		}
	}


	// GL state

	/**
	 * Slot of key in the set, or the free slot where a probe for it ends.
	 */
	private static int slotOf(IntHashSet set, int key) {
		int[] keys = set.keys;
		int i = probeStart(key, keys.length - 1);
		while (keys[i] != set.emptyKey && keys[i] != key) {
			i = i + 1 & keys.length - 1;
		}
		return i;
	}

	public static boolean isOn(IntHashSet set, int key) {
		return set.keys[slotOf(set, key)] == key;
	}

	public static void enable(IntHashSet set, int key) {
		canEnable(set, key);
	}

	/**
	 * Adds key; true when it was not in the set yet.
	 */
	public static boolean canEnable(IntHashSet set, int key) {
		int i = slotOf(set, key);
		if (set.keys[i] == key) {
			return false;
		}
		set.keys[i] = key;
		// Kept at most half full; a full rehash doubles the table.
		if (++set.size * 2 > set.keys.length) {
			int[] old = set.keys;
			set.keys = new int[old.length * 2];
			Arrays.fill(set.keys, set.emptyKey);
			for (int k : old) {
				if (k != set.emptyKey) {
					set.keys[slotOf(set, k)] = k;
				}
			}
		}
		return true;
	}

	/**
	 * Removes key; true when it was in the set. The entries after it in its probe run move back so
	 * every probe still finds them.
	 */
	public static boolean canDisable(IntHashSet set, int key) {
		int[] keys = set.keys;
		int i = slotOf(set, key);
		if (keys[i] != key) {
			return false;
		}
		int mask = keys.length - 1;
		for (int j = i + 1 & mask; keys[j] != set.emptyKey; j = j + 1 & mask) {
			int home = probeStart(keys[j], mask);
			// The entry moves into the gap unless its home slot lies cyclically in (i, j].
			if (i <= j ? home <= i || home > j : home <= i && home > j) {
				keys[i] = keys[j];
				i = j;
			}
		}
		keys[i] = set.emptyKey;
		set.size--;
		return true;
	}

	public static boolean has(DisplayListTable table, int list) {
		return table.lists.containsKey(list);
	}

	public static Object fetch(DisplayListTable table, int list) {
		return table.lists.get(list);
	}

	public static Object remove(DisplayListTable table, int list) {
		return table.lists.remove(list);
	}

	/**
	 * Maps list to value unless it is known already; returns what it mapped to before.
	 */
	public static Object findOr(DisplayListTable table, int list, Object value) {
		Object previous = table.lists.get(list);
		if (previous == null) {
			table.lists.put(list, value);
		}
		return previous;
	}

	public static void store(DisplayListTable table, int list, Object value) {
		table.lists.put(list, value);
	}


	// Math

	/**
	 * Sets the element at row, column of the row-major matrix and returns the matrix.
	 */
	public static Matrix4 setMatrixElement(Matrix4 matrix, int row, int column, double value) {
		matrix.values[row * 4 + column] = value;
		return matrix;
	}

	public static double getMatrixElement(Matrix4 matrix, int row, int column) {
		return matrix.values[row * 4 + column];
	}


}
