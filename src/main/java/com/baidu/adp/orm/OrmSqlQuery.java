/*
 * Lets a query name its source table by an OrmDBObject class, with the table name resolved through
 * OrmMapping.
 */
package com.baidu.adp.orm;

import com.baidu.adp.orm.stmt.SqlQueryBuilder;

/**
 * 以Orm对象的类为表的查询构造器
 */
public class OrmSqlQuery extends SqlQueryBuilder {

    /**
     * 查询cls映射的表
     */
    public SqlQueryBuilder from(Class<? extends OrmDBObject> cls) {
        return from(OrmMapping.tableName(cls));
    }
}
