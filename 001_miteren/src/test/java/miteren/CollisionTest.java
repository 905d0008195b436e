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
import net.minecraft.world.border.WorldBorder;

import org.junit.Test;

public class CollisionTest {
	static Entity at(Entity entity, double x, double y, double z, double width) {
		return setEntityBoundingBox(entity, new AxisAlignedBB(x, y, z, x + width, y + 1.8, z + width));
	}

	/** The entity's box, in the field the game's own movement sets. */
	static Entity setEntityBoundingBox(Entity entity, AxisAlignedBB box) {
		NameMapper.setFieldValue(NameMapper.findField(Entity.class, "boundingBox", true), entity, box);
		return entity;
	}

	/** The entity's team, as the scoreboard would give it. */
	static void setTeam(Entity entity, Team team) {
		NameMapper.setFieldValue(NameMapper.findField(Entity.class, "team", true), entity, team);
	}

	/** The team's rule, as the scoreboard's team command would set it. */
	static void setCollisionRule(Team team, CollisionRule rule) {
		NameMapper.setFieldValue(NameMapper.findField(Team.class, "collisionRule", true), team, rule);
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
		NameMapper.setFieldValue(NameMapper.findField(WorldBorder.class, "size", true), w.world.func_175723_af(), 9.0);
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
		setCollisionRule(own, CollisionRule.HIDE_FOR_OWN_TEAM);
		setCollisionRule(other, CollisionRule.HIDE_FOR_OTHER_TEAMS);
		Team open = new Team();
		Entity noTeam = at(new EntityLivingBase(w.world), 1, 64, 1, 1);
		Entity ownMate = at(new EntityLivingBase(w.world), 1.2, 64, 1, 1);
		Entity hidden = at(new EntityLivingBase(w.world), 1.4, 64, 1, 1);
		Entity visible = at(new EntityLivingBase(w.world), 1.6, 64, 1, 1);
		Entity far = at(new EntityLivingBase(w.world), 9, 64, 9, 1);
		setTeam(ownMate, own);
		setTeam(hidden, other);
		setTeam(visible, open);
		for (Entity entity : new Entity[] {noTeam, ownMate, hidden, visible, far, at(new Entity(w.world), 1, 64, 1, 1)}) {
			w.spawn(entity);
		}
		Entity mover = at(new EntityLivingBase(w.world), 1.1, 64, 1.1, 0.6);
		setTeam(mover, own);
		assertEquals(new HashSet(Arrays.asList(noTeam, visible)), new HashSet(do_.getCollidingEntities(mover)));
		setTeam(mover, null);
		assertEquals(new HashSet(Arrays.asList(noTeam, ownMate, visible)), new HashSet(do_.getCollidingEntities(mover)));
		setCollisionRule(own, CollisionRule.NEVER);
		setTeam(mover, own);
		assertTrue(do_.getCollidingEntities(mover).isEmpty());
	}
}
