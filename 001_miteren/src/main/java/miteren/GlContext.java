/*
 * Holds a client-side record of rendering state: enabled capabilities, model-view and projection
 * matrix stacks, per-unit TextureUnitState entries, current color and normal, viewport and buffer
 * bindings, all tied to one CommandChannel. The channel constructor builds a root context with
 * default values and 64 units. The parent constructor builds a child with new IntHashSet,
 * MatrixStack and TextureUnitState objects built from the parent's, while vertexBuffer,
 * displayLists, the channel and the Buffer fields are the parent's own objects.
 */
package miteren;

import java.nio.Buffer;

public class GlContext
{
    public static final ThreadLocal currentState = new ContextThreadLocal();

    public static final CommandChannel nullChannel = null;

    public static GlSettings defaultSettings;

    /**
     * Null for a root context; a child keeps the context it was built from.
     */
    public final GlContext parent;

    public final CommandChannel channel;

    public final IntHashSet vertexBuffer;

    public final IntHashSet enableStates;

    /**
     * One entry per unit; the child constructor indexes it with activeUnit to pick a texture
     * matrix.
     */
    public final TextureUnitState[] attribArrays;

    public final MatrixStack modelViewMatrix;

    public final MatrixStack projectionMatrix;

    /**
     * Starts as modelViewMatrix; a child points it at its own stack of the same role, never at the
     * parent's.
     */
    public MatrixStack currentMatrix;

    /**
     * Null in a root context; each child gets its own new ListCompileRecord.
     */
    public final ListCompileRecord attribStack;

    public boolean compileOnly;

    public int error = 0;

    public int viewportHeight;

    public int viewportWidth;

    /**
     * -1 until a primitive mode is set; a child starts with whatever the parent holds.
     */
    public byte primitiveMode = -1;

    public final DisplayListTable displayLists;

    public byte lastUnit = 0;

    public byte logicOp;

    public int viewportLeft = 0;

    public int viewportBottom = 0;

    public int listIndex;

    public float colorRed = 1.0f;

    public float colorGreen = 1.0f;

    public float colorBlue = 1.0f;

    public float colorAlpha = 1.0f;

    public float normalX = 0.0f;

    public float normalY = 0.0f;

    public float normalZ = 1.0f;

    public byte depthFunc = 0;

    public int arrayBuffer = 0;

    public int vertexCount = 0;

    public int vertexArray = 0;

    public int bufferBinding;

    public int activeTexture = 0;

    /**
     * Scratch space for one 4x4 matrix; each context allocates its own, and a child does not take
     * the parent's contents.
     */
    public final double matrixScratch[] = new double[16];

    public Buffer vertexPointer;

    public Buffer pixelBuffer;

    public Buffer indexBuffer;

    public byte clientActiveUnit = 0;

    public byte alphaFunc;

    public int drawCount;

    public int pixelFormat;

    public byte activeUnit = 0;

    public int hintMode = 0;

    public int textureUnit = 0;

    public byte stencilOp;

    public int pixelPack;

    public int viewportX = 0;

    public int fenceId = 0;

    public byte depthOp;

    public int stencilRef;

    public int elementBuffer;

    public byte frontFace;

    /**
     * Reset to zero by both constructors and, unlike error, not taken from the parent.
     */
    private int pendingError;

    public GlContext(CommandChannel channel)
    {
        this.parent = null;
        this.pendingError = 0;
        this.attribStack = null;
        this.channel = channel;
        // Two capabilities start enabled in a root context.
        this.enableStates = new IntHashSet((byte) 0);
        NameMapper.enable(this.enableStates, 3024);
        NameMapper.enable(this.enableStates, 32925);
        this.modelViewMatrix = new MatrixStack(5888, 32);
        this.projectionMatrix = new MatrixStack(5889, 32);
        // Model-view is the current matrix in a fresh root.
        this.currentMatrix = this.modelViewMatrix;
        this.vertexBuffer = new IntHashSet((byte) 0);
        this.attribArrays = new TextureUnitState[64];
        // Checked only when assertions are on; the slot count must stay at or under 256.
        if (!assertionsDisabled && this.attribArrays.length > 256)
        {
            throw new AssertionError();
        }
        else
        {
            for (int i = 0; i < this.attribArrays.length; ++i)
            {
                // Every slot gets its own TextureUnitState, so no entry of a root context is null.
                this.attribArrays[i] = new TextureUnitState();
            }

            this.displayLists = new DisplayListTable();
            return;
        }
    }

