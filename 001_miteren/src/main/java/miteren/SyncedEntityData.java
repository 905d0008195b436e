/*
 * Stores an entity's synchronised data entries in an array indexed by parameter id and serialises
 * them to and from packet buffers. Static methods hand out ids per entity class and read or write
 * entry lists, each entry written as an id byte, a serializer id and the serializer's value, with
 * byte 255 ending the list. Instance methods define entries, read and change values, mark entries
 * for sending and collect either changed or all entries. Keys must be registered from superclass
 * to subclass, because a class is locked once a subclass registers.
 */
package miteren;

import io.netty.handler.codec.DecoderException;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import net.minecraft.entity.Entity;
import net.minecraft.network.PacketBuffer;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializer;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager.DataEntry;

public class SyncedEntityData
{
    /**
     * Each class that registered keys maps to its next free id; classes without an entry inherit
     * the nearest ancestor's count.
     */
    private static final Map classIds;
    private final Entity entity;
    private final DataEntry[] entries;
    /**
     * Set by the first define; while false, func_187228_d returns true and func_187231_c returns
     * null.
     */
    private boolean hasEntries;
    /**
     * Set when a value changes or an entry is marked; cleared by func_187221_b after it collects
     * marked entries.
     */
    private boolean dirty;
    /**
     * Superclasses of every class that has registered a key; a class in this set may not register
     * more.
     */
    private static final Set registeredClasses;
    
    static {
        classIds = new IdentityHashMap();
        registeredClasses = new ObjectHashSet((byte)0);
    }
    
    public static void func_187229_a(final List list, final PacketBuffer packetBuffer) {
        final Iterator<DataEntry> iterator = list.iterator();
        while (iterator.hasNext()) {
            writeEntry(iterator.next(), packetBuffer);
        }
        // 255 ends the list; registration keeps ids below 255, so no entry id clashes with it.
        packetBuffer.writeByte(255);
    }
    
    public static List func_187215_b(final PacketBuffer buffer) {
        short unsignedByte;
        // A leading 255 means no entries and yields null rather than an empty list.
        if ((unsignedByte = buffer.readUnsignedByte()) >= 255) {
            return null;
        }
        final ArrayList list = new ArrayList<DataEntry>(10);
        do {
            // Each entry's id byte is followed by a serializer id that must be registered in
            // DataSerializers, or decoding fails.
            final int serializerId = buffer.func_150792_a();
            final DataSerializer serializer;
            if ((serializer = DataSerializers.func_187190_a(serializerId)) == null) {
                throw new DecoderException("unknown serializer id: " + serializerId);
            }
            // The key is rebuilt from the serializer and the id read, so a later getEntry matches
            // it by id and serializer.
            list.add(new DataEntry(serializer.func_187161_a(unsignedByte), serializer.func_187159_a(buffer)));
        } while ((unsignedByte = buffer.readUnsignedByte()) != 255);
        return list;
    }
    
    private static void writeEntry(final DataEntry dataEntry, final PacketBuffer packetBuffer) {
        final DataParameter parameter;
        final DataSerializer serializer;
        final int serializerId;
        if ((serializerId = DataSerializers.func_187188_b((serializer = (parameter = dataEntry.func_187205_a()).func_187156_b()))) < 0) {
            throw new DecoderException("unknown serializer: " + serializer + " (not registered)");
        }
        packetBuffer.writeByte(parameter.func_187155_a());
        packetBuffer.func_150787_b(serializerId);
        serializer.func_187160_a(packetBuffer, dataEntry.func_187206_b());
    }
    
    private DataEntry getEntry(final DataParameter dataParameter) {
        final int id;
        final DataEntry dataEntry;
        // The slot must hold an entry written by the same serializer, as keys read from the
        // network are new instances. An equal id with another serializer is rejected.
        if ((id = dataParameter.func_187155_a()) >= 0 && id < this.entries.length && (dataEntry = this.entries[id]) != null && dataEntry.func_187205_a().func_187156_b() == dataParameter.func_187156_b()) {
            return dataEntry;
        }
        throw new IllegalArgumentException("incompatible key " + dataParameter + " for " + this.entity);
    }
    
    public void func_187214_a(final DataParameter dataParameter, final Object value) {
        final int id;
        // Each id may be defined once and must fit the array sized by the class's registration
        // count; a repeat or out-of-range id throws.
        if ((id = dataParameter.func_187155_a()) < 0 || id >= this.entries.length || this.entries[id] != null) {
            throw new IllegalArgumentException("incompatible key " + dataParameter + " for " + this.entity);
        }
        this.entries[id] = new DataEntry(dataParameter, value);
        this.hasEntries = true;
    }
    
