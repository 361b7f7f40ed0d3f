package com.daldato.prefs.codec;

/**
 * 解码器接口
 * <p/>
 * 将字节对象解码为相应的对象类型
 */
public interface Decoder {
    /**
     * 解码方法
     *
     * @param bytes bytes数组
     * @return 对应对象
     */
    Object decode(byte[] bytes);
}
