/*
 * Wraps a barcode lookup result in showapi_res_body, which holds the name, price and image. It
 * adds a quantity and a line total that are kept locally.
 */
package com.lorrovex.insist.wxfacepay.bean;

/**
 * 条码查询到的商品，count和allPrice只在本地使用
 */
public class GoodBean {

    private ShowapiResBodyBean showapi_res_body;
    /**
     * Stays 0 until setCount is called.
     */
    private int count;
    private String allPrice;

    public ShowapiResBodyBean getShowapi_res_body() {
        return showapi_res_body;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public String getAllPrice() {
        return allPrice;
    }

    public void setAllPrice(String allPrice) {
        this.allPrice = allPrice;
    }

    public static class ShowapiResBodyBean {

        private String goodsName;
        private String price;
        private String img;

        public String getGoodsName() {
            return goodsName;
        }

        public String getPrice() {
            return price;
        }

        /**
         * Price is the only lookup field with a setter, so it can be changed after the lookup.
         */
        public void setPrice(String price) {
            this.price = price;
        }

        public String getImg() {
            return img;
        }
    }
}
