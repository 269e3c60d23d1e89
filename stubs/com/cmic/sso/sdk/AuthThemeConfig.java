package com.cmic.sso.sdk;

import android.view.View;

import com.cmic.sso.sdk.auth.LoginClickListener;

/**
 * Stand-in for the one-key login SDK's page theme (a sign-in service, not served here). The page
 * that AuthnHelper shows uses the content view and the theme; the other options only style the
 * operator's page and are taken as they come.
 */
public class AuthThemeConfig {
    public final View authContentView;
    public final int themeId;

    private AuthThemeConfig(Builder builder) {
        authContentView = builder.authContentView;
        themeId = builder.themeId;
    }

    public static class Builder {
        private View authContentView;
        private int themeId;

        public Builder setAuthContentView(View view) {
            authContentView = view;
            return this;
        }

        public Builder setThemeId(int themeId) {
            this.themeId = themeId;
            return this;
        }

        public Builder setStatusBar(int color, boolean isLightColor) {
            return this;
        }

        public Builder setNumberSize(int size, boolean isBold) {
            return this;
        }

        public Builder setNumberColor(int color) {
            return this;
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            return this;
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            return this;
        }

        public Builder setLogBtn(int width, int height) {
            return this;
        }

        public Builder setLogBtnMargin(int marginLeft, int marginRight) {
            return this;
        }

        public Builder setLogBtnImgPath(String imageName) {
            return this;
        }

        public Builder setCheckBoxImgPath(String checkedImage, String uncheckedImage, int width, int height) {
            return this;
        }

        public Builder setLogBtnText(String text, int color, int size, boolean isBold) {
            return this;
        }

        public Builder setLogBtnText(String text) {
            return this;
        }

        public Builder setPrivacyText(int size, int textColor, int clauseColor, boolean isGravityCenter, boolean isBold) {
            return this;
        }

        public Builder setClauseColor(int textColor, int clauseColor) {
            return this;
        }

        public Builder setPrivacyMargin(int marginLeft, int marginRight) {
            return this;
        }

        public Builder setPrivacyOffsetY(int offsetY) {
            return this;
        }

        /**
         * The state is dropped; the real SDK uses it as the starting state of the privacy checkbox
         * on its login page.
         */
        public Builder setPrivacyState(boolean checked) {
            return this;
        }

        public Builder setWindowBottom(int bottom) {
            return this;
        }

        /**
         * The listener is dropped here, so onLoginClickStart and onLoginClickComplete are never
         * called; the real SDK calls them around a tap on its login button.
         */
        public Builder setLogBtnClickListener(LoginClickListener listener) {
            return this;
        }

        public Builder setAuthPageWindowMode(int width, int height) {
            return this;
        }

        public Builder setAuthPageActIn(String enterAnim, String exitAnim) {
            return this;
        }

        public Builder setAuthPageActOut(String enterAnim, String exitAnim) {
            return this;
        }

        public Builder setAppLanguageType(int languageType) {
            return this;
        }

        public Builder setPrivacyAlignment(String text, String clauseName1, String clauseUrl1, String clauseName2,
                                           String clauseUrl2, String clauseName3, String clauseUrl3,
                                           String clauseName4, String clauseUrl4) {
            return this;
        }

        public Builder setCheckTipText(String text) {
            return this;
        }

        public AuthThemeConfig build() {
            return new AuthThemeConfig(this);
        }
    }
}
