package app.model;

/** The balance answer has the purchase answer's fields: status and balance. */
public class BalanceResponse extends PurchaseResponse {
}
