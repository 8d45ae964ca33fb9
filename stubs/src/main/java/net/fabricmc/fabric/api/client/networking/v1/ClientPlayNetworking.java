// Stand-in for Fabric's ClientPlayNetworking (net.fabricmc.fabric.api.client.networking.v1): the client's payload receivers.
package net.fabricmc.fabric.api.client.networking.v1;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.Identifier;

import org.jspecify.annotations.Nullable;

public final class ClientPlayNetworking {
    private static final Map<Identifier, PlayPayloadHandler<?>> RECEIVERS = new HashMap<>();

    public static <T extends CustomPacketPayload> boolean registerGlobalReceiver(CustomPacketPayload.Type<T> type, PlayPayloadHandler<T> handler) {
        // Takes any id here; Fabric throws unless a payload type with that id was registered.
        return RECEIVERS.putIfAbsent(type.id(), handler) == null;
    }

    public static Set<Identifier> getGlobalReceivers() { return RECEIVERS.keySet(); }

    /** Host: the receiver for a payload type's id, or null. */
    @SuppressWarnings("unchecked")
    public static @Nullable PlayPayloadHandler<CustomPacketPayload> receiver(Identifier id) {
        return (PlayPayloadHandler<CustomPacketPayload>) RECEIVERS.get(id);
    }

    public interface PlayPayloadHandler<T extends CustomPacketPayload> {
        void receive(T payload, Context context);
    }

    public interface Context {
    }
}
