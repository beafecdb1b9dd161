// Stand-in for the self-update SDK's com.baidu.clientupdate.appinfo.ClientUpdateInfo (the description of an update package).
package com.baidu.clientupdate.appinfo;

/**
 * Filled field by field from the server's update answer.
 */
public class ClientUpdateInfo {
    public String mApkMd5;
    public String mVercode;
    public String mVername;
    public String mProdline;
    public String mSname;
    public String mUpdateTime;
    public String mPackageName;
    public String mSign;
    public String mSize;
    public String mStatus;
    public String mDownurl;
    public String mSignMd5;
    public String mIsForceUpdate;
}
