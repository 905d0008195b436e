/*
 * Tracks which RenderGlobal instances belong to which World without keeping either alive: both
 * maps are WeakHashMaps and each registry entry reaches its RenderGlobal only through a
 * WeakReference. register requires the RenderGlobal's field_72769_h world to be set already and
 * adds one entry for it to that world's list, pruning collected entries. getRenderGlobals returns
 * the live instances still attached to the given world and drops entries that were collected or
 * now point at another world.
 */
package miteren;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.client.renderer.RenderGlobal;
import net.minecraft.world.World;

final class RenderGlobalRegistry {

    private static Map globalsByWorld = new WeakHashMap();

    private static Map instances = new WeakHashMap();

    private WeakReference globalRef;

    public static void register(RenderGlobal renderGlobals) {
        if (renderGlobals.field_72769_h == null) {
            throw new IllegalArgumentException();
        }
        // One registry object per RenderGlobal, so repeat registrations reuse it and list.contains
        // below matches it by identity.
        RenderGlobalRegistry instance = (RenderGlobalRegistry) instances.get(renderGlobals);
        if (instance != null) {
            if (instance.globalRef.get() != renderGlobals) {
                throw new IllegalStateException();
            }
        } else {
            instance = new RenderGlobalRegistry(renderGlobals);
            instances.put(renderGlobals, instance);
        }
        // A render global registered twice for the same world stays in the list once.
        List list = (List) globalsByWorld.get(renderGlobals.field_72769_h);
        if (list != null) {
            for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
                RenderGlobalRegistry registry = (RenderGlobalRegistry) iterator.next();
                // Entries whose RenderGlobal has been garbage collected are dropped while the list
                // is being visited anyway.
                if (registry.globalRef.get() == null) {
                    iterator.remove();
                }
            }
            if (!list.contains(instance)) {
                list.add(instance);
            }
        } else {
            list = new ArrayList(1);
            list.add(instance);
            globalsByWorld.put(renderGlobals.field_72769_h, list);
        }
    }

    public static List getRenderGlobals(World world) {
        List list = (List) globalsByWorld.get(world);
        if (list == null || list.isEmpty()) {
            AsmUtil.logMessage(Log.general, "rg lookup failed");
            return Collections.emptyList();
        }
        List result = new ArrayList(list.size());
        for (Iterator iterator = list.iterator(); iterator.hasNext(); ) {
            RenderGlobalRegistry registry = (RenderGlobalRegistry) iterator.next();
            RenderGlobal instance = (RenderGlobal) registry.globalRef.get();
            // An entry whose RenderGlobal now points at another world is removed from this world's
            // list; registering it again puts it in the new world's list.
            if (instance == null || instance.field_72769_h != world) {
                iterator.remove();
            } else {
                result.add(instance);
            }
        }
        return result;
    }

    private RenderGlobalRegistry(RenderGlobal renderGlobals) {
        this.globalRef = new WeakReference(renderGlobals);
    }

}
