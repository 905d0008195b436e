/*
 * Class transformer that leaves lookup and loaded names unchanged and rewrites the bytes of a
 * fixed set of launcher and mod-loader classes, chosen by exact binary name, returning any other
 * class as given. Each case reads the bytes into a ClassData, edits method bodies, descriptors,
 * fields or flags, and writes the result back through Helpers. The Launch, ITweaker and Loader
 * cases all retype the class loader to hookOwnerDescriptor, so the field, its store and load, and
 * the tweaker parameter stay in agreement. Several cases apply only when modernJava is set.
 */
package miteren;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import miteren.launch.ClassOrigin;
import miteren.launch.TransformingClassLoader;

public final class ReplacementNames implements miteren.launch.ClassTransformer {

    /**
     * hookOwnerName is the internal form of TransformingClassLoader, which gives
     * hookOwnerDescriptor "Lmiteren/launch/TransformingClassLoader;". hookDescriptor is the
     * annotation descriptor that the Blocks and Items case adds to the fields it changes.
     */
    public final static String hookDescriptor = "Lmiteren/FieldMarker2;",
            hookOwnerName = TransformingClassLoader.class.getName().replace('.', '/'), hookOwnerDescriptor = "L"
                    + hookOwnerName + ";";

    /**
     * Hook targets ClassTransformer registers under hidden keys, so their values are not known.
     */
    static String k, v, M, ag, aW, ao, B, O, A, K, af, aH, y, i, Q, aU, t, aQ, av, ar;

    // True unless the Java specification version has the old "1.x" form
    static final boolean modernJava;

    static {
        // Examples: "1.8" has length 3 and starts with "1.", so modernJava is false; "17", "9" or
        // a missing property give true.
        String version;
        modernJava = (version = System.getProperty("java.specification.version")) == null
                || version.length() != 3 || !version.startsWith("1.");
    }

    @Override
    public String transformLookupName(String name) {
        return name;
    }

    @Override
    public String transformLoadedName(String name) {
        return name;
    }

