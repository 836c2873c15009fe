// Replacement for the analytics library's options (lib6 can't be had here): what the reports name.
package com.npaw.youbora.lib6.plugin;

public class Options {

    private String accountCode;
    private String contentTitle;
    private String contentResource;

    public String getAccountCode() {
        return accountCode;
    }

    public void setAccountCode(String accountCode) {
        this.accountCode = accountCode;
    }

    public String getContentTitle() {
        return contentTitle;
    }

    public void setContentTitle(String contentTitle) {
        this.contentTitle = contentTitle;
    }

    public String getContentResource() {
        return contentResource;
    }

    public void setContentResource(String contentResource) {
        this.contentResource = contentResource;
    }
}
