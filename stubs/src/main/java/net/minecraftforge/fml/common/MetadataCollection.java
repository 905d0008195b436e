// Stand-in for the host game, written from this project's calls.
package net.minecraftforge.fml.common;

import com.google.common.io.CharStreams;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.apache.logging.log4j.LogManager;

// The mod descriptions of an mcmod.info file: JSON objects with "modid", "name", "version".
public class MetadataCollection {
    private static final Pattern OBJECT = Pattern.compile("\\{[^{}]*\\}"),
            FIELD = Pattern.compile("\"(modid|name|version)\"\\s*:\\s*\"((?:[^\"\\\\]|\\\\.)*)\"");
    private final Map<String, ModMetadata> metadatas = new HashMap<>();

    public static MetadataCollection from(InputStream stream, String sourceName) {
        MetadataCollection collection = new MetadataCollection();
        if (stream == null) return collection;
        try {
            Matcher object = OBJECT.matcher(CharStreams.toString(new InputStreamReader(stream, StandardCharsets.UTF_8)));
            while (object.find()) {
                ModMetadata md = new ModMetadata();
                for (Matcher field = FIELD.matcher(object.group()); field.find(); ) {
                    String value = field.group(2).replaceAll("\\\\(.)", "$1");
                    if (field.group(1).equals("modid")) md.modId = value;
                    else if (field.group(1).equals("name")) md.name = value;
                    else md.version = value;
                }
                if (md.modId != null) collection.metadatas.put(md.modId, md);
            }
        } catch (IOException e) {
            LogManager.getLogger("FML").warn("The mcmod.info file in {} cannot be read, it will be ignored", sourceName, e);
        }
        return collection;
    }

    // The description of the mod; one made from extraData's "name" and "version" where absent.
    public ModMetadata getMetadataForId(String modId, Map<String, Object> extraData) {
        ModMetadata md = metadatas.computeIfAbsent(modId, id -> new ModMetadata());
        md.modId = modId;
        if (md.name == null) md.name = (String) extraData.get("name");
        if (md.version == null) md.version = (String) extraData.get("version");
        return md;
    }
}
