package pay;

/**
 * Stand-in for the WeChat Pay and Alipay payment services, billing services that are not rebuilt:
 * there is no payment client or merchant account here, so every payment answers unpaid and no money
 * moves.
 */
public class PayService {
    /** The ways, as MethodPaymentActivity receives them in its pay_name extra. */
    public static final String WECHAT = "0";
    public static final String ALIPAY = "1";

    /** Asks the way's service to pay the amount; true only once it is paid, which here it never is. */
    public static boolean pay(String way, String amount) {
        return false;
    }
}
