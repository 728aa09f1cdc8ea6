package com.bradevik.yym.yeyingmei2.view;

public enum PasswordType  {
    NUMBER,             //正常字符
    TEXT,               //正常字符文本
    TEXTVISIBLE,        //可见字符文本
    TEXTWEB             //密码字符文本
}
