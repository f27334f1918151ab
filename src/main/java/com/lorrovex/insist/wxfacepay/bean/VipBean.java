/*
 * Holds one member record as get/set pairs with no logic between them: each setter stores its
 * argument unchanged and each getter returns it. The fields mix three kinds of type. String fields
 * and Object fields read null until set. Primitive int fields read 0 until set, so an unset value
 * cannot be told apart from a real zero. Object fields accept a value of any type, so code that
 * reads them must check or cast the result. Because the class is Serializable, writing an instance
 * through Java serialization succeeds only if every non-null value stored in an Object field is
 * itself serializable.
 */
package com.lorrovex.insist.wxfacepay.bean;

import java.io.Serializable;

/**
 * 会员信息
 */
public class VipBean implements Serializable {

    /**
     * Typed Object, like many fields here, so the bean does no conversion; a number, text or
     * nested structure is kept as given, and a reader must test its type before casting.
     */
    private Object wxCardId;
    private Object institutionNumber;
    private Object consumMoney;
    private Object wxOpenId;
    /**
     * Typed Object, like limit, so any value fits and nothing checks sign or range; zero, negative
     * or text values pass through unchanged.
     */
    private Object page;
    private Object limit;
    private Object activationTime;
    /**
     * Text fields such as this read null until set, and an empty string is kept as it is rather
     * than turned into null.
     */
    private String gradeName;
    private Object endTime;
    private Object startTime;
    private String cell;
    private String country;
    private String province;
    private Object wxMemberInfo;
    private Object aliMemberInfo;
    private Object remarks;
    private Object location;
    private Object logo;
    private Object mailbox;
    private String gradeNo;
    /**
     * Kept as text, like accountBalance and giveMoney; the bean never derives one balance from the
     * others, so setting one leaves the rest as they were and callers must keep them in step.
     */
    private String allBalance;
    private Object shopNumber;
    /**
     * A primitive int, so it reads 0 until set and a 0 coming from the source cannot be told from
     * a missing value.
     */
    private int publicFollow;
    private String birthday;
    private Object idnumber;
    private String merchantNumber;
    private String sex;
    private String headImg;
    private Object memberCount;
    private Object deliveryId;
    private String name;
    private String nickName;
    private String memberNo;
    /**
     * A primitive int with no range check; any int is accepted, and an unset bean reads 0.
     */
    private int enabled;
    private Object habit;
    private Object constellation;
    private Object shopName;
    private Object localImgUrl;
    private Object cardName;
    private Object aliBind;
    private String registerTime;
    private String city;
    private String giveMoney;
    private Object weChatUnionId;
    /**
     * A primitive int, so it is limited to the int range and reads 0 until set; the bean neither
     * adds to it nor checks it against anything.
     */
    private int integral;
    /**
     * A primitive int reading 0 until set, while aliBind is typed Object and reads null until set,
     * so the two are checked in different ways.
     */
    private int wxBind;
    private Object cardTime;
    /**
     * A plain int with no link to birthday; the two are stored separately and can disagree.
     */
    private int age;
    /**
     * A primitive int that reads 0 until set; it is not computed from any other field.
     */
    private int couponCount;
    private Object educationBackgro;
    private Object cardNo;
    private Object income;
    private Object industry;
    /**
     * Text, so the bean does no arithmetic on it; a caller comparing or adding balances must parse
     * it and handle null first.
     */
    private String accountBalance;

    public Object getInstitutionNumber() {
        return institutionNumber;
    }

    /**
     * Accepts any Object, including null, and stores the same reference.
     */
    public void setInstitutionNumber(Object institutionNumber) {
        this.institutionNumber = institutionNumber;
    }

    public String getMerchantNumber() {
        return merchantNumber;
    }

    public void setMerchantNumber(String merchantNumber) {
        this.merchantNumber = merchantNumber;
    }

    /**
     * Returns whatever was last set, typed Object, so a caller must cast it to the type it
     * expects.
     */
    public Object getCardNo() {
        return cardNo;
    }

    public void setCardNo(Object cardNo) {
        this.cardNo = cardNo;
    }

    public String getMemberNo() {
        return memberNo;
    }

    public void setMemberNo(String memberNo) {
        this.memberNo = memberNo;
    }

    public String getCell() {
        return cell;
    }

