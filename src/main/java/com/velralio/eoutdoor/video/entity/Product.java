/*
 * Holds one product record from the product list endpoint: ProductDataSource lets Gson fill these
 * fields by matching JSON keys to field names, and CompanyProducListAdapter reads the name, price,
 * picture and position. Every accessor is a plain getter or setter with no checks, so whatever the
 * server sends is stored unchanged. Keys absent from the JSON leave String fields null, int fields
 * 0 and boolean fields false. Being Serializable lets whole instances be written through Java
 * serialization.
 */
package com.velralio.eoutdoor.video.entity;

import java.io.Serializable;

public class Product implements Serializable {

	private String tabletypesname;
	/**
	 * An int, unlike the String ids elsewhere; a JSON value that cannot be read as a number makes
	 * Gson fail for the whole response.
	 */
	private int prodid;
	private String prodname;
	private String prodno;
	/**
	 * Expected as '|'-separated parts; the list adapter splits it and needs at least three.
	 */
	private String prodposition;
	private String prodcity;
	private String prodtraffic;
	private String prodspecifications;
	private String prodoperation;
	/**
	 * Kept as text; the adapter appends a unit suffix without parsing it.
	 */
	private String prodprice;
	private String prodpattern;
	/**
	 * Used as the image URI by the list adapter, which shows its fallback drawable when this is
	 * null or empty.
	 */
	private String prodpic;
	private String prodtxt;
	private String prodaddtime;
	/**
	 * This flag and the next stay false when their keys are missing from the JSON.
	 */
	private boolean ismanage;
	private boolean isattention;
	private String addtime;
	/**
	 * Fixed explicitly, so adding or removing fields does not by itself change the serialization
	 * id as a computed default would.
	 */
	private static final long serialVersionUID = 1L;
	
	private String userid;
	private String contactphone;
	private String username;
	private String equipmentno;
	private String img;
	
	private String prodattribute;
	private String prodavailablesituation;
	private String prodjwd;
	private String keytypename;
	private String prodtimes_b;
	private String prodtimes_e;
	private String equipmentnoname;
	/**
	 * Left at 0 when the key is absent.
	 */
	private int timeout;
	public String getTabletypesname() {
		return tabletypesname;
	}
	public void setTabletypesname(String tabletypesname) {
		this.tabletypesname = tabletypesname;
	}
	public int getProdid() {
		return prodid;
	}
	public void setProdid(int prodid) {
		this.prodid = prodid;
	}
	public String getProdname() {
		return prodname;
	}
	public void setProdname(String prodname) {
		this.prodname = prodname;
	}
	public String getProdno() {
		return prodno;
	}
	public void setProdno(String prodno) {
		this.prodno = prodno;
	}
	public String getProdposition() {
		return prodposition;
	}
	public void setProdposition(String prodposition) {
		this.prodposition = prodposition;
	}
	public String getProdcity() {
		return prodcity;
	}
	public void setProdcity(String prodcity) {
		this.prodcity = prodcity;
	}
	public String getProdtraffic() {
		return prodtraffic;
	}
	public void setProdtraffic(String prodtraffic) {
		this.prodtraffic = prodtraffic;
	}
	public String getProdspecifications() {
		return prodspecifications;
	}
	public void setProdspecifications(String prodspecifications) {
		this.prodspecifications = prodspecifications;
	}
	public String getProdoperation() {
		return prodoperation;
	}
	public void setProdoperation(String prodoperation) {
		this.prodoperation = prodoperation;
	}
	public String getProdprice() {
		return prodprice;
	}
	public void setProdprice(String prodprice) {
		this.prodprice = prodprice;
	}
	public String getProdpattern() {
		return prodpattern;
	}
	public void setProdpattern(String prodpattern) {
		this.prodpattern = prodpattern;
	}
	public String getProdpic() {
		return prodpic;
	}
	public void setProdpic(String prodpic) {
		this.prodpic = prodpic;
	}
	public String getProdtxt() {
		return prodtxt;
	}
	public void setProdtxt(String prodtxt) {
		this.prodtxt = prodtxt;
	}
	public String getProdaddtime() {
		return prodaddtime;
	}
	public void setProdaddtime(String prodaddtime) {
		this.prodaddtime = prodaddtime;
	}
	/**
	 * Named isIsmanage because the field itself starts with "is"; Gson reads and writes the field
	 * directly, so this name does not affect JSON mapping.
	 */
	public boolean isIsmanage() {
		return ismanage;
	}
	public void setIsmanage(boolean ismanage) {
		this.ismanage = ismanage;
	}
	/**
	 * Same naming pattern as isIsmanage, for the isattention field.
	 */
	public boolean isIsattention() {
		return isattention;
	}
	public void setIsattention(boolean isattention) {
		this.isattention = isattention;
	}
	public String getAddtime() {
		return addtime;
	}
	public void setAddtime(String addtime) {
		this.addtime = addtime;
	}
	/**
	 * Static accessor for the serialization constant, not a property of individual instances.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	public String getUserid() {
		return userid;
	}
	public void setUserid(String userid) {
		this.userid = userid;
	}
	public String getContactphone() {
		return contactphone;
	}
	public void setContactphone(String contactphone) {
		this.contactphone = contactphone;
	}
	public String getUsername() {
		return username;
	}
	public void setUsername(String username) {
		this.username = username;
	}
	public String getEquipmentno() {
		return equipmentno;
	}
	public void setEquipmentno(String equipmentno) {
		this.equipmentno = equipmentno;
	}
	public String getImg() {
		return img;
	}
	public void setImg(String img) {
		this.img = img;
	}
	public String getProdattribute() {
		return prodattribute;
	}
	public void setProdattribute(String prodattribute) {
		this.prodattribute = prodattribute;
	}
	public String getProdavailablesituation() {
		return prodavailablesituation;
	}
	public void setProdavailablesituation(String prodavailablesituation) {
		this.prodavailablesituation = prodavailablesituation;
	}
	public String getProdjwd() {
		return prodjwd;
	}
	public void setProdjwd(String prodjwd) {
		this.prodjwd = prodjwd;
	}
	public String getKeytypename() {
		return keytypename;
	}
	public void setKeytypename(String keytypename) {
		this.keytypename = keytypename;
	}
	public String getProdtimes_b() {
		return prodtimes_b;
	}
	public void setProdtimes_b(String prodtimes_b) {
		this.prodtimes_b = prodtimes_b;
	}
	public String getProdtimes_e() {
		return prodtimes_e;
	}
	public void setProdtimes_e(String prodtimes_e) {
		this.prodtimes_e = prodtimes_e;
	}
	public String getEquipmentnoname() {
		return equipmentnoname;
	}
	public void setEquipmentnoname(String equipmentnoname) {
		this.equipmentnoname = equipmentnoname;
	}
	public int getTimeout() {
		return timeout;
	}
	public void setTimeout(int timeout) {
		this.timeout = timeout;
	}
	
}
