package miteren;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import miteren.launch.ClassOrigin;

/**
 * Rewrites the LWJGL calls of game, Forge and mod classes that the encoders cover into calls of
 * the encoders, which queue them for the GL thread. The mod's own classes (origin FC), which run GL
 * themselves, and classes annotated ExcludeFromTransform are left alone. A static call keeps its
 * descriptor; an instance call, or the constructor, becomes a static call taking the object first,
 * and the object of a redirected constructor is null.
 */
public final class LwjglHookTransformer extends AbstractCheck implements RemapperHook
{

    /**
     * "owner.name(desc)" of an LWJGL method to "owner/name" of the method that replaces it.
     */
    private static final Map<String, String> redirects = new HashMap<>();

    static
    {
        table("org/lwjgl/opengl/GL11", "miteren/GlCallEncoder", "glEnable(I)V", "glDisable(I)V",
                "glGetFloat(ILjava/nio/FloatBuffer;)V", "glDepthMask(Z)V", "glVertexPointer(IIIJ)V vertexPointerOffset",
                "glVertexPointer(IIILjava/nio/ByteBuffer;)V", "glLight(IILjava/nio/FloatBuffer;)V", "glEnd()V",
                "glClearColor(FFFF)V", "glFogf(IF)V fogParam", "glFog(ILjava/nio/FloatBuffer;)V fogBuffer", "glFogi(II)V",
                "glDeleteTextures(I)V", "glDepthFunc(I)V", "glGetInteger(ILjava/nio/IntBuffer;)V",
                "glGetInteger(I)I getStateInt", "glMatrixMode(I)V", "glGetTexImage(IIIILjava/nio/IntBuffer;)V",
                "glTexCoord2f(FF)V", "glPolygonOffset(FF)V", "glTexImage2D(IIIIIIIILjava/nio/IntBuffer;)V", "glVertex2f(FF)V",
                "glColorPointer(IIIJ)V colorPointerOffset", "glColorPointer(IIILjava/nio/ByteBuffer;)V",
                "glGenTextures()I genName", "glGenTextures(Ljava/nio/IntBuffer;)V genNames", "glLineWidth(F)V",
                "glTexParameteri(III)V", "glPixelStorei(II)V", "glPushMatrix()V", "glBindTexture(II)V", "glRotatef(FFFF)V rotate",
                "glTexEnvf(IIF)V", "glGetString(I)Ljava/lang/String;", "glMultMatrix(Ljava/nio/DoubleBuffer;)V multMatrixd",
                "glMultMatrix(Ljava/nio/FloatBuffer;)V multMatrixf", "glTexCoordPointer(IIILjava/nio/ByteBuffer;)V",
                "glTexCoordPointer(IIIJ)V texCoordPointerOffset", "glTranslatef(FFF)V translate", "glTranslated(DDD)V",
                "glNormal3f(FFF)V", "glTexEnvi(III)V", "glPolygonMode(II)V", "glEndList()V", "glViewport(IIII)V",
                "glDeleteLists(II)V", "glColor3ub(BBB)V color3b", "glTexParameterf(IIF)V", "glClear(I)V", "glVertex3f(FFF)V",
                "glLightModel(ILjava/nio/FloatBuffer;)V", "glBegin(I)V", "glShadeModel(I)V", "glTexEnv(IILjava/nio/FloatBuffer;)V",
                "glTexSubImage2D(IIIIIIIILjava/nio/IntBuffer;)V", "glOrtho(DDDDDD)V", "glNewList(II)V", "glColorMaterial(II)V",
                "glPopMatrix()V", "glDrawElements(IIIJ)V", "glScalef(FFF)V scale", "glScissor(IIII)V", "glLogicOp(I)V",
                "glDrawArrays(III)V", "glTexGeni(III)V", "glClearDepth(D)V", "glDisableClientState(I)V", "glLoadIdentity()V",
                "glBlendFunc(II)V", "glEnableClientState(I)V", "glGenLists(I)I allocateIds", "glCopyTexSubImage2D(IIIIIIII)V",
                "glColorMask(ZZZZ)V", "glGetError()I", "glTexGen(IILjava/nio/FloatBuffer;)V", "glCullFace(I)V",
                "glColor4f(FFFF)V", "glAlphaFunc(IF)V", "glNormalPointer(IILjava/nio/ByteBuffer;)V",
                "glGetTexLevelParameteri(III)I", "glCallList(I)V");
        table("org/lwjgl/opengl/GL12", "miteren/GlDrawRangeElements", "glDrawRangeElements(IIIIIJ)V");
        table("org/lwjgl/opengl/GL13", "miteren/TextureUnitCalls", "glActiveTexture(I)V setActiveTexture",
                "glClientActiveTexture(I)V setClientActiveTexture", "glMultiTexCoord2f(IFF)V");
        table("org/lwjgl/opengl/GL20", "miteren/Gl20Commands", "glShaderSource(ILjava/lang/CharSequence;)V shaderSourceAsString",
                "glShaderSource(ILjava/nio/ByteBuffer;)V shaderSourceAsBytes", "glGetAttribLocation(ILjava/lang/CharSequence;)I",
                "glDeleteShader(I)V", "glDetachShader(II)V", "glAttachShader(II)V", "glUniform1i(II)V", "glCompileShader(I)V",
                "glLinkProgram(I)V", "glUseProgram(I)V", "glGetShaderi(II)I getShaderParameter",
                "glGetProgrami(II)I getProgramParameter", "glGetShaderInfoLog(II)Ljava/lang/String;",
                "glGetProgramInfoLog(II)Ljava/lang/String;", "glDeleteProgram(I)V", "glCreateShader(I)I", "glCreateProgram()I",
                "glGetUniformLocation(ILjava/lang/CharSequence;)I");
        table("org/lwjgl/util/glu/GLU", "miteren/GluUtils",
                "gluUnProject(FFFLjava/nio/FloatBuffer;Ljava/nio/FloatBuffer;Ljava/nio/IntBuffer;Ljava/nio/FloatBuffer;)Z",
                "gluErrorString(I)Ljava/lang/String;", "gluBuild2DMipmaps(IIIIIILjava/nio/ByteBuffer;)I");
        table("org/lwjgl/openal/AL", "miteren/AlContext", "create()V", "destroy()V");
        table("org/lwjgl/opengl/GLContext", "miteren/ContextCapabilitiesProvider",
                "getCapabilities()Lorg/lwjgl/opengl/ContextCapabilities;");
        table("org/lwjgl/opengl/SharedDrawable", "miteren/SharedContextHelper", "makeCurrent()V createContext",
                "releaseContext()V destroyContext", "<init>(Lorg/lwjgl/opengl/Drawable;)V linkDrawable");
    }

