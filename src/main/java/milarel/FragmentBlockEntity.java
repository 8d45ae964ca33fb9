/*
 * Stores, for one fragment position, the state it was cut from and a 64-long mask of 4096 voxels.
 * It also keeps a cached voxel count and a lazily built shape that FragmentBlock uses for outline
 * and collision. set replaces both and pushes a client update. saveAdditional and loadAdditional
 * write and read them under State and Bits, and the same tag is the update packet's payload, so
 * the client reloads the mask and re-renders. Render data hands the state and mask to the renderer
 * as FragmentData.
 */
package milarel;

import com.mojang.serialization.Codec;

import java.util.concurrent.atomic.AtomicLong;
import java.util.stream.LongStream;

import net.fabricmc.fabric.api.blockgetter.v2.RenderDataBlockEntity;
import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;
import net.minecraft.world.phys.shapes.BitSetDiscreteVoxelShape;
import net.minecraft.world.phys.shapes.CubeVoxelShape;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/**
 * Holds the original block state and its voxel mask; the server's copy is sent to the client
 * through the block entity data packet.
 */
public class FragmentBlockEntity extends BlockEntity implements RenderDataBlockEntity {
	/**
	 * Incremented once per client-side load and never reset here.
	 */
	public static final AtomicLong CLIENT_LOADS = new AtomicLong(); // how often the client received the data

	private BlockState original = Blocks.STONE.defaultBlockState();
	/**
	 * The defaults describe a whole stone block: a full mask, and below a count of 4096, which is
	 * 16 × 16 × 16.
	 */
	private long[] bits = Mask.full();
	/// built lazily from the mask, cleared whenever the mask changes
	private @Nullable VoxelShape shape;
	private int count = Mask.VOXELS;

	public FragmentBlockEntity(BlockPos pos, BlockState state) {
		super(MilarelMod.FRAGMENT_BE, pos, state);
	}

	public BlockState original() { return original; }
	public long[] bits() { return bits; }
	public int count() { return count; }

	public float fraction() {
		// Count divided by what Materials.volume reports for the original, capped at 1; with a
		// volume of 4096 and 1024 voxels left, this is 0.25.
		return Math.min(1f, (float) count / Materials.volume(original));
	}

	public void set(BlockState original, long[] bits) {
		this.original = original;
		// The array is stored as passed, not copied; the count and cached shape are then
		// recomputed from it.
		this.bits = bits;
		this.count = Mask.count(bits);
		this.shape = null;
		setChanged();
		// UPDATE_CLIENTS makes the server send the update packet below; without a level, only the
		// fields change.
		if (level != null) level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
	}

	public VoxelShape shape() {
		VoxelShape result = shape;
		// Built on first use after each reset and reused until set or loadAdditional clears it.
		if (result == null) shape = result = build(bits);
		return result;
	}

	private static VoxelShape build(long[] bits) {
		// Full and empty masks skip the voxel loop and return the shared constant shapes.
		if (Mask.isFull(bits)) return Shapes.block();
		if (Mask.isEmpty(bits)) return Shapes.empty();
		var voxels = new BitSetDiscreteVoxelShape(16, 16, 16);
		for (int y = 0; y < 16; y++) {
			for (int z = 0; z < 16; z++) {
				int row = Mask.row(bits, y, z);
				// Each pass takes the lowest set bit as x and clears it with row & (row - 1); a
				// row of 0b1010 fills x = 1, then x = 3.
				while (row != 0) {
					int x = Integer.numberOfTrailingZeros(row);
					row &= row - 1;
					voxels.fill(x, y, z);
				}
			}
		}
		return new CubeVoxelShape(voxels);
	}

	@Override
	public @Nullable Object getRenderData() {
		return new FragmentData(original, bits);
	}

	@Override
	public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() {
		return ClientboundBlockEntityDataPacket.create(this);
	}

	@Override
	public CompoundTag getUpdateTag(HolderLookup.Provider lookup) {
		// The update tag carries only the custom data: the same State and Bits that saveAdditional
		// writes.
		return saveCustomOnly(lookup);
	}

	@Override
	protected void saveAdditional(ValueOutput out) {
		super.saveAdditional(out);
		out.store("State", BlockState.CODEC, original);
		out.store("Bits", Codec.LONG_STREAM, LongStream.of(bits));
	}

	@Override
	protected void loadAdditional(ValueInput in) {
		super.loadAdditional(in);
		original = in.read("State", BlockState.CODEC).orElse(Blocks.STONE.defaultBlockState());
		long[] b = in.read("Bits", Codec.LONG_STREAM).map(LongStream::toArray).orElse(null);
		// A missing or wrongly sized Bits array (not 64 longs, that is 4096 bits) falls back to a
		// full mask.
		bits = (b != null && b.length == Mask.WORDS) ? b : Mask.full();
		count = Mask.count(bits);

		shape = null; // rebuild from the received mask

		// Only the client counts loads and re-renders; on the server a load changes the fields
		// only.
		if (level != null && level.isClientSide()) {
			CLIENT_LOADS.incrementAndGet();

			// re-render the block with the new mask
			level.sendBlockUpdated(worldPosition, getBlockState(), getBlockState(), Block.UPDATE_IMMEDIATE);
		}
	}
}
