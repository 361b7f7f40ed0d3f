package com.daldato.prefs.codec;

/**
 * 编码器接口
 * <p/>
 * 将对象编码为字节数组
 */
public interface Encoder {
    /**
     * 编码方法
     *
     * @param in 数据对象
     * @return 字节数组
     */
    byte[] encode(Object in);
}
