/*
 * Holds one entry of the attention list, filled by Gson from the reply's items; Gson matches
 * fields by name, so renaming a field breaks the mapping unless the JSON keys change too.
 */
package com.velralio.eoutdoor.personal.entity;

public class Attention {
    private String addtime;
    private String prodname;
    /**
     * Only the product id is numeric; price, picture and time are kept as strings.
     */
    private int prodid;
    private String prodprice;
    private String prodpic;

    public int getProdid() {
        return prodid;
    }

    public void setProdid(int prodid) {
        this.prodid = prodid;
    }

    public String getProdprice() {
        return prodprice;
    }

    public void setProdprice(String prodprice) {
        this.prodprice = prodprice;
    }

    public String getProdpic() {
        return prodpic;
    }

    public void setProdpic(String prodpic) {
        this.prodpic = prodpic;
    }

    public String getAddtime() {
        return addtime;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public String getProdname() {
        return prodname;
    }

    public void setProdname(String prodname) {
        this.prodname = prodname;
    }

}
