/*
 * Collects written bytes in arrays borrowed from a ByteArrayPool: the constructor borrows one,
 * each write first swaps in a larger pooled array if needed, and close returns the current array
 * and clears it, so toByteArray has to be called before close.
 */
package com.obsato.sdk.proguard.v;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PooledOutputStream extends ByteArrayOutputStream {

    private final ByteArrayPool pool;

    public PooledOutputStream(ByteArrayPool pool, int size) {
        super();
        this.pool = pool;
        // At least 256 bytes are requested, so a size of -1 or 0 still yields a usable array.
        buf = this.pool.getBuffer(Math.max(size, 256));
    }

    @Override public void close() throws IOException {
        /*关闭流的时候需要归还byte数组*/
        pool.returnBuffer(buf);
        buf = null;
        /*调用父类的close()，即关闭流*/
        super.close();
    }

    @Override public void finalize() {
        /*在finalize时归还该流的byte数组*/
        pool.returnBuffer(buf);
    }

    private void ensureCapacity(int amount) {
        /*check一下ByteArrayOutputStream内部持有的byte空间大小是否充足，如果不充足需要进行扩充。*/
        if (count + amount <= buf.length) {
            return;
        }
        /*当前的byte数组已经无法容纳要求的数据，则从ByteArrayPool申请两倍所需大小的新byte数组*/
        byte[] newbuf = pool.getBuffer((count + amount) * 2);
        /*将原byte数组的内容复制到新byte数组的头部*/
        System.arraycopy(buf, 0, newbuf, 0, count);
        /*并且将就byte数组进行回收*/
        pool.returnBuffer(buf);
        /*PooledOutputStream的总长度并没有发生改变，只是更换了底层的存储数据用的byte数组*/
        buf = newbuf;
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        /*每次向PooledOutputStream写入数据之前，都要先check一下容量是否充足*/
        ensureCapacity(len);
        /*直接调用父类的write()方法*/
        super.write(buffer, offset, len);
    }

    @Override
    public synchronized void write(int oneByte) {
        /*每次向PooledOutputStream写入数据之前，都要先check一下容量是否充足*/
        ensureCapacity(1);
        /*直接调用父类的write()方法*/
        super.write(oneByte);
    }
}
