/*
 * A Room entity for one server row, with its column fields, one constructor that sets them all,
 * and getters. Only ip, support and config have setters, the fields a lease fills in later; the
 * rest are fixed when the row is built. The extra methods read the same fields under the names the
 * screens and the server list use, so either name gives the same value.
 */
package com.jaldezo.crossnet.bean;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.Ignore;
import androidx.room.PrimaryKey;

/**
 * One server of the gateway's node list, cached in the "server" table. A node from the list has
 * no address and no config until a lease gives them (ip, support).
 */
@Entity(tableName = "server")
public class ServerBean {
    /**
     * autoGenerate is off, so the id passed to the constructor is the row's key.
     */
    @PrimaryKey
    private long id;
    private String ip;
    private String support;
    private String flag;
    private String country;
    private String config;
    /** 2 means the node is usable. */
    private int status;
    private String cityen;
    private String citycn;
    /** 1 and 2 are the node kinds shown with a label. */
    private int type;

    /**
     * Room builds rows through this constructor, matching each parameter to the field of the same
     * name.
     */
    public ServerBean(long id, String ip, String support, String flag, String country, String config,
                      int status, String cityen, String citycn, int type) {
        this.id = id;
        this.ip = ip;
        this.support = support;
        this.flag = flag;
        this.country = country;
        this.config = config;
        this.status = status;
        this.cityen = cityen;
        this.citycn = citycn;
        this.type = type;
    }

    public long getId() { return id; }
    public String getIp() { return ip; }
    public void setIp(String ip) { this.ip = ip; }
    public String getSupport() { return support; }
    public void setSupport(String support) { this.support = support; }
    public String getFlag() { return flag; }
    public String getCountry() { return country; }
    public String getConfig() { return config; }
    public void setConfig(String config) { this.config = config; }
    public int getStatus() { return status; }
    public String getCityen() { return cityen; }
    public String getCitycn() { return citycn; }
    public int getType() { return type; }

    /** The names the screens read the same columns by. */
    @Ignore
    public int getState() { return status; }
    @Ignore
    public String getCityEn() { return cityen; }
    @Ignore
    public String getCityCn() { return citycn; }

    /** The names the server list reads them by: name is the Chinese label, remark the English one. */
    @Ignore
    public long id() { return id; }
    @Ignore
    public long serverId() { return id; }
    @Ignore
    public String name() { return citycn; }
    @Ignore
    public String remark() { return cityen; }
    @Ignore
    public String address() { return ip; }
    @Ignore
    public String country() { return country; }
    @Ignore
    public String config() { return config; }
    @Ignore
    public String iconUrl() { return flag; }

    @NonNull
    @Override
    public String toString() {
        // Shows only id, country, status and type; ip, config and the other text columns are left
        // out.
        return "ServerBean(id=" + id + ", country=" + country + ", status=" + status + ", type=" + type + ")";
    }
}
