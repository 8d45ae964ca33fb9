// Stand-in for the game's InteractionResult: constants with a readable name.
package net.minecraft.world;

public interface InteractionResult {
    InteractionResult SUCCESS = new Simple("SUCCESS");
    InteractionResult CONSUME = new Simple("CONSUME");
    InteractionResult FAIL = new Simple("FAIL");
    InteractionResult PASS = new Simple("PASS");
    InteractionResult TRY_WITH_EMPTY_HAND = new Simple("TRY_WITH_EMPTY_HAND");

    record Simple(String name) implements InteractionResult {
        @Override
        public String toString() { return name; }
    }
}
