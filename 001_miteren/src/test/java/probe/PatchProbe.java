package probe;

import java.lang.annotation.ElementType;

import net.minecraft.launchwrapper.Launch;
import net.minecraftforge.common.util.EnumHelper;

/**
 * A game main in front of launchwrapper's: uses the Forge helpers ReplacementNames patches, then
 * starts the game.
 */
public class PatchProbe {
	private String value;

	public static void main(String[] args) throws Throwable {
		EnumHelper.testEnum(ElementType.class, new Class<?>[] {int.class});
		System.out.println("EnumHelper.testEnum returned");
		PatchProbe probe = new PatchProbe();
		EnumHelper.setFailsafeFieldValue(PatchProbe.class.getDeclaredField("value"), probe, "set");
		System.out.println("setFailsafeFieldValue set the field: " + probe.value);
		Launch.main(args);
	}
}
