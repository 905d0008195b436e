// Stand-in for the host game's Forge, written from this project's calls.
package net.minecraftforge.fml.common.asm.transformers;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.JavaVersion;
import org.apache.commons.lang3.SystemUtils;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;

public class BlamingTransformer {
    /** Classes compiled for a newer Java than the one running. */
    public static final List<String> blamed = new ArrayList<>();

    public static class VersionVisitor extends ClassVisitor {
        public VersionVisitor() {
            super(Opcodes.ASM5);
        }

        @Override
        public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
            if (version == Opcodes.V1_8 && !SystemUtils.isJavaVersionAtLeast(JavaVersion.JAVA_1_8)
                    || version == Opcodes.V1_7 && !SystemUtils.isJavaVersionAtLeast(JavaVersion.JAVA_1_7)) {
                blamed.add(name);
            }
        }
    }
}
