/*
 * Collects the fields of one payment response as Strings that start as "": status and references,
 * plus card, check-result, token, fraud and decline values. Every accessor stores or returns its
 * field unchanged. The class parses nothing, so callers compare the text themselves. status and
 * error are separate fields that nothing here keeps consistent.
 */
package com.cylelor.entities;

import java.io.Serializable;

public class SageResponse implements Serializable {
    /**
     * Fixes the serialization version; without it any change to this class's shape would alter the
     * computed value and stop older serialized instances from loading.
     */
    private static final long serialVersionUID = 1L;
    String status = "";
    String paymentReference = "";
    String cardType = "";
    String cavv = "";
    String secureStatus = "";
    String cv2 = "";
    String last4Digits = "";
    String transactionId = "";
    /**
     * expiryDate is plain text; no format check or date parsing is applied.
     */
    String expiryDate = "";


    /**
     * The enrolled and authenticated accessors appear before their fields, which Java allows for
     * instance fields used in methods; both fields still default to "".
     */
    public String getEnrolled() {
        return enrolled;
    }

    public void setEnrolled(String enrolled) {
        this.enrolled = enrolled;
    }

    public String getAuthenticated() {
        return authenticated;
    }

    public void setAuthenticated(String authenticated) {
        this.authenticated = authenticated;
    }

    /**
     * Fields from TxAuthNo on are capitalized while their setter parameters are not, so those
     * setters assign without this. If a parameter were renamed to the exact field name, the
     * assignment would write the parameter back to itself and leave the field unchanged. AVSCV2 is
     * the exception: its parameter matches and this. is used.
     */
    String securityKey = "";
    String TxAuthNo = "";
    String AVSCV2 = "";
    String AddressResult = "";
    String PostCodeResult = "";
    String Token = "";
    String FraudResponse = "";
    String DeclineCode = "";
    String BankAuthCode = "";
    String Surcharge = "";
    /**
     * error is independent of status; setting one leaves the other as it was.
     */
    String error = "";
    String enrolled ="";
    String authenticated ="";

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getPaymentReference() {
        return paymentReference;
    }

    public void setPaymentReference(String paymentReference) {
        this.paymentReference = paymentReference;
    }

    public String getCardType() {
        return cardType;
    }

    public void setCardType(String cardType) {
        this.cardType = cardType;
    }

    public String getCavv() {
        return cavv;
    }

    public void setCavv(String cavv) {
        this.cavv = cavv;
    }

    public String getSecureStatus() {
        return secureStatus;
    }

    public void setSecureStatus(String secureStatus) {
        this.secureStatus = secureStatus;
    }

    public String getCv2() {
        return cv2;
    }

    public void setCv2(String cv2) {
        this.cv2 = cv2;
    }

    public String getLast4Digits() {
        return last4Digits;
    }

    public void setLast4Digits(String last4Digits) {
        this.last4Digits = last4Digits;
    }

    public String getTransactionId() {
        return transactionId;
    }

    public void setTransactionId(String transactionId) {
        this.transactionId = transactionId;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getExpiryDate() {
        return expiryDate;
    }

    public void setExpiryDate(String expiryDate) {
        this.expiryDate = expiryDate;
    }

    public String getSecurityKey() {
        return securityKey;
    }

    public void setSecurityKey(String securityKey) {
        this.securityKey = securityKey;
    }

    public String getTxAuthNo() {
        return TxAuthNo;
    }

    public void setTxAuthNo(String txAuthNo) {
        TxAuthNo = txAuthNo;
    }

    public String getAVSCV2() {
        return AVSCV2;
    }

    public void setAVSCV2(String AVSCV2) {
        this.AVSCV2 = AVSCV2;
    }

    public String getAddressResult() {
        return AddressResult;
    }

    public void setAddressResult(String addressResult) {
        AddressResult = addressResult;
    }

    public String getPostCodeResult() {
        return PostCodeResult;
    }

    public void setPostCodeResult(String postCodeResult) {
        PostCodeResult = postCodeResult;
    }

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }

    public String getFraudResponse() {
        return FraudResponse;
    }

    public void setFraudResponse(String fraudResponse) {
        FraudResponse = fraudResponse;
    }

    public String getDeclineCode() {
        return DeclineCode;
    }

    public void setDeclineCode(String declineCode) {
        DeclineCode = declineCode;
    }

    public String getBankAuthCode() {
        return BankAuthCode;
    }

    public void setBankAuthCode(String bankAuthCode) {
        BankAuthCode = bankAuthCode;
    }

    public String getSurcharge() {
        return Surcharge;
    }

    public void setSurcharge(String surcharge) {
        Surcharge = surcharge;
    }
    /**
     * Declared after the other members and defaults to "" like the rest; its setter also assigns
     * without this because the parameter is lower-case.
     */
    String CustomerName = "";

    public String getCustomerName() {
        return CustomerName;
    }

    public void setCustomerName(String customerName) {
        CustomerName = customerName;
    }
}