    @Override
    public ByteBuffer transformBytes(String className, String unmappedName, ByteBuffer blob, ClassOrigin origin) {
        // A null blob yields null. className must be non-null, because a switch on a null String
        // throws NullPointerException.
        if (blob == null) return null;
        switch (className) {
        default:
            return blob;
        case "net.minecraftforge.fml.common.asm.transformers.ModAccessTransformer":
            {
                MethodInfo m;
                ClassData impl = Helpers.readClass(blob);
                // Drop everything after the first INVOKESPECIAL up to the first PUTSTATIC, except LabelInsn nodes
                m = Helpers.findMethod(impl, "<init>");
                // i stays 0 until the first INVOKESPECIAL (183) is seen, and that instruction is
                // kept. After it, each non-label node is removed, including the PUTSTATIC (179)
                // that ends the scan, because the removal runs before the break check.
                int i = 0;
                for (ListIterator<AbstractNode> it = Helpers.instructionIterator(m.instructions, 0); it.hasNext();) {
                    AbstractNode node = it.next();
                    if (i == 0) {
                        if (node.opcode == 183) i++;
                        continue;
                    }
                    if (!(node instanceof LabelRef)) it.remove();
                    if (node.opcode == 179) break;
                }
                Helpers.insertAccessor(m, Helpers.accessorCall(m, impl.name), false);
                return Helpers.writeClass(impl, blob);
            }
        case "net.minecraftforge.common.util.EnumHelper":
            if (modernJava) {
                ClassData impl = Helpers.readClass(blob);
                // Remove static init
                impl.methods.remove(Helpers.findMethod(impl, "<clinit>"));
                MethodInfo m = Helpers.findMethod(impl, "testEnum");
                // testEnum is reduced to a bare RETURN (177).
                Helpers.clearMethodBody(m);
                Helpers.appendInsn(m.instructions, new Insn(177));
                m = Helpers.findMethod(impl, "setFailsafeFieldValue");
                Helpers.clearMethodBody(m);
                // setFailsafeFieldValue is rebuilt as arg0.setAccessible(true) followed by
                // arg0.set(arg1, arg2) and RETURN, with locals 0 to 2 holding the Field, the
                // target object and the value, so maxLocals is 3.
                m.maxLocals = 3;
                Helpers.appendInsn(m.instructions, new VarInsn(25, 0));
                Helpers.appendInsn(m.instructions, new Insn(4));
                Helpers.appendInsn(m.instructions,
                        new MethodInsn(182, "java/lang/reflect/Field", "setAccessible", "(Z)V", false));
                Helpers.appendInsn(m.instructions, new VarInsn(25, 0));
                Helpers.appendInsn(m.instructions, new VarInsn(25, 1));
                Helpers.appendInsn(m.instructions, new VarInsn(25, 2));
                Helpers.appendInsn(m.instructions, new MethodInsn(182, "java/lang/reflect/Field", "set",
                        "(Ljava/lang/Object;Ljava/lang/Object;)V", false));
                Helpers.appendInsn(m.instructions, new Insn(177));
                // Mark setup as done
                Helpers.findField(impl, "isSetup").value = 1;
                return Helpers.writeClass(impl, blob);
            }
            return blob;
        case "net.minecraftforge.fml.common.registry.FinalFieldHelper":
            if (modernJava) {
                MethodInfo m;
                ClassData impl = Helpers.readClass(blob);
                m = Helpers.findMethod(impl, "makeWritable");
                Helpers.clearMethodBody(m);
                // makeWritable now loads its single argument, passes it to
                // Bootstrap.makeAccessible and returns the Field that call gives back (ARETURN,
                // 176).
                m.maxLocals = 1;
                Helpers.appendInsn(m.instructions, new VarInsn(25, 0));
                Helpers.appendInsn(m.instructions,
                        Helpers.createStaticCall("miteren/Bootstrap/makeAccessible", "(Ljava/lang/reflect/Field;)Ljava/lang/reflect/Field;"));
                Helpers.appendInsn(m.instructions, new Insn(176));
                m = Helpers.findMethod(impl, "setField");
                Helpers.clearMethodBody(m);
                // setField forwards its three reference arguments unchanged to Bootstrap.setField
                // and returns.
                m.maxLocals = 3;
                Helpers.appendInsn(m.instructions, new VarInsn(25, 0));
                Helpers.appendInsn(m.instructions, new VarInsn(25, 1));
                Helpers.appendInsn(m.instructions, new VarInsn(25, 2));
                Helpers.appendInsn(m.instructions,
                        Helpers.createStaticCall("miteren/Bootstrap/setField", "(Ljava/lang/reflect/Field;Ljava/lang/Object;Ljava/lang/Object;)V"));
                Helpers.appendInsn(m.instructions, new Insn(177));
                return Helpers.writeClass(impl, blob);
            }
            return blob;
        case "net.minecraftforge.fml.common.registry.ObjectHolderRegistry":
            if (modernJava) {
                // Patch up the code in scanClassForFields that checks if a field is final
                final ClassData impl = Helpers.readClass(blob);
                MethodInfo m = Helpers.findMethod(impl, "scanClassForFields");
                for (ListIterator<AbstractNode> it = Helpers.instructionIterator(m.instructions, 0); it.hasNext();) {
                    AbstractNode node = it.next();
                    if (node.opcode == 184 && ((MethodInsn) node).name.equals("isFinal")) {
                        it.set(Helpers.createStaticCall("miteren/Bootstrap/isMarked", "(Ljava/lang/reflect/Field;)Z"));
                        // After set, the first previous() returns the new call itself and the
                        // second returns the instruction just before it. That instruction is then
                        // replaced with ALOAD 9, so the check reads its Field from local slot 9.
                        // Only the first isFinal call is patched.
                        it.previous();
                        it.previous();
                        it.set(new VarInsn(25, 9));
                        break;
                    }
                }
                return Helpers.writeClass(impl, blob);
            }
            return blob;
        case "net.minecraftforge.fml.common.asm.transformers.BlamingTransformer$VersionVisitor":
            if (modernJava) {
                // Replace Java version checks with our own version
                final ClassData impl = Helpers.readClass(blob);
                MethodInfo m = Helpers.findMethod(impl, "visit");
                // There is no break, so every INVOKESTATIC named isJavaVersionAtLeast in visit is
                // redirected, whatever its owner.
                for (ListIterator<AbstractNode> it = Helpers.instructionIterator(m.instructions, 0); it.hasNext();) {
                    AbstractNode node = it.next();
                    if (node.opcode == 184 && ((MethodInsn) node).name.equals("isJavaVersionAtLeast")) {
                        it.set(Helpers.createStaticCall("miteren/Bootstrap/isJavaAtLeast", "(Lorg/apache/commons/lang3/JavaVersion;)Z"));
                    }
                }
                return Helpers.writeClass(impl, blob);
            }
            return blob;
        case "net.minecraft.init.Blocks":
        case "net.minecraft.init.Items":
            // Toggle the final flag of matching static final fields
            if (modernJava) {
                ClassData impl = Helpers.readClass(blob);
                boolean hasAnnotation = Helpers.hasMarker(impl.visibleAnnotations), changed = false;
                for (FieldInfo m : (List<FieldInfo>) impl.fields) {
                    // 0x18 is static plus final, and only fields with both flags are considered.
                    if ((m.access & 0x18) == 0x18) {
                        // With the marker on the class, public fields lacking it are picked;
                        // without the marker on the class, fields carrying it are picked.
                        if (hasAnnotation
                                && (m.access & 1) != 0
                                && !Helpers.hasMarker(m.visibleAnnotations)
                                || !hasAnnotation
                                && Helpers.hasMarker(m.visibleAnnotations)) {
                            changed = true;
                            // Final is known to be set here, so the XOR always clears it; for
                            // example 0x19 (public static final) becomes 0x09.
                            m.access ^= 0x10;
                            // Only fields in a marked class receive the marker annotation.
                            if (hasAnnotation) {
                                if (m.visibleAnnotations == null) m.visibleAnnotations =
                                        new ArrayList<>(1);
                                m.visibleAnnotations.add(new AnnotationValueList(hookDescriptor));
                            }
                        }
                    }
                }
                // A class with no changed field is returned as the original blob, and the rewrite
                // is skipped.
                if (changed) return Helpers.writeClass(impl, blob);
            }
            return blob;
        case "net.minecraft.launchwrapper.Launch": {
            ClassData impl = Helpers.readClass(blob);
            // Patch up the constructor to take the class loader from miteren
            MethodInfo init = Helpers.findMethod(impl, "<init>");
            // i drives a small state machine. In state 0 everything is kept through the first
            // INVOKESPECIAL. In state 1 every node, labels included, is removed up to the first
            // PUTSTATIC. In state 2 nodes are kept through the next PUTSTATIC. In state 3 each
            // following node is removed up to and including the first INVOKEVIRTUAL (182), and
            // then the scan stops.
            int i = 0;
            scan: for (ListIterator<AbstractNode> i2 = Helpers.instructionIterator(init.instructions, 0); i2.hasNext();) {
                AbstractNode node = i2.next();
                switch (i) {
                case 0:
                    if (node.opcode == 183) i++;

                    continue;
                case 1:
                    if (node.opcode == 179) {
                        FieldInsn field = (FieldInsn) node;
                        // The store's field type must match the retyped classLoader field further
                        // down.
                        field.descriptor = hookOwnerDescriptor;
                        // Stepping back puts the cursor before the PUTSTATIC, so the two adds land
                        // in front of it in order: Bootstrap.getClassLoader, CHECKCAST to
                        // hookOwnerName, then PUTSTATIC. next() then returns the PUTSTATIC again,
                        // so the scan resumes after it.
                        i2.previous();
                        i2.add(Helpers.createStaticCall("miteren/Bootstrap/getClassLoader", "()Ljava/lang/ClassLoader;"));
                        i2.add(new TypeInsn(192, hookOwnerName));
                        i2.next();
                        i++;
                    } else i2.remove();

                    continue;
                case 2:
                    if (node.opcode == 179) i++;

                    continue;
                case 3:
                    i2.remove();
                    if (node.opcode == 182) break scan; // end the loop

                    continue;
                }
            }
            // Disable exceptions
            init.exceptions = null;
            init.maxStack = 1;
            MethodInfo launch = Helpers.findMethod(impl, "launch");
            Helpers.insertInsn(launch.instructions, Helpers.createStaticCall("miteren/Bootstrap/initialize", "()V"));
            // Update the static type of classLoader
            Helpers.findField(impl, "classLoader").descriptor = hookOwnerDescriptor;
            return Helpers.writeClassWithContext(impl, new ClassWriterContext(), blob);
        }
        case "net.minecraft.launchwrapper.LaunchClassLoader":
            // impl is declared here at switch-block scope, so the later ITweaker, CoreModManager,
            // FMLTweaker and Loader cases assign to this same variable; wrapping this case in
            // braces would break them.
            ClassData impl = Helpers.readClass(blob);
            // Only keep the matching constructor
            // Constructor body: super(new URL[0], Bootstrap.getClassLoader());
            MethodInfo constructor = Helpers.findMethod(impl, "<init>");
            // The new body loads this, pushes iconst_0 with ANEWARRAY URL to build an empty array,
            // and calls Bootstrap.getClassLoader for the parent. It then calls INVOKESPECIAL
            // URLClassLoader.<init> and returns.
            Helpers.clearInstructions(constructor.instructions);
            Helpers.appendInsn(constructor.instructions, new VarInsn(25, 0));
            Helpers.appendInsn(constructor.instructions, new Insn(3));
            Helpers.appendInsn(constructor.instructions, new TypeInsn(189, "java/net/URL"));
            Helpers.appendInsn(constructor.instructions, Helpers.createStaticCall("miteren/Bootstrap/getClassLoader",
                    "()Ljava/lang/ClassLoader;"));
            Helpers.appendInsn(
                    constructor.instructions,
                    new MethodInsn(183, "java/net/URLClassLoader", "<init>",
                            "([Ljava/net/URL;Ljava/lang/ClassLoader;)V", false));
            Helpers.appendInsn(constructor.instructions, new Insn(177));
            constructor.maxStack = 2;
            constructor.maxLocals = 3;
            constructor.exceptions = null;
            // Remove all other methods
            for (Iterator<MethodInfo> it = impl.methods.iterator(); it.hasNext();)
                if (it.next() != constructor) it.remove();
            // Only the one constructor that findMethod returned remains; any other constructor was
            // removed with the rest.
            return Helpers.writeClass(impl, blob);
        case "net.minecraft.launchwrapper.AlphaVanillaTweaker":
        case "net.minecraft.launchwrapper.IndevVanillaTweaker":
        case "net.minecraft.launchwrapper.VanillaTweaker":
            return Helpers.writeClassWithContext(Helpers.readClass(blob), new ClassWriterContext(), blob);
        case "net.minecraft.launchwrapper.ITweaker":
            // Retype the class loader parameter since we're modifying the type of Launch.classLoader
            impl = Helpers.readClass(blob);
            // method is also reused by the FMLTweaker case.
            MethodInfo method = Helpers.findMethod(impl, "injectIntoClassLoader");
            // For example, a descriptor that takes LaunchClassLoader as a parameter now takes
            // Lmiteren/launch/TransformingClassLoader; in its place, matching the retyped
            // Launch.classLoader.
            method.desc =
                    method.desc.replace("Lnet/minecraft/launchwrapper/LaunchClassLoader;", hookOwnerDescriptor);
            return Helpers.writeClass(impl, blob);
        case "net.minecraftforge.fml.relauncher.CoreModManager": {
            // Remove the code from the first GETSTATIC through Method.invoke and the instruction after it
            impl = Helpers.readClass(blob);
            MethodInfo manager = Helpers.findMethod(impl, "handleCascadingTweak");
            // i stays 0 until the first GETSTATIC, and from then on each node is removed, that
            // GETSTATIC included. On Method.invoke, both that call and the one instruction after
            // it are removed. The it.next() there assumes such an instruction exists; otherwise it
            // throws NoSuchElementException.
            int i = 0;
            for (ListIterator<AbstractNode> it = Helpers.instructionIterator(manager.instructions, 0); it.hasNext();) {
                AbstractNode node = it.next();
                if (i == 0) {
                    if (node.opcode != 178) continue;
                    i = 1;
                } else if (node.opcode == 182
                        && ((MethodInsn) node).owner.equals("java/lang/reflect/Method")
                        && ((MethodInsn) node).name.equals("invoke")) {
                    it.remove();
                    it.next();
                    it.remove();
                    break;
                }
                it.remove();
            }
            return Helpers.writeClass(impl, blob);
        }
        case "net.minecraftforge.fml.common.launcher.FMLTweaker":
            // Reduce the constructor to super()
            impl = Helpers.readClass(blob);
            method = Helpers.findMethod(impl, "<init>");
            Helpers.clearMethodBody(method);
            // The new body is: load this, INVOKESPECIAL Object.<init>, RETURN. Only local 0 is
            // used, hence maxLocals 1.
            Helpers.appendInsn(method.instructions, new VarInsn(25, 0));
            Helpers.appendInsn(method.instructions, new MethodInsn(183, "java/lang/Object", "<init>",
                    "()V", false));
            Helpers.appendInsn(method.instructions, new Insn(177));
            method.maxLocals = 1;
            return Helpers.writeClass(impl, blob);
        case "net.minecraftforge.fml.common.Loader": {
            // Replace the code from before getClass() up to the next INVOKESPECIAL with Launch.classLoader
            impl = Helpers.readClass(blob);
            MethodInfo constructor2 = Helpers.findMethod(impl, "<init>");
            // When getClass is found, it is removed and previous() steps back over the instruction
            // before it. The next loop pass therefore sees that instruction again with i now 1,
            // and removes it too.
            int i = 0;
            for (ListIterator<AbstractNode> it = Helpers.instructionIterator(constructor2.instructions, 0); it.hasNext();) {
                AbstractNode node = it.next();
                if (i == 0) {
                    if (node.opcode == 182 && ((MethodInsn) node).name.equals("getClass")) {
                        i = 1;
                        it.remove();
                        it.previous();
                    }
                    continue;
                }
                // Everything up to the first INVOKESPECIAL is removed, and a GETSTATIC of
                // Launch.classLoader typed as hookOwnerDescriptor is inserted before it. The loop
                // stops at once after inserting through AsmUtil rather than through the iterator.
                if (node.opcode == 183) {
                    AsmUtil.insertBefore(constructor2.instructions, node, new FieldInsn(178,
                            "net/minecraft/launchwrapper/Launch", "classLoader", hookOwnerDescriptor));
                    break;
                }
                it.remove();
            }
            constructor2.exceptions = null;
            return Helpers.writeClass(impl, blob);
        }
        }
    }
}
