package miteren;

import java.nio.Buffer;

import org.lwjgl.opengl.GL11;

/** Copyable snapshot of GL state.
 */
public class TextureUnitState {

	public final IntHashSet colorState;
	public int texture1D,textureCubeMap,activeTexture,texture2D = 0,blendMode,depthFunc,texture3D = 0;
	public float lineWidth,scale = 1,offsetX,offsetY;
	public byte clientTexture,stencilMask;
	public Buffer buffer;
	public final MatrixStack matrixStack;

	/**
	 * Starts with an empty texture matrix stack of depth 10 and scale 1.
	 */
	public TextureUnitState() {

		matrixStack = new MatrixStack(GL11.GL_TEXTURE,10);
		colorState = new IntHashSet((byte) 0);

	}

	/**
	 * Copy constructor: the matrix and colour state are copied through their own copy
	 * constructors, but the buffer reference is shared.
	 */
	public TextureUnitState(final TextureUnitState x) {

		matrixStack = new MatrixStack(x.matrixStack);
		colorState = new IntHashSet(x.colorState);
		texture1D = x.texture1D;
		texture2D = x.texture2D;
		texture3D = x.texture3D;
		textureCubeMap = x.textureCubeMap;
		offsetX = x.offsetX;
		offsetY = x.offsetY;
		lineWidth = x.lineWidth;
		scale = x.scale;
		buffer = x.buffer;
		activeTexture = x.activeTexture;
		stencilMask = x.stencilMask;
		clientTexture = x.clientTexture;
		depthFunc = x.depthFunc;
		blendMode = x.blendMode;

	}

}
