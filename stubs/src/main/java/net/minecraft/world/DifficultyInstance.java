// Stand-in for the host game, written from this project's calls.
package net.minecraft.world;

// The difficulty at a place: the world's difficulty, its time, the chunk's inhabited time and the
// moon phase.
public class DifficultyInstance {
    public final EnumDifficulty difficulty;
    public final long worldTime, inhabitedTime;
    public final float moonPhaseFactor;

    public DifficultyInstance(EnumDifficulty difficulty, long worldTime, long inhabitedTime, float moonPhaseFactor) {
        this.difficulty = difficulty;
        this.worldTime = worldTime;
        this.inhabitedTime = inhabitedTime;
        this.moonPhaseFactor = moonPhaseFactor;
    }
}
