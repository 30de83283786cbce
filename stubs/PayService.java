package stubs;

/**
 * Billing stand-in. It replaces the payment service (the payment provider's SDK and its servers)
 * that the pay screen, com.example.eltie.zhifu.PayDemoActivity, hands an order to; that service
 * is not rebuilt here. No money moves, so every order is answered unpaid. Only a test's own call
 * to setPaid may change that answer.
 */
public class PayService {
	private static boolean paid = false;

	public static void setPaid(boolean answer) {
		paid = answer;
	}

	/** Takes the order of the given amount and answers whether it was paid. */
	public static boolean pay(String amount) {
		return paid;
	}
}
