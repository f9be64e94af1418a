package com.selririo.client.vo;

public class Vcard {

	private String firstName = "";
	private String lastName = "";
	private String mainPhone = "";
	private String mobile = "";
	private String phone = "";
	private String faxNumber = "";
	private String voipPhone = "";
	private String email = "";
	private String company = "";
	private String title = "";
	private String street = "";
	private String city = "";
	private String state = "";
	private String postCode = "";
	private String country = "";
	private String blog = "";
	private String assistantName = "";
	private String assistantNumber = "";
	private String blackberryIm = "";

	public void setFirstName(String firstName) {
		this.firstName = firstName;
	}

	public String getFirstName() {
		return firstName;
	}

	public void setLastName(String lastName) {
		this.lastName = lastName;
	}

	public String getLastName() {
		return lastName;
	}

	public void setMainPhone(String mainPhone) {
		this.mainPhone = mainPhone == null ? "" : mainPhone;
	}

	public String getMainPhone() {
		return mainPhone;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getMobile() {
		return mobile;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getPhone() {
		return phone;
	}

	public void setFaxNumber(String faxNumber) {
		this.faxNumber = faxNumber;
	}

	public String getFaxNumber() {
		return faxNumber;
	}

	public void setVoipPhone(String voipPhone) {
		this.voipPhone = voipPhone;
	}

	public String getVoipPhone() {
		return voipPhone;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getEmail() {
		return email;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public String getCompany() {
		return company;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	public void setStreet(String street) {
		this.street = street;
	}

	public String getStreet() {
		return street;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getCity() {
		return city;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getState() {
		return state;
	}

	public void setPostCode(String postCode) {
		this.postCode = postCode;
	}

	public String getPostCode() {
		return postCode;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public String getCountry() {
		return country;
	}

	public void setBlog(String blog) {
		this.blog = blog;
	}

	public String getBlog() {
		return blog;
	}

	public void setAssistantName(String assistantName) {
		this.assistantName = assistantName;
	}

	public String getAssistantName() {
		return assistantName;
	}

	public void setAssistantNumber(String assistantNumber) {
		this.assistantNumber = assistantNumber;
	}

	public String getAssistantNumber() {
		return assistantNumber;
	}

	public void setBlackberryIm(String blackberryIm) {
		this.blackberryIm = blackberryIm;
	}

	public String getBlackberryIm() {
		return blackberryIm;
	}

	@Override
	public String toString() {
		return firstName + " " + lastName + ", " + mainPhone + ", " + mobile + ", " + phone + ", " + email + ", " + company + ", " + title;
	}
}
