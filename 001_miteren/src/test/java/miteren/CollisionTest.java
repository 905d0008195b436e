package miteren;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.HashSet;

import net.minecraft.entity.Entity;
import net.minecraft.entity.EntityLivingBase;
import net.minecraft.scoreboard.Team;
import net.minecraft.scoreboard.Team.CollisionRule;
import net.minecraft.util.math.AxisAlignedBB;

import org.junit.Test;

public class CollisionTest {
	static Entity at(Entity entity, double x, double y, double z, double width) {
		entity.setEntityBoundingBox(new AxisAlignedBB(x, y, z, x + width, y + 1.8, z + width));
		return entity;
	}

	@Test
	public void collisionBoxesHoldBlocksEntitiesAndBorderSlabs() {
		TestWorld w = new TestWorld(1, 64);
		w.set(4, 65, 4, TestWorld.STONE);
		Entity boat = new Entity(w.world) {
			public AxisAlignedBB func_70046_E() {
				return func_174813_aQ();
			}
		};
		w.spawn(at(boat, 4.5, 64, 3.5, 1));
		Entity mover = at(new Entity(w.world), 4.2, 64, 4.2, 0.6);
		AxisAlignedBB box = mover.func_174813_aQ();
		assertEquals(new HashSet(Arrays.asList(new AxisAlignedBB(4, 65, 4, 5, 66, 5), boat.func_174813_aQ())),
				new HashSet(do_.getCollisionBoxes(w.world, mover, box)));

		// Inside a border whose edges cross the box, the parts beyond the edges are boxes too.
		w.world.func_175723_af().setSize(9);
		assertEquals(new HashSet(Arrays.asList(new AxisAlignedBB(4, 65, 4, 5, 66, 5), boat.func_174813_aQ(),
				new AxisAlignedBB(4.5, 64, 4.2, 4.8, 65.8, 4.8), new AxisAlignedBB(4.2, 64, 4.5, 4.8, 65.8, 4.8))),
				new HashSet(do_.getCollisionBoxes(w.world, mover, box)));
		assertTrue(do_.getCollisionBoxes(w.world, null, new AxisAlignedBB(0.5, 63.5, 0.5, 0.7, 63.7, 0.7)).contains(new AxisAlignedBB(0, 63, 0, 1, 64, 1)));
	}

	@Test
	public void collidingEntitiesFollowTeamRules() {
		TestWorld w = new TestWorld(1, 64);
		Team own = new Team();
		Team other = new Team();
		own.setCollisionRule(CollisionRule.HIDE_FOR_OWN_TEAM);
		other.setCollisionRule(CollisionRule.HIDE_FOR_OTHER_TEAMS);
		Team open = new Team();
		Entity noTeam = at(new EntityLivingBase(w.world), 1, 64, 1, 1);
		Entity ownMate = at(new EntityLivingBase(w.world), 1.2, 64, 1, 1);
		Entity hidden = at(new EntityLivingBase(w.world), 1.4, 64, 1, 1);
		Entity visible = at(new EntityLivingBase(w.world), 1.6, 64, 1, 1);
		Entity far = at(new EntityLivingBase(w.world), 9, 64, 9, 1);
		ownMate.setTeam(own);
		hidden.setTeam(other);
		visible.setTeam(open);
		for (Entity entity : new Entity[] {noTeam, ownMate, hidden, visible, far, at(new Entity(w.world), 1, 64, 1, 1)}) {
			w.spawn(entity);
		}
		Entity mover = at(new EntityLivingBase(w.world), 1.1, 64, 1.1, 0.6);
		mover.setTeam(own);
		assertEquals(new HashSet(Arrays.asList(noTeam, visible)), new HashSet(do_.getCollidingEntities(mover)));
		mover.setTeam(null);
		assertEquals(new HashSet(Arrays.asList(noTeam, ownMate, visible)), new HashSet(do_.getCollidingEntities(mover)));
		own.setCollisionRule(CollisionRule.NEVER);
		mover.setTeam(own);
		assertTrue(do_.getCollidingEntities(mover).isEmpty());
	}
}
