/*
 * Stores purchase result fields as nullable, mutable strings; both ModelPurshaseResponse and
 * ModelStatus carry one as their params.
 */
package com.melnonex.jpospay

/**
 * Only the last two fields default to null; the other seventeen must be passed explicitly.
 */
data class ModelPurshaseParamsResponse(
    var approvalCode: String?,
    var invoiceNumber: String?,
    var pan: String?,
    var issuerName: String?,
    var processingCode: String?,
    var amount: String?,
    var discount:String?,
    var responseCode: String?,
    var rrn:String?,
    var trnStatus:String?,
    var rrnExt:String?,
    var paymentSystem:String?,
    var cardHolderName: String?,
    var terminalId:String?,
    var merchant:String?,
    var signVerif:String?,
    var receipt:String?,
    var acquirer_and_seller: String? = null,
    var receipt_no: String? = null
)