    public void setCell(String cell) {
        this.cell = cell;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public Object getWxOpenId() {
        return wxOpenId;
    }

    public void setWxOpenId(Object wxOpenId) {
        this.wxOpenId = wxOpenId;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAccountBalance() {
        return accountBalance;
    }

    public void setAccountBalance(String accountBalance) {
        this.accountBalance = accountBalance;
    }

    public Object getConsumMoney() {
        return consumMoney;
    }

    public void setConsumMoney(Object consumMoney) {
        this.consumMoney = consumMoney;
    }

    public String getGiveMoney() {
        return giveMoney;
    }

    public void setGiveMoney(String giveMoney) {
        this.giveMoney = giveMoney;
    }

    public String getAllBalance() {
        return allBalance;
    }

    public void setAllBalance(String allBalance) {
        this.allBalance = allBalance;
    }

    /**
     * Returns 0 for a bean whose integral was never set.
     */
    public int getIntegral() {
        return integral;
    }

    public void setIntegral(int integral) {
        this.integral = integral;
    }

    public Object getCardTime() {
        return cardTime;
    }

    public void setCardTime(Object cardTime) {
        this.cardTime = cardTime;
    }

    public String getRegisterTime() {
        return registerTime;
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
    }

    public Object getWeChatUnionId() {
        return weChatUnionId;
    }

    public void setWeChatUnionId(Object weChatUnionId) {
        this.weChatUnionId = weChatUnionId;
    }

    public Object getPage() {
        return page;
    }

    public void setPage(Object page) {
        this.page = page;
    }

    public Object getLimit() {
        return limit;
    }

    public void setLimit(Object limit) {
        this.limit = limit;
    }

    public Object getCardName() {
        return cardName;
    }

    public void setCardName(Object cardName) {
        this.cardName = cardName;
    }

    public Object getLocalImgUrl() {
        return localImgUrl;
    }

    public void setLocalImgUrl(Object localImgUrl) {
        this.localImgUrl = localImgUrl;
    }

    public Object getLogo() {
        return logo;
    }

    public void setLogo(Object logo) {
        this.logo = logo;
    }

    public Object getMemberCount() {
        return memberCount;
    }

    public void setMemberCount(Object memberCount) {
        this.memberCount = memberCount;
    }

    public Object getActivationTime() {
        return activationTime;
    }

    public void setActivationTime(Object activationTime) {
        this.activationTime = activationTime;
    }

    public Object getStartTime() {
        return startTime;
    }

    public void setStartTime(Object startTime) {
        this.startTime = startTime;
    }

    public Object getEndTime() {
        return endTime;
    }

    public void setEndTime(Object endTime) {
        this.endTime = endTime;
    }

    public String getHeadImg() {
        return headImg;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public Object getWxCardId() {
        return wxCardId;
    }

    public void setWxCardId(Object wxCardId) {
        this.wxCardId = wxCardId;
    }

    public String getGradeName() {
        return gradeName;
    }

    public void setGradeName(String gradeName) {
        this.gradeName = gradeName;
    }

    public String getGradeNo() {
        return gradeNo;
    }

    public void setGradeNo(String gradeNo) {
        this.gradeNo = gradeNo;
    }

    public Object getShopNumber() {
        return shopNumber;
    }

    public void setShopNumber(Object shopNumber) {
        this.shopNumber = shopNumber;
    }

    public Object getShopName() {
        return shopName;
    }

    public void setShopName(Object shopName) {
        this.shopName = shopName;
    }

    /**
     * Returns the stored int as is; the bean gives no meaning to any particular value.
     */
    public int getEnabled() {
        return enabled;
    }

    public void setEnabled(int enabled) {
        this.enabled = enabled;
    }

    public int getAge() {
        return age;
    }

    public void setAge(int age) {
        this.age = age;
    }

    public Object getConstellation() {
        return constellation;
    }

    public void setConstellation(Object constellation) {
        this.constellation = constellation;
    }

    public Object getMailbox() {
        return mailbox;
    }

    public void setMailbox(Object mailbox) {
        this.mailbox = mailbox;
    }

    public int getPublicFollow() {
        return publicFollow;
    }

    /**
     * Overwrites the stored value with no check, so any int, including negatives, is accepted.
     */
    public void setPublicFollow(int publicFollow) {
        this.publicFollow = publicFollow;
    }

    public int getWxBind() {
        return wxBind;
    }

    public void setWxBind(int wxBind) {
        this.wxBind = wxBind;
    }

    public Object getAliBind() {
        return aliBind;
    }

    /**
     * Accepts any Object, unlike setWxBind, which takes an int.
     */
    public void setAliBind(Object aliBind) {
        this.aliBind = aliBind;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public Object getWxMemberInfo() {
        return wxMemberInfo;
    }

    /**
     * Stores the reference without copying it, so later changes to a mutable object passed here
     * also show through the getter.
     */
    public void setWxMemberInfo(Object wxMemberInfo) {
        this.wxMemberInfo = wxMemberInfo;
    }

    public Object getAliMemberInfo() {
        return aliMemberInfo;
    }

    public void setAliMemberInfo(Object aliMemberInfo) {
        this.aliMemberInfo = aliMemberInfo;
    }

    public int getCouponCount() {
        return couponCount;
    }

    public void setCouponCount(int couponCount) {
        this.couponCount = couponCount;
    }

    public Object getRemarks() {
        return remarks;
    }

    public void setRemarks(Object remarks) {
        this.remarks = remarks;
    }

    public Object getDeliveryId() {
        return deliveryId;
    }

    public void setDeliveryId(Object deliveryId) {
        this.deliveryId = deliveryId;
    }

    public Object getLocation() {
        return location;
    }

    public void setLocation(Object location) {
        this.location = location;
    }

    public Object getEducationBackgro() {
        return educationBackgro;
    }

    public void setEducationBackgro(Object educationBackgro) {
        this.educationBackgro = educationBackgro;
    }

    public Object getIncome() {
        return income;
    }

    public void setIncome(Object income) {
        this.income = income;
    }

    public Object getIndustry() {
        return industry;
    }

    public void setIndustry(Object industry) {
        this.industry = industry;
    }

    public Object getHabit() {
        return habit;
    }

    public void setHabit(Object habit) {
        this.habit = habit;
    }

    public Object getIdnumber() {
        return idnumber;
    }

    /**
     * Stores the value as given, typed Object; nothing here checks its format or length.
     */
    public void setIdnumber(Object idnumber) {
        this.idnumber = idnumber;
    }
}
