/*
 * Adapts a DOM Element to the same key/value source interface. Keys are the element's attribute
 * names plus the node names of its direct children. Reads prefer a non-empty attribute and
 * otherwise collect the same-named child nodes, while writes store scalar values as attribute
 * strings. getObjectByType passes whatever getObject produced, a String or a List of Nodes,
 * through a WrapSourceValueFactory wrapper to reach the target field type. The key set is built
 * once in the constructor, so attributes added later through set do not appear in getKeys.
 */
package com.baidu.adp.lib.OrmObject.toolsystem.orm.source;

import android.text.TextUtils;
import android.util.SparseArray;

import com.baidu.adp.lib.OrmObject.reflect.ClassHelper;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue.IWrapSourceValue;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.FieldDescription;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.WrapSourceValueFactory;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.Set;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class XmlDataSource implements IMapDataSource {
    private Element element;
    private Set<String> keySet;

    public XmlDataSource(Element element) {
        this.element = element;
        keySet = new HashSet<String>();
        // With a null element the key set stays empty.
        if (element != null) {
            NamedNodeMap attrmap = element.getAttributes();
            int length = attrmap.getLength();
            for (int i = 0; i < length; i++) {
                Node node = attrmap.item(i);
                if (node != null) {
                    String name = node.getNodeName();
                    if (name != null) {
                        keySet.add(name);
                    }
                }
            }
            // Names come from every kind of child node, so under the DOM rules text and comment
            // children add names such as #text and #comment. Repeated child names collapse to one
            // key.
            NodeList nodemap = element.getChildNodes();
            int childLength = nodemap.getLength();
            for (int i = 0; i < childLength; i++) {
                Node node = nodemap.item(i);
                if (node != null) {
                    String name = node.getNodeName();
                    if (name != null) {
                        keySet.add(name);
                    }
                }
            }
        }
    }

    @Override
    public void set(String key, Object value) {
        // A null key or value is ignored, so no attribute is created or overwritten.
        if (value == null || key == null) {
            return;
        }
        // Each boxed primitive and each String is stored as its String.valueOf text, e.g. Integer
        // 42 becomes "42" and Boolean true becomes "true". Any type not listed falls through and
        // writes nothing.
        if (value instanceof Boolean) {
            element.setAttribute(key, String.valueOf(value));
        } else if (value instanceof Byte) {
            element.setAttribute(key, String.valueOf(value));
        } else if (value instanceof Character) {
            element.setAttribute(key, String.valueOf(value));
        } else if (value instanceof Short) {
            element.setAttribute(key, String.valueOf(value));
        } else if (value instanceof Integer) {
            element.setAttribute(key, String.valueOf(value));
        } else if (value instanceof Long) {
            element.setAttribute(key, String.valueOf(value));
        } else if (value instanceof Float) {
            element.setAttribute(key, String.valueOf(value));
        } else if (value instanceof Double) {
            element.setAttribute(key, String.valueOf(value));
        } else if (value instanceof String) {
            element.setAttribute(key, String.valueOf(value));
        } else if (value.getClass().isArray()) {
            // arrays and collection types are not written to the element
        } else if (ClassHelper.isClassIsSubClassForClazz(value.getClass(), List.class)) {

        } else if (ClassHelper.isClassIsSubClassForClazz(value.getClass(), Queue.class)) {

        } else if (ClassHelper.isClassIsSubClassForClazz(value.getClass(), Set.class)) {

        } else if (ClassHelper.isClassIsSubClassForClazz(value.getClass(), Map.class)) {

        } else if (ClassHelper.isClassIsSubClassForClazz(value.getClass(), SparseArray.class)) {

        }

    }


    @Override
    public Set<String> getKeys() {
        return keySet;
    }

    @Override
    public Object getObject(String key) {
        // The DOM returns an empty string for a missing attribute. An attribute set to "" is
        // therefore treated the same as an absent one and falls through to the child-node search.
        String attribute = element.getAttribute(key);
        Object value = attribute;
        if (TextUtils.isEmpty(attribute)) {
            NodeList nodeList = element.getChildNodes();
            int length = nodeList.getLength();
            // Collects only the direct children whose node name equals key, in document order.
            // With no match the result is an empty list rather than null, and since a non-empty
            // attribute is returned directly, getObject never returns null.
            List<Node> sameNodeList = new ArrayList<Node>(length);
            for (int i = 0; i < length; i++) {
                Node node = nodeList.item(i);
                if (node != null) {
                    String name = node.getNodeName();
                    if (name != null && name.equals(key)) {
                        sameNodeList.add(node);
                    }
                }
            }
            value = sameNodeList;
        }
        return value;
    }

    @Override
    public Object getObjectByType(String key, Type type) {
        // The value is either a non-empty attribute String or a List of Nodes. The wrapper the
        // factory picks for that runtime type decides how it becomes the target type, and the
        // unconverted value is returned if the factory offers none.
        Object value = getObject(key);
        if (value != null) {
            FieldDescription fieldDescription = new FieldDescription(type);
            IWrapSourceValue iWrapSourceValue = WrapSourceValueFactory.getWrapValueByObject(value);
            if (iWrapSourceValue != null) {
                value = iWrapSourceValue.transformToObjectFieldValue(fieldDescription);
            }
        }
        return value;
    }
}
