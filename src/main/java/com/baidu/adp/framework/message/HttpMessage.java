package com.baidu.adp.framework.message;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * An HTTP request. It carries only the form params and extra headers; the URL comes from the
 * HttpMessageTask registered for its cmd.
 */
public class HttpMessage extends Message {
    private final Map<String, Object> mParams = new LinkedHashMap<String, Object>();
    private final Map<String, String> mHeaders = new LinkedHashMap<String, String>();

    public HttpMessage(int cmd) {
        super(cmd);
    }

    /**
     * @return the value the name had before, or null
     */
    public String addParam(String name, String value) {
        Object old = mParams.put(name, value);
        return old != null ? old.toString() : null;
    }

    /**
     * @return the value the name had before, or null
     */
    public Object addParam(String name, Object value) {
        return mParams.put(name, value);
    }

    public Map<String, Object> getParams() {
        return mParams;
    }

    /**
     * @return the value the header had before, or null
     */
    public String addHeader(String name, String value) {
        return mHeaders.put(name, value);
    }

    public Map<String, String> getHeaders() {
        return mHeaders;
    }
}
