// Stand-in for the host game, written from this project's calls.
package net.minecraft.scoreboard;

public class Team {
    private CollisionRule collisionRule = CollisionRule.ALWAYS;

    public CollisionRule func_186681_k() {
        return collisionRule;
    }

    public enum CollisionRule {
        ALWAYS, NEVER, HIDE_FOR_OTHER_TEAMS, HIDE_FOR_OWN_TEAM
    }
}
