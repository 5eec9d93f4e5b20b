/*
 * Carries the coupon list plus a total count, both taken from the reply. Each coupon is Parcelable
 * so it can be passed between Android components. Its Parcel constructor reads fields in exactly
 * the order writeToParcel writes them, and CREATOR rebuilds instances on the receiving side.
 */
package com.allerel.cn.financial.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Reply to api/v1_get_coupon: rate coupons; total counts the usable ones.
 */
public class CouponBean extends BaseBean {

    private List<ListBean> list;
    /**
     * Held as text, so parse it before doing arithmetic with it.
     */
    private String total;

    public List<ListBean> getList() {
        return list;
    }

    public String getTotal() {
        return total;
    }

    /** rate is a fraction; state 0 usable, 1 used, 2 expired. */
    public static class ListBean implements Parcelable {

        private String id;
        private String rate;
        private String name;
        private String periodN;
        private String buyAmountN;
        private String buy_amount;
        /**
         * The only non-text field, so it travels with writeLong/readLong rather than as a string.
         */
        private long endTimeLong;
        private String state;

        /**
         * Public no-arg constructor kept beside the Parcel one so an instance can also be built
         * empty.
         */
        public ListBean() {
        }

        /**
         * Reads must mirror writeToParcel: eight values, seven strings with one long in seventh
         * place. A field added to only one side shifts every later read, so the long would be
         * taken from a string slot.
         */
        protected ListBean(Parcel in) {
            id = in.readString();
            rate = in.readString();
            name = in.readString();
            periodN = in.readString();
            buyAmountN = in.readString();
            buy_amount = in.readString();
            endTimeLong = in.readLong();
            state = in.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(id);
            dest.writeString(rate);
            dest.writeString(name);
            dest.writeString(periodN);
            dest.writeString(buyAmountN);
            dest.writeString(buy_amount);
            dest.writeLong(endTimeLong);
            dest.writeString(state);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<ListBean> CREATOR = new Creator<ListBean>() {
            @Override
            public ListBean createFromParcel(Parcel in) {
                return new ListBean(in);
            }

            @Override
            public ListBean[] newArray(int size) {
                return new ListBean[size];
            }
        };

        public String getId() {
            return id;
        }

        public String getRate() {
            return rate;
        }

        public String getName() {
            return name;
        }

        public String getPeriodN() {
            return periodN;
        }

        public String getBuyAmountN() {
            return buyAmountN;
        }

        public String getBuy_amount() {
            return buy_amount;
        }

        public long getEndTimeLong() {
            return endTimeLong;
        }

        public String getState() {
            return state;
        }
    }
}
