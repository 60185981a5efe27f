/*
 * A data holder for one country: a flag string, a display name and its ServerBean list.
 * RightAdapter reads the name and the servers when it binds a row.
 */
package com.jaldezo.crossnet.bean;

import java.util.List;

/**
 * Item 国家列表
 */
public class CountryBean {

    private String flag;
    private String name;
    private List<ServerBean> servers;

    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public List<ServerBean> getServers() {
        return servers;
    }

    public void setServers(List<ServerBean> servers) {
        this.servers = servers;
    }
}
