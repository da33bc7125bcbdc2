/*
 * Mutable order description that TalroToGameSDK.pay passes unchanged to Billing.pay. Every field
 * starts at zero or null until its setter runs, and no setter checks its value.
 */
package com.talroto.sdk.msdk.model.pay;

/**
 * One order as the game page hands it to pay.
 */
public class MPayInfo {
    /**
     * A float holds decimal amounts only approximately: 0.1f is stored as 0.100000001, while whole
     * amounts such as 6.0f are exact.
     */
    private float dmoney;
    private String doid;
    private String drid;
    private String drname;
    private int drlevel;
    private String dsid;
    private String dsname;
    /**
     * 0 unless set.
     */
    private int productNum;
    private String productId;
    private String productName;
    private String productDesc;
    private String dext;

    public float getDmoney() {
        return dmoney;
    }

    public void setDmoney(float dmoney) {
        this.dmoney = dmoney;
    }

    public void setDoid(String doid) {
        this.doid = doid;
    }

    public void setDrid(String drid) {
        this.drid = drid;
    }

    public void setDrname(String drname) {
        this.drname = drname;
    }

    public void setDrlevel(int drlevel) {
        this.drlevel = drlevel;
    }

    public void setDsid(String dsid) {
        this.dsid = dsid;
    }

    public void setDsname(String dsname) {
        this.dsname = dsname;
    }

    public void setProductNum(int productNum) {
        this.productNum = productNum;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductDesc(String productDesc) {
        this.productDesc = productDesc;
    }

    public void setDext(String dext) {
        this.dext = dext;
    }
}
