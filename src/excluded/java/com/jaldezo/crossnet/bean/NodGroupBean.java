/*
 * A plain data holder that groups a country label, a photo string and a list of NodBean entries.
 * It has one getter and one setter per field and does no validation or copying.
 */
package com.jaldezo.crossnet.bean;

import java.util.List;

public class NodGroupBean {
    private String country;
    private List<NodBean> nodBeans;
    private String photo;

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public List<NodBean> getNodBeans() {
        return nodBeans;
    }

    public void setNodBeans(List<NodBean> nodBeans) {
        this.nodBeans = nodBeans;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }
}
