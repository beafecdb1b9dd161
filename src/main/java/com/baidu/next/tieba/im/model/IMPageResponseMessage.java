/*
 * Decodes the JSON body of the group list response into a GroupListData, which the page listener
 * in IMPageModel passes to the PageCallback.
 */
package com.baidu.next.tieba.im.model;

import com.baidu.next.tieba.im.data.GroupListData;
import com.baidu.next.tieba.message.http.JsonHttpResponsedMessage;

import org.json.JSONObject;

public class IMPageResponseMessage extends JsonHttpResponsedMessage{

    private int errorNo;
    private String errorMsg = "";
    private GroupListData imPageData;


    public IMPageResponseMessage(int paramInt)
    {
        super(paramInt);
    }

    @Override
    public void decodeLogicInBackGround(int statusCode, JSONObject rawData)
    {
            // A new GroupListData is created even when rawData is null, so after decoding,
            // getImPageData returns an empty object rather than null. A body without errno records
            // -1.
            imPageData = new GroupListData();
            if(rawData != null)
            {
                errorMsg = rawData.optString("errmsg", "");
                errorNo = rawData.optInt("errno", -1);
                imPageData.parseGroups(rawData);
            }

    }

    public GroupListData getImPageData()
    {
        return imPageData;
    }



}
