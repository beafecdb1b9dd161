package com.baidu.next.tieba.person.activity;

import com.baidu.next.tieba.passaccount.LoginActivity;

/**
 * 问答登录页：个人页打开的登录页，与登录页相同，输入用户名登录后返回。
 */
public class PersonQALoginActivity extends LoginActivity {
}
