/*
 * Each constant carries a mutable URL, and setUrl changes it for every holder of that constant in
 * the JVM.
 */
package com.melvavia.paypal.enums;

/**
 * ペイパルAPI(NVP)の接続先を表すEnum
 */
public enum EndPoint {

    /**
     * テスト環境(サンドボックス)
     */
    Sandbox("https://api-3t.sandbox.paypal.com/nvp"),

    /**
     * 本番環境
     */
    Production("https://api-3t.paypal.com/nvp");

    private String url;

    private EndPoint(String url) {
        setUrl(url);
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
