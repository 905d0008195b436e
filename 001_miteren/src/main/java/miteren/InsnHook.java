package miteren;

import java.util.Iterator;
import java.util.ListIterator;

/**
 * Finds the first instruction matching pattern, then removes the span from that match (shifted by
 * startIndex) up to the next node, after inserting a call to target. With startIndex -1, first is
 * the node just before the match and the end node is the match itself, so exactly one instruction
 * is removed.
 */
final class InsnHook implements ExecutionStep {
	private String target;
	private int mode;
	private HookArgument[] args;
	private AbstractNode pattern;
	private AbstractNode lastNode;
	private int startIndex;
	private int matchCount;
	private String returnDescriptor;

	@Override
	public final void reset() {
		this.matchCount = 0;
	}

	@Override
	public final boolean isDone() {
		// Done once at least one span has been removed; reset sets the count back to zero.
		return NameMapper.reachedCount(this.matchCount, 1);
	}

	@Override
	public final boolean execute(ClassData classData, MethodInfo method) {
		AbstractNode first = null;
		ListIterator iterator = Helpers.instructionIterator(method.instructions, 0);

		while(iterator.hasNext()) {
			AbstractNode node = (AbstractNode)iterator.next();
			// The pattern applies only while looking for the start; once first is set, the pattern
			// is null, so the very next node matches.
			AbstractNode pattern = first == null?this.pattern:null;
			boolean matched = false;
			// A negative opcode in the pattern matches any opcode.
			if(pattern != null && pattern.opcode >= 0 && node.opcode != pattern.opcode) {
				continue;
			}

			if(!(pattern instanceof MethodInsn) && !(pattern instanceof FieldInsn)) {
				if(pattern != null) {
					// Only method and field instruction patterns are supported; any other non-null
					// pattern throws.
					throw new RuntimeException();
				}

				matched = true;
			} else if(!pattern.getClass().isInstance(node)) {
				// With a negative opcode any node gets past the opcode check; only a node of the
				// pattern's kind can match it.
				continue;
			} else {
				String owner;
				String descriptor;
				String key;
				String patternOwner;
				String patternName;
				String patternDescriptor;
				if(pattern instanceof MethodInsn) {
					MethodInsn insn = (MethodInsn)node;
					owner = insn.owner;
					String insnName = insn.name;
					descriptor = insn.desc;
					key = NameMapper.methodKey(owner, insnName, descriptor);
					MethodInsn patternInsn = (MethodInsn)pattern;
					patternOwner = patternInsn.owner;
					patternName = patternInsn.name;
					patternDescriptor = patternInsn.desc;
				} else {
					FieldInsn insn = (FieldInsn)node;
					owner = insn.owner;
					String insnName = insn.name;
					descriptor = insn.descriptor;
					key = NameMapper.fieldId(owner, insnName, descriptor);
					FieldInsn patternInsn = (FieldInsn)pattern;
					patternOwner = patternInsn.owner;
					patternName = patternInsn.name;
					patternDescriptor = patternInsn.descriptor;
				}

				// Null owner, name or descriptor in the pattern match anything. The name may equal
				// the normalized key with or without the descriptor's parameter part; the
				// descriptor must match exactly.
				if((patternOwner == null || patternOwner.equals(AsmUtil.mapClassName(owner))) && (patternName == null || patternName.equals(NameMapper.mapName(key)) || patternName.equals(NameMapper.mapName(key + NameMapper.descSuffix(descriptor)))) && (patternDescriptor == null || patternDescriptor.equals(descriptor))) {
					matched = true;
				}
			}

			if(!matched) {
				continue;
			}

			int offset = first == null?this.startIndex:0;
			if(offset < 0) {
				// This first previous() undoes the next() that returned the match, so the loop
				// then steps back one node per unit of offset. The last next() leaves the cursor
				// so the following iteration yields the node after the new position.
				iterator.previous();

				for(; offset < 0; ++offset) {
					node = (AbstractNode)iterator.previous();
				}

				iterator.next();
			} else if(offset > 0) {
				// A positive offset moves the start forward that many nodes past the match.
				for(; offset > 0; --offset) {
					node = (AbstractNode)iterator.next();
				}
			}

			// The first pass only records the start; the next loop iteration supplies the end
			// node.
			if(first == null) {
				first = node;
				continue;
			}

			if(this.target != null) {
				InsnList block = new InsnList();
				String argDescriptor = "";
				// instance methods pass the owning object as the first argument
				if((method.access & 8) == 0) {
					Helpers.appendInsn(block, new VarInsn(25, 0));
					// Wraps the name in "L...;" so it reads as an object type in the call
					// descriptor.
					argDescriptor = argDescriptor + "L" + classData.name + ";";
				}

				int length = this.args.length;

				for(int argIndex = 0; argIndex < length; ++argIndex) {
					AsmUtil.appendBlock(block, this.args[argIndex].code());
					argDescriptor = new StringBuilder().append(argDescriptor).append(this.args[argIndex].descriptor()).toString();
				}

				Helpers.appendInsn(block, Helpers.createStaticCall(this.target, new StringBuilder("(").append(argDescriptor).append(")").append(this.returnDescriptor).toString()));
				AsmUtil.insertBlock(method.instructions, first, block);
			}

			// remove everything from the first match up to (excluding) the end node
			boolean removing = false;
			ListIterator removalIterator = Helpers.instructionIterator(method.instructions, 0);
			AbstractNode current;

			// Removal stops at the end node, so that node is kept. If it is never reached,
			// everything from first onward goes.
			while(removalIterator.hasNext() && (current = (AbstractNode)removalIterator.next()) != node) {
				if(!removing && current != first) {
					continue;
				}

				removing = true;
				removalIterator.remove();
				// A removed node that starts or handles a try-catch block takes that block with
				// it, so no block points at a missing node.
				if(current instanceof LabelRef) {
					Iterator tryCatchIterator = method.tryCatchBlocks.iterator();

					while(tryCatchIterator.hasNext()) {
						TryCatchBlockNode tryCatch = (TryCatchBlockNode)tryCatchIterator.next();
						if(tryCatch.handler == current || tryCatch.start == current) {
							tryCatchIterator.remove();
						}
					}
				}
			}

			// Only a non-empty removal counts. The break limits each call to one rewrite.
			if(removing) {
				++this.matchCount;
			}
			break;
		}

		// Always reports true, whether or not anything matched.
		return true;
	}

	@Override
	public final String toString() {
		return new StringBuilder("irh ").append(this.matchCount).toString();
	}

	public InsnHook(String target, AbstractNode pattern, String returnDescriptor, HookArgument... args) {
		// A null target removes the span with no call put in its place (execute allows for it).
		// startIndex starts at -1, which sets the start one node before the match.
		this.target = target;
		this.pattern = pattern;
		this.startIndex = -1;
		this.lastNode = null;
		this.mode = 0;
		this.returnDescriptor = returnDescriptor;
		this.args = args;
	}
}
