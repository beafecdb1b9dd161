/*
 * Adapts either a database Cursor for reading or a ContentValues for writing to IMapDataSource.
 * The cursor constructor records the column names as the key set, and getObject reads the current
 * row's column according to its stored type. The ContentValues constructor leaves the cursor unset
 * and the key set empty, and set writes primitive, String and byte[] values into it. Each instance
 * thus supports only one direction, and getObjectByType converts a read value with a wrapper from
 * WrapSourceValueFactory.
 */
package com.baidu.adp.lib.OrmObject.toolsystem.orm.source;

import android.content.ContentValues;
import android.database.Cursor;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.sourcevalue.IWrapSourceValue;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.FieldDescription;
import com.baidu.adp.lib.OrmObject.toolsystem.orm.util.WrapSourceValueFactory;
import com.baidu.adp.orm.stmt.CursorHelper;

import java.lang.reflect.Type;
import java.util.Set;
import java.util.TreeSet;

public class CursorDataSource implements IMapDataSource {

    private final ContentValues values; //主要用于解决数据库写入问题
    /**
     * Null when built from ContentValues, so getObject and getObjectByType need an instance made
     * by the cursor constructor.
     */
    private Cursor cursor;
    /**
     * TreeSet keeps column names sorted and drops duplicates, e.g. columns "b", "a", "a" give [a,
     * b].
     */
    private final Set<String> keySet;

    public CursorDataSource(Cursor cursor) {
        this.cursor = cursor;
        this.values = null;
        this.keySet = new TreeSet<String>();
        if (cursor != null) {
            int columnCount = cursor.getColumnCount();
            for (int i = 0; i < columnCount; i++) {
                String name = cursor.getColumnName(i);
                if (name != null) {
                    keySet.add(name);
                }

            }
        }

    }

    /**
     * The only constructor that sets values, so set needs an instance built here; getKeys returns
     * an empty set for it.
     */
    public CursorDataSource(ContentValues values) {
        this.values = values;
        this.keySet = new TreeSet<String>();
    }

    @Override
    public Set<String> getKeys() {
        return keySet;
    }

    @Override
    public Object getObject(String key) {
        int index = this.cursor.getColumnIndex(key);
        // A column name the cursor does not have gives index -1 and returns null.
        if (index < 0 || index >= this.cursor.getColumnCount()) {
            return null;
        }
        // 按列中值的存储类型读取, 否则文本和大整数会被下面的getShort读成数字
        switch (CursorHelper.getType(cursor, index)) {
            case Cursor.FIELD_TYPE_NULL:
                return null;
            case Cursor.FIELD_TYPE_INTEGER:
                // INTEGER comes back as Long and FLOAT as Double, wide enough for any value of
                // those storage classes.
                return cursor.getLong(index);
            case Cursor.FIELD_TYPE_FLOAT:
                return cursor.getDouble(index);
            case Cursor.FIELD_TYPE_STRING:
                return cursor.getString(index);
            case Cursor.FIELD_TYPE_BLOB:
                return cursor.getBlob(index);
            default:
                break;
        }
        // Only a type that the switch does not name reaches the getters below.
        Number result = null;
        // Fallback chain: each getter runs only while no earlier one succeeded, so the first that
        // does not throw decides the type, e.g. a value readable as short comes back as a Short.
        if (result == null) {
            try {
                result = cursor.getShort(index);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (result == null) {
            try {
                result = cursor.getInt(index);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (result == null) {
            try {
                result = cursor.getLong(index);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (result == null) {
            try {
                result = cursor.getFloat(index);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (result == null) {
            try {
                result = cursor.getDouble(index);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A numeric result is kept as is; the text is read only when every numeric getter threw.
        Object resultStr = null;
        if (result == null) {
            try {
                resultStr = cursor.getString(index);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            resultStr = result;
        }
        // When the text is null or unreadable the blob is tried; if that also throws, null is
        // returned.
        if (resultStr == null) {
            byte[] resultBlob = null;
            try {
                resultBlob = cursor.getBlob(index);
                return resultBlob;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return resultStr;
    }

    @Override
    public void set(String key, Object value) {
        // A null key is ignored; a null value is written as SQL NULL with putNull.
        if (key == null) {
            return;
        }
        if (value == null) {
            values.putNull(key);
        } else {
            // Matching uses exact runtime classes; a value of any other class, such as a
            // Character, is dropped without being written.
            if (value.getClass() == boolean.class || value.getClass() == Boolean.class) {
                values.put(key, (Boolean) value);
            } else if (value.getClass() == byte.class || value.getClass() == Byte.class) {
                values.put(key, (Byte) value);
            } else if (value.getClass() == byte[].class) {
                values.put(key, (byte[]) value);
            } else if (value.getClass() == double.class || value.getClass() == Double.class) {
                values.put(key, (Double) value);
            } else if (value.getClass() == float.class || value.getClass() == Float.class) {
                values.put(key, (Float) value);
            } else if (value.getClass() == int.class || value.getClass() == Integer.class) {
                values.put(key, (Integer) value);
            } else if (value.getClass() == long.class || value.getClass() == Long.class) {
                values.put(key, (Long) value);
            } else if (value.getClass() == short.class || value.getClass() == Short.class) {
                values.put(key, (Short) value);
            } else if (value.getClass() == String.class) {
                values.put(key, (String) value);
            }

        }

    }

    @Override
    public Object getObjectByType(String key, Type type) {
        // Unlike BundleDataSource, a value with no wrapper is returned as read rather than as
        // null.
        Object object = getObject(key);
        if (object != null) {
            FieldDescription fieldType = new FieldDescription(type);
            IWrapSourceValue wrapSourceValue = WrapSourceValueFactory.getWrapValueByObject(object);
            if (wrapSourceValue != null) {
                return wrapSourceValue.transformToObjectFieldValue(fieldType);
            }
        }

        return object;
    }

}
