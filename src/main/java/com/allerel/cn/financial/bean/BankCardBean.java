package com.allerel.cn.financial.bean;

/**
 * One row of the bank chooser: icon drawable id, bank name and its limit text.
 */
public class BankCardBean {

    /**
     * Holds an Android drawable resource id, not a server value; resource ids can change between
     * builds, so never store it.
     */
    private int ivBankCard;
    private String bankName;
    private String bankLimit;

    public BankCardBean(int ivBankCard, String bankName, String bankLimit) {
        this.ivBankCard = ivBankCard;
        this.bankName = bankName;
        this.bankLimit = bankLimit;
    }

    public int getIvBankCard() {
        return ivBankCard;
    }

    public String getBankName() {
        return bankName;
    }

    public String getBankLimit() {
        return bankLimit;
    }
}
