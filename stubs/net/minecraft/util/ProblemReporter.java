// Stand-in for the game's class of this name (the host cannot be had here): only what the mod and its host use.
package net.minecraft.util;

/** Where problems met while reading or writing entity data go; DISCARDING drops them. */
public interface ProblemReporter {
    ProblemReporter DISCARDING = new ProblemReporter() {
    };
}
