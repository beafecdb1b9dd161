/*
 * Mutable holder for the logged-in account. AccountDbHelper turns it into JSON and back with Gson,
 * field by field. Its two getters simply return mAccount and mNickName.
 */
package com.baidu.next.tieba.account;

/**
 * 当前登录帐号。字段公开，由登录、帐号表和个人主页直接读写；
 * 帐号表 table_account_data 的 account_info 列存的就是它的 JSON。
 */
public class AccountData {
    public String mID;
    public String mAccount;
    public String mNickName;
    /**
     * Login cookie value; the relogin and logout requests send it as BDUSS in the Cookie header.
     */
    public String bduss;
    public String mTbs;
    public int mSex;
    public String portrait;
    public int userType;
    public String userUrl;

    public String getUserName() {
        return mAccount;
    }

    public String getNickName() {
        return mNickName;
    }
}
