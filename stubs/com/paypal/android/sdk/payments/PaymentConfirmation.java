package com.paypal.android.sdk.payments;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the PayPal SDK's PaymentConfirmation (billing: not rebuilt): the proof of an
 * approved payment, {"response": {"id": ..., "state": "approved"}}. Only tests make one (see
 * PaymentActivity).
 */
public final class PaymentConfirmation implements Parcelable {
    private final String paymentId;

    PaymentConfirmation(String paymentId) {
        this.paymentId = paymentId;
    }

    /**
     * Gives only a response object holding id and state; the PayPal SDK's JSON also has client and
     * response_type, and create_time and intent in response.
     */
    public JSONObject toJSONObject() {
        try {
            JSONObject response = new JSONObject().put("id", paymentId).put("state", "approved");
            return new JSONObject().put("response", response);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(paymentId);
    }

    public static final Parcelable.Creator<PaymentConfirmation> CREATOR = new Parcelable.Creator<PaymentConfirmation>() {
        @Override
        public PaymentConfirmation createFromParcel(Parcel in) {
            return new PaymentConfirmation(in.readString());
        }

        @Override
        public PaymentConfirmation[] newArray(int size) {
            return new PaymentConfirmation[size];
        }
    };
}
