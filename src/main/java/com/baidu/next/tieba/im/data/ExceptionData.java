/*
 * Holds an error message, its throwable and named extra details; appendInfo overwrites any
 * existing entry with the same name.
 */
package com.baidu.next.tieba.im.data;

import java.util.HashMap;
import java.util.Map;

public class ExceptionData {

    public String info;
    public Throwable mExcep;
    public Map<String, String> appendInfo = new HashMap<String, String>();

    public void appendInfo(String name, String info) {
        appendInfo.put(name, info);
    }
}
