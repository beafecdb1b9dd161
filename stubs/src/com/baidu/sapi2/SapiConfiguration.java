// Stand-in for the account SDK's com.baidu.sapi2.SapiConfiguration (the settings the account manager is started with).
package com.baidu.sapi2;

import android.content.Context;

import com.baidu.sapi2.utils.enums.Domain;
import com.baidu.sapi2.utils.enums.FastLoginFeature;
import com.baidu.sapi2.utils.enums.LoginShareStrategy;
import com.baidu.sapi2.utils.enums.RegistMode;

/**
 * The settings given to SapiAccountManager.init, made with Builder.
 */
public class SapiConfiguration {

    final Context context;
    final String tpl;
    final String appId;
    final String appSignKey;
    final Domain environment;
    final RegistMode registMode;
    final boolean customActionBar;
    final LoginShareStrategy shareStrategy;
    final String skin;
    final boolean fastRegConfirm;
    final String fastRegConfirmMsg;
    final FastLoginFeature[] fastLoginFeatures;
    final String wxAppId;
    final String qqAppId;
    final boolean debug;

    private SapiConfiguration(Builder b) {
        context = b.context;
        tpl = b.tpl;
        appId = b.appId;
        appSignKey = b.appSignKey;
        environment = b.environment;
        registMode = b.registMode;
        customActionBar = b.customActionBar;
        shareStrategy = b.shareStrategy;
        skin = b.skin;
        fastRegConfirm = b.fastRegConfirm;
        fastRegConfirmMsg = b.fastRegConfirmMsg;
        fastLoginFeatures = b.fastLoginFeatures;
        wxAppId = b.wxAppId;
        qqAppId = b.qqAppId;
        debug = b.debug;
    }

    public static class Builder {
        private final Context context;
        private String tpl;
        private String appId;
        private String appSignKey;
        private Domain environment = Domain.DOMAIN_ONLINE;
        private RegistMode registMode = RegistMode.FAST;
        private boolean customActionBar;
        private LoginShareStrategy shareStrategy = LoginShareStrategy.SILENT;
        private String skin;
        private boolean fastRegConfirm;
        private String fastRegConfirmMsg;
        private FastLoginFeature[] fastLoginFeatures = new FastLoginFeature[0];
        private String wxAppId;
        private String qqAppId;
        private boolean debug;

        public Builder(Context context) {
            this.context = context;
        }

        /**
         * tpl names the product line; the id and key identify the app to the account service.
         */
        public Builder setProductLineInfo(String tpl, String appId, String appSignKey) {
            this.tpl = tpl;
            this.appId = appId;
            this.appSignKey = appSignKey;
            return this;
        }

        public Builder setRuntimeEnvironment(Domain environment) {
            this.environment = environment;
            return this;
        }

        public Builder registMode(RegistMode registMode) {
            this.registMode = registMode;
            return this;
        }

        public Builder customActionBar(boolean customActionBar) {
            this.customActionBar = customActionBar;
            return this;
        }

        public Builder initialShareStrategy(LoginShareStrategy shareStrategy) {
            this.shareStrategy = shareStrategy;
            return this;
        }

        /**
         * The URL of the style sheet for the sign-in pages.
         */
        public Builder skin(String skin) {
            this.skin = skin;
            return this;
        }

        public Builder fastRegConfirm(boolean fastRegConfirm) {
            this.fastRegConfirm = fastRegConfirm;
            return this;
        }

        public Builder fastRegConfirmMsg(String fastRegConfirmMsg) {
            this.fastRegConfirmMsg = fastRegConfirmMsg;
            return this;
        }

        public Builder fastLoginSupport(FastLoginFeature[] features) {
            this.fastLoginFeatures = features;
            return this;
        }

        public Builder wxAppID(String wxAppId) {
            this.wxAppId = wxAppId;
            return this;
        }

        public Builder qqAppID(String qqAppId) {
            this.qqAppId = qqAppId;
            return this;
        }

        public Builder debug(boolean debug) {
            this.debug = debug;
            return this;
        }

        public SapiConfiguration build() {
            return new SapiConfiguration(this);
        }
    }
}
