package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.google.common.collect.Lists;

import io.netty.buffer.Unpooled;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.entity.item.EntityItem;
import net.minecraft.network.PacketBuffer;
import net.minecraft.network.datasync.DataParameter;
import net.minecraft.network.datasync.DataSerializers;
import net.minecraft.network.datasync.EntityDataManager.DataEntry;
import net.minecraft.util.math.AxisAlignedBB;

import org.junit.Test;

public class EntityTrackingTest {
	static class Boat extends Entity {
		final List changed = new ArrayList();

		Boat() {
			super(null);
		}

		public AxisAlignedBB func_70046_E() {
			return func_174813_aQ();
		}

		public void func_184206_a(DataParameter key) {
			changed.add(key);
		}
	}

	static class Raft extends Boat {
	}

	@Test
	public void entitySetKeepsKindsApart() {
		EntityTrackingSet set = new EntityTrackingSet(Entity.class);
		final List events = new ArrayList();
		set.setListener(new Markable() {
			public void mark() {
				events.add("mark");
			}

			public void unmark() {
				events.add("unmark");
			}
		});
		Entity item = new EntityItem(null);
		Entity living = new EntityLivingBase(null);
		Entity other = new Entity(null);
		Entity boat = new Boat();
		for (Entity entity : new Entity[] {boat, living, other, item}) {
			set.add(entity);
		}
		assertEquals(Arrays.asList("mark"), events);
		assertEquals(1, set.getItemCount());
		assertEquals(1, set.getLivingCount());
		assertEquals(2, set.getOtherCount());
		assertEquals(1, set.getTrackedCount());
		assertSame(boat, set.getTrackedEntities()[0]);
		assertEquals(Arrays.asList(item, living, boat, other), Lists.newArrayList(set));
		assertEquals(Arrays.asList(living), Lists.newArrayList(set.func_180215_b(EntityLivingBase.class)));
		assertEquals(Arrays.asList(boat), Lists.newArrayList(set.func_180215_b(Boat.class)));
		assertSame(item, set.func_180215_b(EntityItem.class).iterator().next());
		assertSame(set, set.func_180215_b(Entity.class));
		assertFalse(set.contains(new EntityItem(null)));
		for (Iterator it = set.iterator(); it.hasNext();) {
			if (it.next() instanceof Boat) {
				it.remove();
			}
		}
		assertEquals(0, set.getTrackedCount());
		assertEquals(Arrays.asList(item, living, other), Lists.newArrayList(set));
		set.remove(item);
		set.remove(living);
		set.remove(other);
		assertEquals(Arrays.asList("mark", "unmark"), events);
		assertFalse(set.iterator().hasNext());
	}

	@Test
	public void syncedDataRegistersSetsAndTravels() {
		DataParameter count = SyncedEntityData.func_187226_a(Boat.class, DataSerializers.VARINT);
		DataParameter flags = SyncedEntityData.func_187226_a(Boat.class, DataSerializers.BYTE);
		DataParameter speed = SyncedEntityData.func_187226_a(Raft.class, DataSerializers.VARINT);
		assertEquals(Arrays.asList(0, 1, 2), Arrays.asList(count.func_187155_a(), flags.func_187155_a(), speed.func_187155_a()));
		try {
			SyncedEntityData.func_187226_a(Boat.class, DataSerializers.BYTE);
			fail();
		} catch (IllegalStateException e) {
			assertTrue(e.getMessage().startsWith("adding key for"));
		}
		Raft raft = new Raft();
		SyncedEntityData data = new SyncedEntityData(raft);
		assertTrue(data.func_187228_d());
		data.func_187214_a(count, 5);
		data.func_187214_a(speed, 1);
		assertFalse(data.func_187223_a());
		data.func_187227_b(count, 5);
		assertFalse(data.func_187223_a());
		data.func_187227_b(count, 7);
		assertTrue(data.func_187223_a());
		assertEquals(Arrays.asList(count), raft.changed);
		// Newly registered entries are dirty too, until first sent.
		List dirty = data.func_187221_b();
		assertEquals(2, dirty.size());
		assertNull(data.func_187221_b());

		// What the server writes the client reads into its own copy; the unregistered slot is
		// left out.
		PacketBuffer buffer = new PacketBuffer(Unpooled.buffer());
		data.func_187216_a(buffer);
		List read = SyncedEntityData.func_187215_b(buffer);
		assertEquals(2, read.size());
		Raft client = new Raft();
		SyncedEntityData copy = new SyncedEntityData(client);
		copy.func_187214_a(count, 0);
		copy.func_187214_a(speed, 0);
		copy.func_187218_a(read);
		assertEquals(7, copy.func_187225_a(count));
		assertEquals(1, copy.func_187225_a(speed));
		assertEquals(2, client.changed.size());
		buffer = new PacketBuffer(Unpooled.buffer());
		SyncedEntityData.func_187229_a(dirty, buffer);
		assertEquals(7, ((DataEntry) SyncedEntityData.func_187215_b(buffer).get(0)).func_187206_b());
		try {
			copy.func_187225_a(flags);
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().startsWith("incompatible key"));
		}
	}
}
