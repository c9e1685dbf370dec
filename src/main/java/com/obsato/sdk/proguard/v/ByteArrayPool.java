package com.obsato.sdk.proguard.v;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * A pool of reusable byte arrays meant to avoid GC overhead associated with garbage-collecting
 * large byte arrays.
 */
public class ByteArrayPool {

    /**
     * Comparator to sort byte array by their size
     */
    protected static final Comparator sizeComparator = new SizeComparator();

    /**
     * 按照归还先后顺序记录的byte数组列表，超出最大容量时优先移除最早归还的byte数组
     */
    private List lruBuffers = new LinkedList<>();

    /**
     * 按照byte数组的大小排序的供复用列表，归还byte数组时通过二分查找确定其插入位置
     */
    private List sortedBuffers = new ArrayList<>(64);

    /**
     * ByteArrayPool维持的最大容量（以byte为单位）
     */
    private final int maxSize;

    /**
     * The current size of the buffer pool in bytes.
     */
    private int currentSize = 0;

    /**
     * @param max 最大容量
     */
    public ByteArrayPool(int max) {
        maxSize = max;
    }

    /**
     * 根据调用者传入的长度，返回适应该长度的byte数组
     *
     * @param len 要求返回的byte数组的长度
     *
     * @return 返回注入len长度的byte数组
     */
    public synchronized byte[] getBuffer(int len) {
        // sortedBuffers is kept in ascending length order, so the first match is the smallest
        // buffer of at least len bytes. It may be longer than len.
        for (int i = 0; i < sortedBuffers.size(); i++) {
            final byte[] buffer = (byte[]) sortedBuffers.get(i);
            /*如果取出的byte数组的长度大于调用者指定的长度，则优先返回*/
            if (buffer.length >= len) {
                /*将该byte数组的长度从起总容量中去除*/
                currentSize -= buffer.length;
                /*将该byte数组从排序列表中移除*/
                sortedBuffers.remove(i);
                /*将该byte数组从LRU列表中也移除*/
                lruBuffers.remove(buffer);
                // Removal from lruBuffers matches by array identity, because byte arrays do not
                // override equals.
                return buffer;
            }
        }
        /*代码执行至此，说明没有找到合适的里面，此时需要新建一个byte数组*/
        return new byte[len];
    }

    /**
     * 归还byte数组，将其纳入ByteArrayPool进行管理
     * @param buffer 需要归还的byte数组
     */
    public synchronized void returnBuffer(byte[] buffer) {
        /*byte数组为空，或者byte长度比ByteArrayPool最大容量还要大，那么遇难以纳入ByteArrayPool进行管理，直接return*/
        if (buffer == null || buffer.length > maxSize) {
            return;
        }
        /*更新LRU队列*/
        lruBuffers.add(buffer);
        /*处理需要添加进排序列表中*/
        int pos = Collections.binarySearch(sortedBuffers, buffer, sizeComparator);
        if (pos < 0) {
            // A negative result encodes the insertion point as -(point) - 1, so -3 becomes index
            // 2. A non-negative result puts the buffer beside one of equal length.
            pos = -pos - 1;
        }
        sortedBuffers.add(pos, buffer);
        /*更新ByteArrayPool总容量*/
        currentSize += buffer.length;
        /*去除多余容量的byte数组*/
        trimToSize();
    }

    /**
     * Removes buffers from the LRU and sorted lists until we are back
     * within our maximum allocation.
     */
    private synchronized void trimToSize() {
        // The earliest returned buffers are evicted first. With maxSize 4096, returning a
        // 3000-byte and then a 2000-byte buffer gives 5000, so the 3000-byte one is dropped.
        while (currentSize > maxSize) {
            final byte[] buffer = (byte[]) lruBuffers.remove(0);
            sortedBuffers.remove(buffer);
            currentSize -= buffer.length;
        }
    }
}
