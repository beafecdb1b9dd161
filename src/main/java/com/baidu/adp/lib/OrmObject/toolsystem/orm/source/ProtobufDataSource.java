/*
 * Exposes a Wire protobuf Message as a key/value source by reflecting over its fields. The
 * constructor records the field names once as keys, and reads and writes go straight to the
 * message's fields through ClassHelper. getObjectByType takes a raw field value, wraps it with
 * WrapSourceValueFactory and converts it to the requested target type through a FieldDescription.
 */
package com.baidu.adp.lib.OrmObject.toolsystem.orm.source;

import com.baidu.adp.lib.OrmObject.reflect.ClassHelper;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue.IWrapSourceValue;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.FieldDescription;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.WrapSourceValueFactory;
import com.squareup.wire.Message;

import java.lang.reflect.Field;
import java.lang.reflect.Type;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class ProtobufDataSource implements IMapDataSource {
    private Message message;
    /**
     * Computed once in the constructor, and getKeys returns this same mutable set. Null entries
     * from findFields are skipped and duplicate names collapse to one key.
     */
    private Set<String> keySet;

    public ProtobufDataSource(Message message) {
        this.message = message;
        List<Field> fieldlist = ClassHelper.findFields(message.getClass());
        keySet = new HashSet<String>();
        if (fieldlist != null && fieldlist.size() > 0) {
            for (Field field : fieldlist) {
                if (field != null) {
                    keySet.add(field.getName());
                }
            }
        }
    }

    @Override
    public Set<String> getKeys() {
        return keySet;
    }

    @Override
    public Object getObject(String key) {
        return ClassHelper.getValueForField(message, key);
    }

    @Override
    public void set(String key, Object value) {
        ClassHelper.setValueForField(message, key, value);
    }

    @Override
    public Object getObjectByType(String key, Type type) {
        // A null field value is returned as is, with no conversion attempted.
        Object value = getObject(key);
        if (value != null) {
            FieldDescription fieldDescription = new FieldDescription(type);
            IWrapSourceValue iWrapSourceValue = WrapSourceValueFactory.getWrapValueByObject(value);
            // When the factory has no wrapper for the value's runtime type, the raw value is
            // returned unconverted, so the result may not match type.
            if (iWrapSourceValue != null) {
                value = iWrapSourceValue.transformToObjectFieldValue(fieldDescription);
            }
        }
        return value;
    }

}
