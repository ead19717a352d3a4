/*
 * Holds one saved direct-connection entry as four strings, port included, with getters only, so an
 * entry can't change after it is built.
 */
package com.pelnerio.viewer.preferences;

//一条直连历史记录：ip、端口、用户名、密码（保存为 "ip_port_user_pwd"）
public class DirectHistoryBean {
    private String ip;
    private String port;
    private String username;
    private String password;

    public DirectHistoryBean(String ip, String port, String username, String password) {
        this.ip = ip;
        this.port = port;
        this.username = username;
        this.password = password;
    }

    public String getIp() {
        return ip;
    }

    public String getPort() {
        return port;
    }

    public String getUsername() {
        return username;
    }

    public String getPassword() {
        return password;
    }
}
