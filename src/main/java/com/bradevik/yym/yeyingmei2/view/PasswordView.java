/*
 * Contract for a password entry view. It covers setting, reading and clearing the text, choosing
 * an input type, showing, hiding or toggling the characters, and a change listener.
 */
package com.bradevik.yym.yeyingmei2.view;

interface PasswordView {
    public void setPassword(String password);

    public String getPassWord();

    public void clearPassword();

    public void setPasswordVisibility(boolean visible);

    public void setOnPasswordChangedListener(GridPasswordView.OnPasswordChangedListener onPasswordChangedListener);

    public void setPasswordType(PasswordType passwordType);

    public void togglePasswordVisibility();
}
