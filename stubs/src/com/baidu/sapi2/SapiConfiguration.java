// Stand-in for the account SDK's com.baidu.sapi2.SapiConfiguration (the settings the account manager is started with).
package com.baidu.sapi2;

import android.content.Context;

import com.baidu.sapi2.utils.enums.Domain;
import com.baidu.sapi2.utils.enums.FastLoginFeature;
import com.baidu.sapi2.utils.enums.LoginShareStrategy;
import com.baidu.sapi2.utils.enums.RegistMode;

/**
 * The settings given to SapiAccountManager.init, made with Builder. The local sign-in of this
 * stand-in uses none of them, so none is kept.
 */
public class SapiConfiguration {

    public static class Builder {

        public Builder(Context context) {
        }

        /**
         * tpl names the product line; the id and key identify the app to the account service.
         */
        public Builder setProductLineInfo(String tpl, String appId, String appSignKey) {
            return this;
        }

        public Builder setRuntimeEnvironment(Domain environment) {
            return this;
        }

        public Builder registMode(RegistMode registMode) {
            return this;
        }

        public Builder customActionBar(boolean customActionBar) {
            return this;
        }

        public Builder initialShareStrategy(LoginShareStrategy shareStrategy) {
            return this;
        }

        /**
         * The URL of the style sheet for the sign-in pages.
         */
        public Builder skin(String skin) {
            return this;
        }

        public Builder fastRegConfirm(boolean fastRegConfirm) {
            return this;
        }

        public Builder fastRegConfirmMsg(String fastRegConfirmMsg) {
            return this;
        }

        public Builder fastLoginSupport(FastLoginFeature[] features) {
            return this;
        }

        public Builder wxAppID(String wxAppId) {
            return this;
        }

        public Builder qqAppID(String qqAppId) {
            return this;
        }

        public Builder debug(boolean debug) {
            return this;
        }

        public SapiConfiguration build() {
            return new SapiConfiguration();
        }
    }
}
