/*
 * Code-entry screen reusing VerifyCodePage, returning true from onBackPressed.
 */
package com.meldalio.iosho.common.auth.pages;

public class ResetOtpPage extends VerifyCodePage {
    @Override
    public boolean onBackPressed() {
        return true;
    }
}
