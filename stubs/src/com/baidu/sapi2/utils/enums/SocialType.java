// Stand-in for the account SDK's enum com.baidu.sapi2.utils.enums.SocialType (the social account a sign-in goes through).
package com.baidu.sapi2.utils.enums;

/**
 * Only passed around as a type; this host offers no social sign-in, so it has no values.
 */
public enum SocialType {
}
