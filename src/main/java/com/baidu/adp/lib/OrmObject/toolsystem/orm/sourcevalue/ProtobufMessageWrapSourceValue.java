/*
 * Wraps a Wire protobuf Message as a source value; the conversion ignores both the message and the
 * field description and returns null, so such a source produces no field value.
 */
package com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.FieldDescription;
import com.squareup.wire.Message;

public class ProtobufMessageWrapSourceValue implements IWrapSourceValue {
    private Message protobufMessage;

    public ProtobufMessageWrapSourceValue(Message message) {
        this.protobufMessage = message;
    }

    @Override // com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue.IWrapSourceValue
    public Object transformToObjectFieldValue(FieldDescription fieldDescription) {
        return null;
    }
}
