/*
 * Keeps names and values in one flat list, with each name at an even index and its value right
 * after it. Every addParam appends one pair, int values are stored as their string form, and the
 * param methods only forward to addParam.
 */
package com.baidu.next.tieba.stats;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条统计事件：事件 key 加上按添加顺序排列的参数。
 */
public class StatEvent {
    private final String key;
    private final List<Object> params = new ArrayList<Object>();

    public StatEvent(String key) {
        this.key = key;
    }

    public StatEvent addParam(String name, String value) {
        params.add(name);
        params.add(value);
        return this;
    }

    public StatEvent addParam(String name, int value) {
        return addParam(name, String.valueOf(value));
    }

    public StatEvent param(String name, String value) {
        return addParam(name, value);
    }

    public StatEvent param(String name, int value) {
        return addParam(name, value);
    }

    /**
     * key 后接 name=value，以 & 连接，例如 c11562&obj_locate=4
     */
    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder(key);
        // The i + 1 < size test stops at the last whole pair, e.g. key k with pairs a=1 and b=2
        // prints k&a=1&b=2.
        for (int i = 0; i + 1 < params.size(); i += 2) {
            builder.append('&').append(params.get(i)).append('=').append(params.get(i + 1));
        }
        return builder.toString();
    }
}
