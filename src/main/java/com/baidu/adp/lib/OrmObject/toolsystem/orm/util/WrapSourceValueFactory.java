/*
 * Picks the IWrapSourceValue that turns a value read from a data source back into a field value,
 * by testing its runtime type in a fixed order. Besides boxed primitives, strings and Java
 * containers, it recognises each source's own containers: org.json objects and arrays, Bundle,
 * Wire protobuf Message and DOM Element. CollectionsSourceConvert calls it for every element, so
 * each element of a source container goes through this same choice. Anything unmatched falls back
 * to ObjectWrapSourceValue.
 */
package com.baidu.adp.lib.OrmObject.toolsystem.orm.util;

import android.os.Bundle;
import android.util.SparseArray;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue.ArrayWrapSourceValue;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue.BoolWrapSourceValue;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue.BundleWrapSourceValue;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue.ByteWrapSourceValue;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue.CharWrapSourceValue;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue.DoubleWrapSourceValue;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue.FloatWrapSourceValue;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue.IWrapSourceValue;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue.IntWrapSourceValue;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue.JsonArrayWrapSourceValue;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue.JsonObjectWrapSourceValue;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue.ListWrapSourceValue;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue.LongWrapSourceValue;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue.MapWrapSourceValue;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue.ObjectWrapSourceValue;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue.ProtobufMessageWrapSourceValue;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue.QueueWrapSourceValue;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue.SetWrapSourceValue;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue.ShortWrapSourceValue;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue.SparseArrayWrapSourceValue;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue.StringWrapSourceValue;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue.XmlElementWrapSourceValue;
import com.squareup.wire.Message;

import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;
import org.w3c.dom.Element;

/**
 * 按数据源中取到的值的运行时类型选择IWrapSourceValue
 */
public class WrapSourceValueFactory {

    /**
     * @return value为null时返回null; JSON的null值得到一个转换结果为null的包装
     */
    @SuppressWarnings("unchecked")
    public static IWrapSourceValue getWrapValueByObject(Object value) {
        // Plain null gets no wrapper; CollectionsSourceConvert.convertItem turns that into a null
        // result.
        if (value == null) {
            return null;
        }
        // JSONObject.NULL is the object org.json uses for a JSON null; it is compared by identity
        // and handled before the type tests, since it is not a Java null and would otherwise fall
        // to the last branch wrapped as itself.
        if (value == JSONObject.NULL) {
            return new ObjectWrapSourceValue(null);
        }
        if (value instanceof Boolean) {
            return new BoolWrapSourceValue((Boolean) value);
        } else if (value instanceof Byte) {
            return new ByteWrapSourceValue((Byte) value);
        } else if (value instanceof Character) {
            return new CharWrapSourceValue((Character) value);
        } else if (value instanceof Short) {
            return new ShortWrapSourceValue((Short) value);
        } else if (value instanceof Integer) {
            return new IntWrapSourceValue((Integer) value);
        } else if (value instanceof Long) {
            return new LongWrapSourceValue((Long) value);
        } else if (value instanceof Float) {
            return new FloatWrapSourceValue((Float) value);
        } else if (value instanceof Double) {
            return new DoubleWrapSourceValue((Double) value);
        } else if (value instanceof String) {
            // Strings match here even when they hold JSON text, such as a map field that was
            // written to a Bundle as {"a":1}.
            return new StringWrapSourceValue((String) value);
        } else if (value instanceof JSONObject) {
            // org.json's JSONObject and JSONArray implement neither Map nor List, so they need
            // their own tests.
            return new JsonObjectWrapSourceValue((JSONObject) value);
        } else if (value instanceof JSONArray) {
            return new JsonArrayWrapSourceValue((JSONArray) value);
        } else if (value.getClass().isArray()) {
            return new ArrayWrapSourceValue(value);
        } else if (value instanceof List) {
            // The unchecked casts only relabel the element type; no element is checked or copied
            // here.
            return new ListWrapSourceValue((List<Object>) value);
        } else if (value instanceof Set) {
            return new SetWrapSourceValue((Set<Object>) value);
        } else if (value instanceof Queue) {
            return new QueueWrapSourceValue((Queue<Object>) value);
        } else if (value instanceof Map) {
            return new MapWrapSourceValue((Map<?, ?>) value);
        } else if (value instanceof SparseArray) {
            return new SparseArrayWrapSourceValue((SparseArray<Object>) value);
        } else if (value instanceof Bundle) {
            // Bundle is an Android type outside the Map interface, so it is tested separately
            // after Map.
            return new BundleWrapSourceValue((Bundle) value);
        } else if (value instanceof Message) {
            // Message is the Wire protobuf base class; Element is a DOM node from parsed XML.
            return new ProtobufMessageWrapSourceValue((Message) value);
        } else if (value instanceof Element) {
            return new XmlElementWrapSourceValue((Element) value);
        }
        // Any other type is wrapped as it is, with no conversion chosen here.
        return new ObjectWrapSourceValue(value);
    }
}
