/*
 * Holds one card payment result as nullable mutable strings, each tied to its JSON key by Gson's
 * SerializedName on the backing field, which is where Gson's reflection reads it.
 */
package com.melnonex.jpospay

import com.google.gson.annotations.SerializedName

/**
 * Every property is a nullable String, so a missing or null JSON value just leaves null;
 * acquirer_and_seller and receipt_no default to null for Kotlin callers that omit them, and stay
 * null when their keys are absent.
 */
data class ModelPayment(

    @field:SerializedName("approvalCode")
    var approvalCode: String?,

    @field:SerializedName("invoiceNumber")
    var invoiceNumber: String?,

    @field:SerializedName("pan")
    var pan: String?,

    @field:SerializedName("issuerName")
    var issuerName: String?,

    @field:SerializedName("processingCode")
    var processingCode: String?,

    @field:SerializedName("amount")
    var amount: String?,

    @field:SerializedName("discount")
    var discount: String?,

    @field:SerializedName("responseCode")
    var responseCode: String?,

    @field:SerializedName("rrn")
    var rrn: String?,

    @field:SerializedName("trnStatus")
    var trnStatus: String?,

    @field:SerializedName("rrnExt")
    var rrnExt: String?,

    @field:SerializedName("paymentSystem")
    var paymentSystem: String?,

    @field:SerializedName("cardHolderName")
    var cardHolderName: String?,

    @field:SerializedName("terminalId")
    var terminalId: String?,

    @field:SerializedName("merchant")
    var merchant: String?,

    @field:SerializedName("signVerif")
    var signVerif: String?,

    @field:SerializedName("receipt")
    var receipt: String?,

    @field:SerializedName("acquirer_and_seller")
    var acquirer_and_seller: String? = null,

    @field:SerializedName("receipt_no")
    var receipt_no: String? = null

)
