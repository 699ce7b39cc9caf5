// Stand-in for the game's class of this name (the host cannot be had here): only what the mod and its host use.
package net.minecraft.network.codec;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.TagParser;
import net.minecraft.network.RegistryFriendlyByteBuf;

public final class ByteBufCodecs {
    public static final StreamCodec<RegistryFriendlyByteBuf, Integer> VAR_INT = new StreamCodec<>() {
        @Override
        public void encode(RegistryFriendlyByteBuf buffer, Integer value) {
            buffer.writeVarInt(value);
        }

        @Override
        public Integer decode(RegistryFriendlyByteBuf buffer) {
            return buffer.readVarInt();
        }
    };

    /** A compound tag sent as its SNBT text, which reads back with its types. */
    public static final StreamCodec<RegistryFriendlyByteBuf, CompoundTag> TRUSTED_COMPOUND_TAG = new StreamCodec<>() {
        @Override
        public void encode(RegistryFriendlyByteBuf buffer, CompoundTag value) {
            buffer.writeUtf(value.toString());
        }

        @Override
        public CompoundTag decode(RegistryFriendlyByteBuf buffer) {
            return TagParser.parseCompoundFully(buffer.readUtf());
        }
    };

    /** The same wire form; the game also bounds its size, which the stand-in leaves out. */
    public static final StreamCodec<RegistryFriendlyByteBuf, CompoundTag> COMPOUND_TAG = TRUSTED_COMPOUND_TAG;

    private ByteBufCodecs() {
    }
}
