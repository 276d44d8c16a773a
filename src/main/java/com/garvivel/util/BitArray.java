package com.garvivel.util;

import java.util.BitSet;

/**
 * An array of bits, stored as bytes lowest bit first: bit i is bit i % 8 of byte i / 8.
 */
public final class BitArray
{
    private final BitSet bits;

    /**
     * size only presizes the set; bits past it can still be set, and equals ignores it.
     */
    public BitArray(int size)
    {
        this(new BitSet(size));
    }

    private BitArray(BitSet bits)
    {
        this.bits = bits;
    }

    /**
     * Bytes are read lowest bit first, so {0x02} sets only bit 1. Trailing zero bytes add no set
     * bits, so they change neither equals nor hashCode.
     */
    public static BitArray fromByteArray(byte[] bytes)
    {
        return new BitArray(BitSet.valueOf(bytes));
    }

    public boolean get(int index)
    {
        return bits.get(index);
    }

    /**
     * Sets the bits of [fromIndex; toIndex) to value.
     */
    public void set(int fromIndex, int toIndex, boolean value)
    {
        bits.set(fromIndex, toIndex, value);
    }

    /**
     * -1 when no bit from fromIndex on is set.
     */
    public int nextSetBit(int fromIndex)
    {
        return bits.nextSetBit(fromIndex);
    }

    public int nextClearBit(int fromIndex)
    {
        return bits.nextClearBit(fromIndex);
    }

    @Override
    public boolean equals(Object o)
    {
        return o instanceof BitArray && ((BitArray) o).bits.equals(bits);
    }

    @Override
    public int hashCode()
    {
        return bits.hashCode();
    }
}
