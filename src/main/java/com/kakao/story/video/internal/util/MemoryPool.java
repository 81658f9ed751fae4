package com.kakao.story.video.internal.util;

import java.util.ArrayDeque;
import java.util.HashMap;

/**
 * Reuses the sample arrays of one thread. An allocation returns an array of exactly the length
 * asked, a released one of that length when there is one; its content is not cleared.
 */
public class MemoryPool {
    private final HashMap<Integer, ArrayDeque<byte[]>> bytes = new HashMap<>();
    private final HashMap<Integer, ArrayDeque<short[]>> shorts = new HashMap<>();

    public byte[] allocateBytes(int length) {
        ArrayDeque<byte[]> free = bytes.get(length);
        return free == null || free.isEmpty() ? new byte[length] : free.pop();
    }

    public short[] allocateShorts(int length) {
        ArrayDeque<short[]> free = shorts.get(length);
        return free == null || free.isEmpty() ? new short[length] : free.pop();
    }

    public void release(byte[] array) {
        if (array != null) {
            freeList(bytes, array.length).push(array);
        }
    }

    public void release(short[] array) {
        if (array != null) {
            freeList(shorts, array.length).push(array);
        }
    }

    private static <A> ArrayDeque<A> freeList(HashMap<Integer, ArrayDeque<A>> pool, int length) {
        ArrayDeque<A> free = pool.get(length);
        if (free == null) {
            free = new ArrayDeque<>();
            pool.put(length, free);
        }
        return free;
    }
}
