/*
 * Mutable bean holding a quantity, an incDecvalue string and a version string. It is built either
 * all at once through the three-argument constructor, or empty and then filled through the
 * setters.
 */
package com.evronia.readfree.model;

import com.evronia.readfree.base.BaseDataModel;

public class SecurityKey extends BaseDataModel {
    private static final long serialVersionUID = 5855613433660753155L;

    private double quantity;
    private String incDecvalue;
    private String version;

    public SecurityKey(double quantity, String incDecvalue, String version) {
        this.quantity = quantity;
        this.incDecvalue = incDecvalue;
        this.version = version;
    }

    /**
     * The no-argument constructor leaves quantity at 0.0 and both strings null until the setters
     * run.
     */
    public SecurityKey() {

    }

    public double getQuantity() {
        return quantity;
    }

    public void setQuantity(double quantity) {
        this.quantity = quantity;
    }

    public String getIncDecvalue() {
        return incDecvalue;
    }

    public void setIncDecvalue(String incDecvalue) {
        this.incDecvalue = incDecvalue;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
