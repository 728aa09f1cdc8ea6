/*
 * Immutable single-value holder: the string is fixed in the constructor and read back by its only
 * getter.
 */
package com.bradevik.yym.yeyingmei2.bean;

/**
 * 邮箱后缀
 */
public class Email {
    private String email;

    public Email(String email) {
        this.email = email;
    }

    public String getEmail() {
        return email;
    }
}
