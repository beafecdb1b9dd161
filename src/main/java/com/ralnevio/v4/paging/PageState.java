/*
 * Holds paging state read from a JSON object: whether more pages exist and the current page
 * number. isHas_more treats only the value 1 as true. Because optInt is used, missing keys become
 * 0, which reads as no more pages on page 0.
 */
package com.ralnevio.v4.paging;

import com.baidu.adp.lib.OrmObject.toolsystem.orm.object.OrmObject;
import com.baidu.next.tieba.BaseApplication;

import org.json.JSONObject;

public class PageState extends OrmObject {

	private int has_more;
    private int current_pn;

    public boolean isHas_more() {
        return has_more == 1;
    }
    public void setHas_more(int has_more) {
        this.has_more = has_more;
    }
    public int getCurrent_pn() {
        return current_pn;
    }
    public void setCurrent_pn(int current_pn) {
        this.current_pn = current_pn;
    }

    /**
     * A null jsonObj throws a NullPointerException, which is caught and printed only in debug
     * mode, leaving both fields unchanged.
     */
    public void parseJson(JSONObject jsonObj) {
        try {
            has_more = jsonObj.optInt("has_more");
            current_pn = jsonObj.optInt("current_pn");
        } catch (Exception e) {
            if (BaseApplication.getInst().isDebugMode()) {
                e.printStackTrace();
            }
        }
    }

}
