/*
 * Holds a list response's paging state: the current page number and a has_more flag stored as an
 * int. hasMore() treats any nonzero value as true, so 1 or -1 mean more pages, and 0, the default,
 * means none.
 */
package com.ralnevio.v4.data;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;

public class PageInfo extends OrmObject {
    
    public PageInfo() {}
    
    private int current_pn = 0;
    private int has_more = 0;
    
    public int getCurrent_pn() {
        return current_pn;
    }
    public void setCurrent_pn(int current_pn) {
        this.current_pn = current_pn;
    }
    public int getHas_more() {
        return has_more;
    }
    public void setHas_more(int has_more) {
        this.has_more = has_more;
    }
    
    public boolean hasMore() {
        return getHas_more() != 0;
    }
}
