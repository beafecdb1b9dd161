package com.baidu.adp.orm.db;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 用于修饰数据类，表示该数据类是一个数据库的表
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ ElementType.TYPE })
public @interface OrmDataContext {
    /*
     * 数据库名字
     */
    String dbName() default "";

    /*
     * 定义表名字
     */
    String tableName() default "";
}
