package probe;

import java.lang.annotation.ElementType;
import java.util.HashSet;
import java.util.Set;

import miteren.ClassTransformer;
import miteren.NameMapper;
import net.minecraft.launchwrapper.Launch;
import net.minecraft.util.ResourceLocation;
import net.minecraftforge.common.util.EnumHelper;

/**
 * A game main in front of launchwrapper's: uses the Forge helpers ReplacementNames patches,
 * registers two steps under plain names for stand-in game classes, then starts the game and tells
 * how many of ClassTransformer's own registrations matched a class.
 */
public class PatchProbe {
	private String value;

	public static String describe(ResourceLocation location) {
		return "patched ResourceLocation";
	}

	public static void main(String[] args) throws Throwable {
		EnumHelper.testEnum(ElementType.class, new Class<?>[] {int.class});
		System.out.println("EnumHelper.testEnum returned");
		PatchProbe probe = new PatchProbe();
		EnumHelper.setFailsafeFieldValue(PatchProbe.class.getDeclaredField("value"), probe, "set");
		System.out.println("setFailsafeFieldValue set the field: " + probe.value);

		Set<String> hidden = new HashSet<>(ClassTransformer.dirtyClasses);
		NameMapper.hookMember("net/minecraft/util/ResourceLocation", "toString", "probe/PatchProbe/describe");
		System.out.println("ResourceLocation.toString: " + new ResourceLocation("stone"));
		NameMapper.markMember("net/minecraft/util/text/event/ClickEvent", "absent");
		try {
			Class.forName("net.minecraft.util.text.event.ClickEvent");
		} catch (ClassNotFoundException e) {
			System.out.println("ClickEvent not loaded: " + e.getCause());
		}
		try {
			Launch.main(args);
		} finally {
			hidden.removeAll(ClassTransformer.dirtyClasses);
			System.out.println(hidden.size() + " of " + ClassTransformer.patchedClassCount + " hidden registrations matched a class");
		}
	}
}
