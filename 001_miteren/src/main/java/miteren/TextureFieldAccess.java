/*
 * Resolves reflective Field handles for texture-related Minecraft fields once, at class load, by
 * SRG name through NameMapper. It also reads a static IntBuffer from TextureUtil. The same static
 * block sets up two caches, a counter and a flag. It creates a helper from TextureHelperFactory
 * and takes two settings from the bootstrap config and a system property.
 */
package miteren;

import miteren.bootstrap.FcBootstrap;

import java.lang.reflect.Field;
import java.nio.IntBuffer;
import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.renderer.texture.AbstractTexture;
import net.minecraft.client.renderer.texture.DynamicTexture;
import net.minecraft.client.renderer.texture.Stitcher;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.renderer.texture.TextureMap;
import net.minecraft.client.renderer.texture.TextureUtil;

public class TextureFieldAccess
{
	public static final Field	atlasField;
	public static final Field	mapStitchField;
	public static final Field	mapSpriteField;
	public static final Field	mapWidthField;
	public static final Field	mapHeightField;

	public static final boolean	bootstrapFlag;
	public static final Field	dynamicWidthField;
	public static final Field	dynamicHeightField;

	/**
	 * false when the miteren.disable.adt property is set
	 */
	public static final boolean	adtEnabled;

	static
	{
		// Assigns fields declared further down. This is legal for plain assignments in a static
		// initializer, and the values set here stand because those fields have no initializers.
		cache = new HashMap<> ();

		secondaryCache = new HashMap<> ();

		enabled = false;

		counter = 0;

		buffer = (IntBuffer) NameMapper.getStaticField ( TextureUtil.class , "field_111000_c" );

		atlasField = NameMapper.findField ( AbstractTexture.class , "field_110553_a" , true );

		mapStitchField = NameMapper.findField ( TextureMap.class , "field_94258_i" , true );

		mapSpriteField = NameMapper.findField ( TextureMap.class , "field_110574_e" , true );

		mapWidthField = NameMapper.findField ( TextureMap.class , "field_94252_e" , true );

		mapHeightField = NameMapper.findField ( TextureMap.class , "field_147636_j" , true );

		NameMapper.findField ( Stitcher.class , "field_94319_a" , true );

		NameMapper.findField ( TextureAtlasSprite.class , "field_110982_k" , true );

		dynamicWidthField = NameMapper.findField ( DynamicTexture.class , "field_94233_j" , true );

		dynamicHeightField = NameMapper.findField ( DynamicTexture.class , "field_94234_k" , true );

		// Copied once from the bootstrap config's d value, so later changes to the config are not
		// seen here.
		bootstrapFlag = FcBootstrap.getConfig ().d;

		helper = TextureHelperFactory.create ();

		// Only the presence of the property matters, not its value.
		adtEnabled = System.getProperty ( "miteren.disable.adt" ) == null;
	}

	public static Map							cache;

	public static Map							secondaryCache;

	public static TextureSettings				settings;
	public static long							timestamp;
	public static final TextureHelper			helper;
	public static boolean						enabled;

	public static int							counter;

	public static boolean						flag;

	public static final IntBuffer				buffer;
}
