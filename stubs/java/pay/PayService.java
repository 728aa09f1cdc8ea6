package pay;

/**
 * Stand-in for the WeChat Pay and Alipay payment services, billing services that are not rebuilt:
 * there is no payment client or merchant account here, so every payment answers unpaid and no money
 * moves.
 */
public class PayService {
    /** WeChat Pay in MethodPaymentActivity's pay_name extra; "1" is Alipay. */
    public static final String WECHAT = "0";

    /** Asks the way's service to pay the amount; true only once it is paid, which here it never is. */
    public static boolean pay(String way, String amount) {
        return false;
    }
}