    /**
     * Each call is "name(desc)", followed by the name of its replacement where that is not the
     * call's name without its gl or glu prefix.
     */
    private static void table(String owner, String target, String... calls)
    {
        for (String call : calls)
        {
            int space = call.indexOf(' ');
            String name = call.substring(0, call.indexOf('('));
            String to = space >= 0 ? call.substring(space + 1) : name.substring(name.startsWith("glu") ? 3 : name.startsWith("gl") ? 2 : 0);
            redirects.put(owner + "." + (space >= 0 ? call.substring(0, space) : call), target + "/" + Character.toLowerCase(to.charAt(0)) + to.substring(1));
        }
    }

    private final Lock lock = new ReentrantLock();
    private boolean changed;
    private boolean excluded;
    private final CallRedirector methodAdapter = new CallRedirector();

    @Override
    public final boolean isApplicable(String className, ClassOrigin origin, boolean hasBytes)
    {
        return hasBytes && (origin == ClassOrigin.MC || origin == ClassOrigin.FORGE || origin == ClassOrigin.MISC);
    }

    @Override
    public final AbstractCheck bind(ClassVisitorBase visitor)
    {
        // Held from bind until isValid, as in ClassWriterContext.
        lock.lock();
        nextVisitor = visitor;
        return this;
    }

    @Override
    public final boolean isValid()
    {
        boolean flag = changed;
        changed = false;
        lock.unlock();
        return flag;
    }

    @Override
    public final void reset()
    {
        super.reset();
        nextVisitor = null;
        excluded = false;
    }

    @Override
    public final AnnotationVisitorBase visitAnnotation(String desc, boolean visible)
    {
        if (desc.equals("Lmiteren/ExcludeFromTransform;"))
        {
            excluded = true;
        }
        return super.visitAnnotation(desc, visible);
    }

    @Override
    public final MethodVisitorBase visitMethod(int access, String name, String desc, String signature, String[] exceptions)
    {
        MethodVisitorBase visitor = super.visitMethod(access, name, desc, signature, exceptions);
        if (excluded || visitor == null)
        {
            return visitor;
        }
        // One adapter serves every method; only its delegate changes.
        methodAdapter.delegate = visitor;
        return methodAdapter;
    }

    private final class CallRedirector extends MethodVisitorBase
    {
        CallRedirector()
        {
            super(393216);
        }

        @Override
        public final void visitTypeInsn(int opcode, String type)
        {
            // NEW (187) of a redirected constructor: its object is never made.
            if (opcode == 187 && redirects.containsKey(type + ".<init>(Lorg/lwjgl/opengl/Drawable;)V"))
            {
                super.visitInsn(1); // ACONST_NULL
                changed = true;
                return;
            }
            super.visitTypeInsn(opcode, type);
        }

        @Override
        public final void visitMethodInsn(int opcode, String owner, String name, String desc, boolean itf)
        {
            String target = redirects.get(owner + "." + name + desc);
            if (target != null)
            {
                // Anything but INVOKESTATIC (184) passes its object as the first argument.
                if (opcode != 184)
                {
                    desc = "(L" + owner + ";" + desc.substring(1);
                    opcode = 184;
                }
                int slash = target.lastIndexOf('/');
                owner = target.substring(0, slash);
                name = target.substring(slash + 1);
                itf = false;
                changed = true;
            }
            super.visitMethodInsn(opcode, owner, name, desc, itf);
        }
    }

}
