/*
 * Holds a Queue source value and converts it by delegating to
 * CollectionsSourceConvert.convertQueue with the target field description, which decides the
 * result; the queue is kept by reference.
 */
package com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.CollectionsSourceConvert;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.FieldDescription;

import java.util.Queue;

public class QueueWrapSourceValue implements IWrapSourceValue {
    private Queue<Object> value;

    public QueueWrapSourceValue(Queue<Object> objQueue) {
        this.value = objQueue;
    }

    @Override // com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue.IWrapSourceValue
    public Object transformToObjectFieldValue(FieldDescription fieldDescription) {
        return CollectionsSourceConvert.convertQueue(this.value, fieldDescription);
    }
}
