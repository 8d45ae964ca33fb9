// Stand-in for the game's CollisionContext (net.minecraft.world.phys.shapes): who a shape is asked for.
package net.minecraft.world.phys.shapes;

public interface CollisionContext {
    static CollisionContext empty() {
        return EmptyCollisionContext.INSTANCE;
    }
}

final class EmptyCollisionContext implements CollisionContext {
    static final EmptyCollisionContext INSTANCE = new EmptyCollisionContext();
}
