/*
 * A plain, non-serializable bean of three String fields, each stored and returned as given.
 */
package com.dravano.www.communitygeneral.model.openwindow;

public class OpenWindow {

    private String integratal;
    private String title;
    private String tiShi;

    public String getTiShi() {
        return tiShi;
    }

    public void setTiShi(String tiShi) {
        this.tiShi = tiShi;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getIntegratal() {
        return integratal;
    }

    public void setIntegratal(String integratal) {
        this.integratal = integratal;
    }
}
