/*
 * Comparator for TextureAtlasSprite objects; passing any other type throws ClassCastException.
 */
package miteren;

import java.util.Comparator;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

final class SpriteSizeComparator implements Comparator
{
    public SpriteSizeComparator()
    {
    }

    // Larger sprites first, then by icon name.
    @Override
    public final int compare(Object first, Object second)
    {
        TextureAtlasSprite firstSprite = (TextureAtlasSprite)first;
        TextureAtlasSprite secondSprite = (TextureAtlasSprite)second;
        int difference;

        // Subtracts first's larger of func_94211_a() and func_94216_b() from second's: 32 for
        // first and 16 for second gives -16, so the 32 sprite sorts earlier.
        if ((difference = Math.max(secondSprite.func_94211_a(), secondSprite.func_94216_b()) - Math.max(firstSprite.func_94211_a(), firstSprite.func_94216_b())) != 0)
        {
            return difference;
        }
        else
        {
            return firstSprite.func_94215_i().compareTo(secondSprite.func_94215_i());
        }
    }
}
