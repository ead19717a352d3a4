/*
 * Plain holder for one username and its three checkbox flags, all stored as strings.
 */
package com.pelnerio.viewer.preferences;

//一个用户的复选框状态（记住密码、自动登录、推送），以字符串 "true"/"false" 保存
public class LoginChekBox {
    public String username;
    public String remPwd;
    public String autoLogin;
    public String push;

    public String getMemberName() {
        return username;
    }
}