    public GlContext(GlContext parent)
    {
        this.parent = parent;
        this.pendingError = 0;
        this.attribStack = new ListCompileRecord();
        this.channel = parent.channel;
        this.error = parent.error;
        // The enable set and matrix stacks are new objects built from the parent's, while
        // vertexBuffer just below is the parent's own set.
        this.enableStates = new IntHashSet(parent.enableStates);
        this.modelViewMatrix = new MatrixStack(parent.modelViewMatrix);
        this.projectionMatrix = new MatrixStack(parent.projectionMatrix);
        this.vertexBuffer = parent.vertexBuffer;
        this.attribArrays = new TextureUnitState[parent.attribArrays.length];

        for (int i = 0; i < this.attribArrays.length; ++i)
        {
            this.attribArrays[i] = new TextureUnitState(parent.attribArrays[i]);
        }

        // Identity comparison maps the parent's current stack to the child's counterpart, e.g. the
        // parent's projectionMatrix becomes this.projectionMatrix.
        if (parent.currentMatrix == parent.modelViewMatrix)
        {
            this.currentMatrix = this.modelViewMatrix;
        }
        else if (parent.currentMatrix == parent.projectionMatrix)
        {
            this.currentMatrix = this.projectionMatrix;
        }
        else
        {
            // Any other current matrix is taken to be a texture matrix, selected by the parent's
            // activeUnit slot.
            this.currentMatrix = this.attribArrays[parent.activeUnit].matrixStack;
        }

        // Every field assigned from here on takes the parent's value, and the Buffer fields refer
        // to the parent's objects.
        this.lastUnit = parent.lastUnit;
        this.primitiveMode = parent.primitiveMode;
        this.activeUnit = parent.activeUnit;
        this.clientActiveUnit = parent.clientActiveUnit;
        this.depthFunc = parent.depthFunc;
        this.displayLists = parent.displayLists;
        this.listIndex = parent.listIndex;
        this.compileOnly = parent.compileOnly;
        this.viewportLeft = parent.viewportLeft;
        this.viewportBottom = parent.viewportBottom;
        this.viewportWidth = parent.viewportWidth;
        this.viewportHeight = parent.viewportHeight;
        this.colorRed = parent.colorRed;
        this.colorGreen = parent.colorGreen;
        this.colorBlue = parent.colorBlue;
        this.colorAlpha = parent.colorAlpha;
        this.normalX = parent.normalX;
        this.normalY = parent.normalY;
        this.normalZ = parent.normalZ;
        this.indexBuffer = parent.indexBuffer;
        this.drawCount = parent.drawCount;
        this.alphaFunc = parent.alphaFunc;
        this.logicOp = parent.logicOp;
        this.pixelFormat = parent.pixelFormat;
        this.vertexPointer = parent.vertexPointer;
        this.bufferBinding = parent.bufferBinding;
        this.stencilOp = parent.stencilOp;
        this.depthOp = parent.depthOp;
        this.elementBuffer = parent.elementBuffer;
        this.pixelBuffer = parent.pixelBuffer;
        this.stencilRef = parent.stencilRef;
        this.frontFace = parent.frontFace;
        this.pixelPack = parent.pixelPack;
        this.arrayBuffer = parent.arrayBuffer;
        this.vertexCount = parent.vertexCount;
        this.activeTexture = parent.activeTexture;
        this.hintMode = parent.hintMode;
        this.viewportX = parent.viewportX;
        this.fenceId = parent.fenceId;
        this.textureUnit = parent.textureUnit;
        this.vertexArray = parent.vertexArray;
    }

    /**
     * True when assertions are off for this class, computed once at class initialization.
     */
    private static boolean assertionsDisabled;

    static
    {
        assertionsDisabled = !GlContext.class.desiredAssertionStatus();
    }
}
