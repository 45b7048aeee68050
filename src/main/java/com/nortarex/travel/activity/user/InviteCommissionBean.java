/*
 * Holds one commission row as three strings: phone number, commission and creation time. The field
 * names are the keys Gson matches in the reply, and the three-argument constructor builds the
 * header row with the column titles.
 */
package com.nortarex.travel.activity.user;

import java.io.Serializable;

public class InviteCommissionBean implements Serializable{
    /**
     * Renaming any of these fields breaks the match with the JSON key it is filled from.
     */
    private String mobile_number;
    private String commission;
    private String create_time;

    public InviteCommissionBean(){}

    public InviteCommissionBean(String mobile_number,String commission,String create_time){
        this.mobile_number = mobile_number;
        this.commission = commission;
        this.create_time = create_time;
    }

    public String getMobile_number() {
        return mobile_number;
    }

    public void setMobile_number(String mobile_number) {
        this.mobile_number = mobile_number;
    }

    public String getCommission() {
        return commission;
    }

    public void setCommission(String commission) {
        this.commission = commission;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }
}
