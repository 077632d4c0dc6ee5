/*
 * Request body that carries a business id and an integer status. Both values come in through the
 * constructor and can be replaced later with the setters. It is Serializable.
 */
package com.drarezo.mrm.api.model;

import java.io.Serializable;

public class BusinessEmpRequestBody implements Serializable {
    private String businessId;
    private int status;

    public BusinessEmpRequestBody(String businessId, int status) {
        this.businessId = businessId;
        this.status = status;
    }

    public String getBusinessId() {
        return businessId;
    }

    public int getStatus() {
        return status;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

}
