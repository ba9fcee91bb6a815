/*
 * Holds the endpoint and the three API credentials, fixed at construction. It keeps the EndPoint
 * constant rather than its URL, so a later setUrl on that constant changes where this environment
 * points.
 */
package com.melvavia.paypal.model;

import com.melvavia.paypal.enums.EndPoint;

/**
 * API接続先とAPIアカウント情報
 */
public class Environment {

    private EndPoint endPoint;
    private String user;
    private String pwd;
    private String signature;

    public Environment(EndPoint endPoint, String user, String pwd, String signature){
        this.endPoint = endPoint;
        this.user = user;
        this.pwd = pwd;
        this.signature = signature;
    }

    public EndPoint getEndPoint() {
        return endPoint;
    }

    public String getUser() {
        return user;
    }

    public String getPwd() {
        return pwd;
    }

    public String getSignature() {
        return signature;
    }
}
