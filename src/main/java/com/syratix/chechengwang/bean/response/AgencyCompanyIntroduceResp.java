/*
 * Holds a dealer company's introduction as sent by the server: its address, name, picture link,
 * service phone and id, readable only through getters.
 */
package com.syratix.chechengwang.bean.response;

/**
 * Dealer company introduction. content is HTML.
 */
public class AgencyCompanyIntroduceResp {

    private String address;
    /**
     * This is HTML, so it must be rendered rather than shown as plain text.
     */
    private String content;
    private String id;
    private String name;
    private String pic_url;
    private String service_phone;

    public String getAddress() {
        return address;
    }

    public String getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPic_url() {
        return pic_url;
    }

    public String getService_phone() {
        return service_phone;
    }
}
