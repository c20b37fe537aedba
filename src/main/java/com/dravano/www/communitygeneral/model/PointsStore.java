/*
 * Describes one exchangeable item in the points store as plain fields. The class only stores
 * values, so any stock or cost checks belong to its callers.
 */
package com.dravano.www.communitygeneral.model;

import java.io.Serializable;

/**
 * 积分商城的商品，Serializable，兑换时放进 Bundle。
 */
public class PointsStore implements Serializable {
    private String imageUrl;
    private String name;
    private int integral;//所需积分
    private int sum;
    /**
     * For example, sum 50 and surplus 12 leave 38 to exchange. The subtraction is not clamped
     * here, so a surplus larger than sum gives callers a negative count.
     */
    private int surplus;//已兑出的数量，sum 减去它是还能兑的数量
    private int type;
    private int id;
    private String detailed;
    /**
     * Every int field here, exchangeStatus included, reads 0 until it is set. A freshly built item
     * therefore cannot be told apart from one that was explicitly given 0.
     */
    private int exchangeStatus;
    private int limits;
    private String tag;

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public int getSum() {
        return sum;
    }

    public void setSum(int sum) {
        this.sum = sum;
    }

    public int getSurplus() {
        return surplus;
    }

    public void setSurplus(int surplus) {
        this.surplus = surplus;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDetailed() {
        return detailed;
    }

    public void setDetailed(String detailed) {
        this.detailed = detailed;
    }

    public int getExchangeStatus() {
        return exchangeStatus;
    }

    public void setExchangeStatus(int exchangeStatus) {
        this.exchangeStatus = exchangeStatus;
    }

    public void setLimits(int limits) {
        this.limits = limits;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }
}