    private static int getMaxId(Class type) {
        Integer value;
        // Walks up the superclass chain to the first class with a registered count, stopping at
        // Entity; e.g. a subclass with no keys of its own gets its parent's count.
        while ((value = (Integer)SyncedEntityData.classIds.get(type)) == null && type != Entity.class) {
            type = type.getSuperclass();
        }
        if (value != null) {
            return value;
        }
        // 0 when no class up to Entity registered, which gives an empty entries array.
        return 0;
    }
    
    public void func_187227_b(final DataParameter dataParameter, final Object obj) {
        final DataEntry entry;
        // A value equal by Objects.equals changes nothing; otherwise it is stored, the entry is
        // marked, dirty is set and the entity is told the key.
        if (!Objects.equals(obj, (entry = this.getEntry(dataParameter)).func_187206_b())) {
            entry.func_187210_a(obj);
            entry.func_187208_a(true);
            this.dirty = true;
            this.entity.func_184206_a(dataParameter);
        }
    }
    
    public boolean func_187228_d() {
        if (!this.hasEntries) {
            return true;
        }
        return false;
    }
    
    public void func_187216_a(final PacketBuffer packetBuffer) {
        for (final DataEntry dataEntry : this.entries) {
            if (dataEntry != null) writeEntry(dataEntry, packetBuffer);
        }
        packetBuffer.writeByte(255);
    }
    
    public boolean func_187223_a() {
        return this.dirty;
    }
    
    public Object func_187225_a(final DataParameter dataParameter) {
        return this.getEntry(dataParameter).func_187206_b();
    }
    
    public void func_187217_b(final DataParameter dataParameter) {
        // Marks the entry for sending even though its value is unchanged.
        this.getEntry(dataParameter).func_187208_a(true);
        this.dirty = true;
    }
    
    public void func_187218_a(final List list) {
        // Applies received entries: each key must resolve through getEntry, and only changed
        // values are stored and reported, without marking them for resending.
        for (final DataEntry dataEntry : (List<DataEntry>)list) {
            final DataParameter parameter = dataEntry.func_187205_a();
            final DataEntry entry = this.getEntry(parameter);
            final Object value;
            if (!Objects.equals(value = dataEntry.func_187206_b(), entry.func_187206_b())) {
                entry.func_187210_a(value);
                this.dirty = true;
                this.entity.func_184206_a(parameter);
            }
        }
    }
    
    public SyncedEntityData(final Entity entity) {
        this.entity = entity;
        // Sized by the registration count of the entity's class or its nearest registered
        // ancestor, so ids 0 to count-1 fit.
        this.entries = new DataEntry[getMaxId(entity.getClass())];
    }
    
    public List func_187231_c() {
        if (!this.hasEntries) {
            return null;
        }
        final ArrayList list = new ArrayList<Object>(this.entries.length);
        for (final DataEntry dataEntry : this.entries) {
            if (dataEntry != null) {
                list.add(dataEntry);
            }
        }
        return list;
    }
    
    public List func_187221_b() {
        // Returns null when dirty is false or no entry is marked; otherwise returns the marked
        // entries, clearing each mark and then dirty.
        ArrayList<DataEntry> changed = null;
        if (this.dirty) {
            final DataEntry[] entries;
            for (int length = (entries = this.entries).length, i = 0; i < length; ++i) {
                final DataEntry dataEntry;
                if ((dataEntry = entries[i]) != null && dataEntry.func_187209_c()) {
                    dataEntry.func_187208_a(false);
                    if (changed == null) {
                        // Initial room is 10 entries, or the array length if smaller.
                        changed = new ArrayList<DataEntry>(Math.min(this.entries.length, 10));
                    }
                    changed.add(dataEntry);
                }
            }
            this.dirty = false;
        }
        return changed;
    }
    
    public static DataParameter func_187226_a(Class type, final DataSerializer dataSerializer) {
        // Rejects a class after a subclass has registered, because that subclass's ids were
        // numbered from this class's count and new ids here would collide with them.
        if (SyncedEntityData.registeredClasses.contains(type)) {
            throw new IllegalStateException("adding key for " + type + " after adding a key for a subclass");
        }
        final int maxId;
        // Ids stay within 0 to 254, leaving 255 as the list end; e.g. a class whose ancestors
        // registered 3 keys gets id 3 and its count becomes 4.
        if ((maxId = getMaxId(type)) >= 255) {
            throw new IllegalStateException("too many registrations for " + type);
        }
        SyncedEntityData.classIds.put(type, maxId + 1);
        while (type != Entity.class) {
            // Marks each superclass up to and including Entity, stopping early at one already
            // marked, since its ancestors were marked with it.
            if (!SyncedEntityData.registeredClasses.add(type = type.getSuperclass())) {
                break;
            }
        }
        return dataSerializer.func_187161_a(maxId);
    }
    
}
