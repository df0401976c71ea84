package app.live.wallet;

/**
 * A reply whose body no caller reads.
 */
public class CoinBalanceResponse {
}
