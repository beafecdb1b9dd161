/*
 * Base for Gson-mapped entities: toString prints the object as pretty-printed JSON, and fromString
 * parses JSON into a given class.
 */
package cn.garrilix.motu.mv.effectentity;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.Serializable;

/**
 * json数据序列化的基础类
 *
 */
public abstract class BaseEntity implements Serializable{

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    protected BaseEntity(){
    }

    /**
     * Builds a plain Gson on each call and returns Object, so callers must cast.
     */
    public static Object fromString(String json, Class<?> cls){
        Gson s = new GsonBuilder().create();
        return s.fromJson(json, cls);
    }

    @Override
    public String toString() {
        return GSON.toJson(this);
    }
}
