package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.security.SecureRandom;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The payment area: the payment options (data/payment-options.json), the user's saved cards
 * (data/payment-cards.json, shown once the user's number is verified by OTP), wallet linking by
 * OTP and the wallet's balance, e-vouchers (data/payment-evouchers.json: the balance first, then
 * paid with the PIN or an OTP sent to the voucher's number, the rest in cash), cash on delivery (an
 * amount limit; an OTP when one was sent for the transaction), removing a promo from a
 * transaction, and the gateways' answers for UPI and PayU.
 *
 * Nothing is paid by default: wallets and e-vouchers hold no money and every gateway transaction is
 * unpaid until a test's own call says otherwise:
 * POST /stub/gateway/{transaction or order id}/paid, POST /stub/wallet/{mobile}/balance and
 * POST /stub/evoucher/{code}/balance (body {"balance": n}). OTPs are "sent by SMS": GET
 * /stub/payment-sms/{mobile} shows the last one a number got.
 */
final class PaymentEndpoints implements StubServer.Area {
    private static final Pattern PAYMENT_OPTIONS = Pattern.compile("/payment-service/ve[45]/options");
    private static final Pattern COD_OTP = Pattern.compile("/payment-service/ve1/orders/([^/]+)/otp");
    private static final Pattern PAY_WALLET = Pattern.compile("/order-service/ve3/orders/transaction/payment/([^/]+)");
    private static final Pattern PAY_COD = Pattern.compile("/order-service/ve3/orders/transaction/cod/([^/]+)");
    private static final Pattern PAY_EVOUCHER = Pattern.compile("/order-service/ve3/orders/transaction/evoucher/([^/]+)");
    private static final Pattern TRANSACTION_PROMO = Pattern.compile("/order-service/ve3/orders/transaction/([^/]+)/promo/([^/]+)");
    private static final Pattern EVOUCHER_OTP = Pattern.compile("/order-service/ve3/evoucher/([^/]+)/reset_pin");
    private static final Pattern UPI_STATUS_REQUEST = Pattern.compile("/payment-verify-service/ve3/orders/([^/]+)/paytm_pg");
    private static final Pattern STUB_PAID = Pattern.compile("/stub/gateway/([^/]+)/paid");
    private static final Pattern STUB_WALLET = Pattern.compile("/stub/wallet/([^/]+)/balance");
    private static final Pattern STUB_EVOUCHER = Pattern.compile("/stub/evoucher/([^/]+)/balance");
    private static final Pattern STUB_SMS = Pattern.compile("/stub/payment-sms/([^/]+)");
    private static final Pattern MOBILE = Pattern.compile("\\d{10,11}");

    private final SecureRandom random = new SecureRandom();
    private final Map<String, JsonObject> carts;
    private final JsonObject options;
    /** Saved cards by user id. */
    private final Map<String, JsonArray> cards = new ConcurrentHashMap<>();
    /** Users whose number was verified by OTP (saved cards are shown to them). */
    private final Set<String> verifiedUsers = ConcurrentHashMap.newKeySet();
    /** E-vouchers by code: pin, mobile, balance. */
    private final Map<String, JsonObject> vouchers = new ConcurrentHashMap<>();
    /** Wallets by mobile: linked flag and balance. */
    private final Map<String, JsonObject> wallets = new ConcurrentHashMap<>();
    /** The code and state last sent for a key (a mobile number, a transaction or a voucher). */
    private final Map<String, String> codes = new ConcurrentHashMap<>();
    private final Map<String, String> states = new ConcurrentHashMap<>();
    /** The last payment SMS each number got. */
    private final Map<String, String> outbox = new ConcurrentHashMap<>();
    /** Transactions and orders a test has marked paid at the gateway. */
    private final Set<String> paid = ConcurrentHashMap.newKeySet();
    /** Placing each order taken and not paid yet (CartEndpoints.submit), by its transaction id: run once it is paid. */
    final Map<String, Runnable> unpaidOrders = new ConcurrentHashMap<>();

    PaymentEndpoints(Map<String, JsonObject> carts) throws IOException {
        this.carts = carts;
        this.options = StubServer.load("payment-options.json").getAsJsonObject();
        for (JsonElement e : StubServer.load("payment-cards.json").getAsJsonArray()) {
            JsonObject user = e.getAsJsonObject();
            cards.put(StubServer.str(user, "userId"), user.getAsJsonArray("cards"));
        }
        for (JsonElement e : StubServer.load("payment-evouchers.json").getAsJsonArray()) {
            JsonObject voucher = e.getAsJsonObject().deepCopy();
            vouchers.put(StubServer.str(voucher, "code"), voucher);
        }
    }

    @Override
    public StubServer.Reply route(StubServer.Request r) {
        Matcher m;
        if (r.method.equals("GET") && PAYMENT_OPTIONS.matcher(r.path).matches()) return paymentOptions(r);
        if (r.is("GET", "/saved-card-service/ve4/cards")) return savedCards(r);
        if (r.is("POST", "/order-service/ve4/user/wallet/paytm/link")) return sendNumberOtp(r);
        if (r.is("POST", "/order-service/ve4/user/wallet/paytm/verify")) return verifyNumberOtp(r);
        if (r.is("GET", "/order-service/ve4/user/wallet/paytm/balance")) return walletBalance(r);
        if (r.method.equals("POST") && (m = COD_OTP.matcher(r.path)).matches()) return sendCodOtp(m.group(1), r);
        if (r.method.equals("POST") && (m = PAY_WALLET.matcher(r.path)).matches()) return payByWallet(m.group(1), r);
        if (r.method.equals("POST") && (m = PAY_COD.matcher(r.path)).matches()) return payByCash(m.group(1), r);
        if (r.method.equals("POST") && (m = PAY_EVOUCHER.matcher(r.path)).matches()) return payByVoucher(m.group(1), r);
        if ((m = TRANSACTION_PROMO.matcher(r.path)).matches()) return removePromo(m.group(1), m.group(2), r);
        if ((m = EVOUCHER_OTP.matcher(r.path)).matches()) return sendVoucherOtp(m.group(1));
        if (r.is("POST", "/stub/gateway/upi/initiate")) return initiateUpi(r);
        if (r.method.equals("POST") && (m = UPI_STATUS_REQUEST.matcher(r.path)).matches()) return upiStatusRequest(m.group(1), r);
        if (r.is("POST", "/stub/gateway/upi/status")) return upiStatus(r);
        if (r.is("POST", "/payment-verify-service/ve4/orders/paytm_pg/submit")) return upiSubmit(r);
        if (r.is("GET", "/jfl-payment-aggregator/ve1/payment/transaction-status")) return unifiedStatus(r);
        if (r.is("POST", "/stub/gateway/payu/_payment")) return payuPayment(r);
        if (r.method.equals("POST") && (m = STUB_PAID.matcher(r.path)).matches()) return markPaid(m.group(1));
        if (r.method.equals("POST") && (m = STUB_WALLET.matcher(r.path)).matches()) return setWalletBalance(m.group(1), r);
        if (r.method.equals("POST") && (m = STUB_EVOUCHER.matcher(r.path)).matches()) return setVoucherBalance(m.group(1), r);
        if (r.method.equals("GET") && (m = STUB_SMS.matcher(r.path)).matches()) return StubServer.lastSms(outbox, m.group(1));
        if (r.is("POST", "/payment-verify-service/ve3/orders/paytm_wallet/submit")) return walletSubmit(r);
        if (r.is("POST", "/jfl-payment-aggregator/ve1/payment/otp/submit")) return cardOtpSubmit(r);
        if (r.is("POST", "/jfl-payment-aggregator/ve1/payment/otp/resend")) return cardOtpResend(r);
        if (r.is("GET", "/payment-service/ve1/last-payment-option")) return lastOption(r);
        return null;
    }

    // ── Options and saved cards ─────────────────────────────────────────────────

    /** The options; cash on delivery is left out of an order for someone else. */
    private StubServer.Reply paymentOptions(StubServer.Request r) {
        boolean forSomeoneElse = "true".equalsIgnoreCase(r.query.get("order_for_someone_else"));
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        body.add("savedCards", options.get("savedCards").deepCopy());
        body.add("wallet", options.get("wallet").deepCopy());
        JsonArray payment = new JsonArray();
        for (JsonElement e : options.getAsJsonArray("payment")) {
            if (forSomeoneElse && "COD".equals(StubServer.str(e.getAsJsonObject(), "paymentMode"))) continue;
            payment.add(e.deepCopy());
        }
        body.add("payment", payment);
        return StubServer.ok(body);
    }

    /** The user's cards once the number is verified; before that the answer asks for the OTP. */
    private StubServer.Reply savedCards(StubServer.Request r) {
        String userId = r.header("userId");
        if (userId == null) return StubServer.error(401, "Please log in to see your saved cards", "Login required");
        JsonObject body = new JsonObject();
        body.addProperty("status", "SUCCESS");
        if (!verifiedUsers.contains(userId)) {
            body.addProperty("action", "OTP");
            return StubServer.ok(body);
        }
        JsonArray userCards = cards.get(userId);
        if (userCards == null || userCards.size() == 0) {
            body.addProperty("action", "BANNER");
            JsonObject banner = new JsonObject();
            banner.addProperty("message", "No saved cards yet: cards you pay with are saved here");
            body.add("banner", banner);
            body.add("cards", new JsonArray());
            return StubServer.ok(body);
        }
        body.add("cards", userCards.deepCopy());
        return StubServer.ok(body);
    }

    // ── OTPs ────────────────────────────────────────────────────────────────────

    /** Sends an OTP to the number (saved cards and wallet linking); the state ties the verification to it. */
    private StubServer.Reply sendNumberOtp(StubServer.Request r) {
        JsonObject body = r.json();
        String mobile = body == null ? null : StubServer.str(body, "mobile");
        if (mobile == null || !MOBILE.matcher(mobile).matches()) {
            return StubServer.error(400, "Please enter a valid mobile number", "Invalid number");
        }
        String state = UUID.randomUUID().toString();
        sendCode(mobile, mobile);
        states.put(mobile, state);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "success");
        reply.addProperty("state", state);
        return StubServer.ok(reply);
    }

    /** Checks the OTP (and the state, when sent); the number's wallet is linked and the user verified. */
    private StubServer.Reply verifyNumberOtp(StubServer.Request r) {
        JsonObject body = r.json();
        String mobile = body == null ? null : StubServer.str(body, "mobile");
        String otp = body == null ? null : StubServer.str(body, "otp");
        String state = body == null ? null : StubServer.str(body, "state");
        if (mobile == null || otp == null || !otp.equals(codes.get(mobile))
                || (state != null && !state.equals(states.get(mobile)))) {
            return StubServer.error(400, "The OTP you entered is incorrect", "Invalid OTP");
        }
        codes.remove(mobile);
        wallet(mobile).addProperty("linked", true);
        String userId = r.header("userId");
        if (userId != null) verifiedUsers.add(userId);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "success");
        return StubServer.ok(reply);
    }

    /** The COD OTP for the transaction, sent to the number in the body or the user's. */
    private StubServer.Reply sendCodOtp(String transactionId, StubServer.Request r) {
        JsonObject body = r.json();
        String mobile = body != null && StubServer.str(body, "mobile") != null ? StubServer.str(body, "mobile") : r.query.get("mobile");
        sendCode(transactionId, mobile != null ? mobile : transactionId);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "success");
        return StubServer.ok(reply);
    }

    private StubServer.Reply sendVoucherOtp(String code) {
        JsonObject voucher = vouchers.get(code);
        if (voucher == null) return StubServer.error(404, "This e-voucher number is not valid", "Invalid e-voucher");
        sendCode(code, StubServer.str(voucher, "mobile"));
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "SUCCESS");
        return StubServer.ok(reply);
    }

    /** A new 6-digit code for key, "sent" to the number. */
    private void sendCode(String key, String mobile) {
        String code = String.format("%06d", random.nextInt(1_000_000));
        codes.put(key, code);
        outbox.put(mobile, code + " is your payment verification code.");
    }

    // ── Paying ──────────────────────────────────────────────────────────────────

    /** The amount to pay: the body's, else the cart's items. */
    private double amount(JsonObject body) {
        if (body != null && body.has("amount")) {
            try {
                return Double.parseDouble(body.get("amount").getAsString());
            } catch (NumberFormatException ignored) {
                // fall back to the cart
            }
        }
        JsonObject cart = body == null ? null : carts.get(String.valueOf(StubServer.str(body, "cartId")));
        double total = 0;
        if (cart != null && cart.has("items")) {
            for (JsonElement e : cart.getAsJsonArray("items")) {
                JsonObject item = e.getAsJsonObject();
                total += item.get("price").getAsDouble() * (item.has("quantity") ? item.get("quantity").getAsInt() : 1);
            }
        }
        return total;
    }

    private JsonObject wallet(String mobile) {
        return wallets.computeIfAbsent(mobile, k -> {
            JsonObject w = new JsonObject();
            w.addProperty("linked", false);
            w.addProperty("balance", 0);
            return w;
        });
    }

    private StubServer.Reply walletBalance(StubServer.Request r) {
        String mobile = r.query.get("mobile");
        if (mobile == null) return StubServer.error(400, "Mobile number missing", "Invalid request");
        JsonObject w = wallet(mobile);
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        body.addProperty("linked", w.get("linked").getAsBoolean());
        body.addProperty("balance", w.get("balance").getAsDouble());
        return StubServer.ok(body);
    }

    /** Pays from the linked wallet: the whole amount when it holds enough, else asks to add the shortfall. */
    private StubServer.Reply payByWallet(String transactionId, StubServer.Request r) {
        JsonObject body = r.json();
        String mobile = body == null ? null : StubServer.str(body, "mobile");
        JsonObject w = mobile == null ? null : wallets.get(mobile);
        if (w == null) {
            for (JsonObject candidate : wallets.values()) {
                if (candidate.get("linked").getAsBoolean()) w = candidate;
            }
        }
        if (w == null || !w.get("linked").getAsBoolean()) {
            return StubServer.error(400, "Please link your wallet before paying with it", "Wallet not linked");
        }
        double amount = amount(body);
        double balance = w.get("balance").getAsDouble();
        JsonObject reply = payment(transactionId, body);
        if (balance >= amount) {
            w.addProperty("balance", balance - amount);
            pay(transactionId);
            reply.addProperty("action", "THANKYOU");
        } else {
            reply.addProperty("action", "PAYTM_ADD_MONEY");
            reply.addProperty("tenderAmount", String.valueOf(amount - balance));
        }
        return StubServer.ok(reply);
    }

    /** Cash on delivery: refused above the limit; with an OTP sent for the transaction, only with that OTP. Nothing is paid now. */
    private StubServer.Reply payByCash(String transactionId, StubServer.Request r) {
        JsonObject body = r.json();
        double amount = amount(body);
        double limit = options.get("codMaxAmount").getAsDouble();
        if (amount > limit) {
            return StubServer.error(400, "Cash on delivery is not available for orders above " + (long) limit, "Cash on delivery unavailable");
        }
        String expected = codes.get(transactionId);
        if (expected != null) {
            JsonObject instrument = body == null || !body.has("instrumentDetails") ? null : body.getAsJsonObject("instrumentDetails");
            String otp = instrument == null ? null : StubServer.str(instrument, "codOTP");
            if (!expected.equals(otp)) return StubServer.error(400, "The OTP you entered is incorrect", "Invalid OTP");
            codes.remove(transactionId);
        }
        JsonObject reply = payment(transactionId, body);
        reply.addProperty("action", "THANKYOU");
        reply.addProperty("paymentStatus", "UNPAID");
        return StubServer.ok(reply);
    }

    /** E-voucher: PIN or the OTP sent for it; its balance pays what it can, the rest is left to pay in cash. */
    private StubServer.Reply payByVoucher(String transactionId, StubServer.Request r) {
        JsonObject body = r.json();
        JsonObject instrument = body == null || !body.has("instrumentDetails") ? null : body.getAsJsonObject("instrumentDetails");
        String code = instrument == null ? null : StubServer.str(instrument, "evoucherCode");
        JsonObject voucher = code == null ? null : vouchers.get(code);
        if (voucher == null) return StubServer.error(400, "This e-voucher number is not valid", "Invalid e-voucher");
        String pin = StubServer.str(instrument, "evoucherPin");
        if (pin != null && !pin.equals(StubServer.str(voucher, "pin")) && !pin.equals(codes.get(code))) {
            return StubServer.error(400, "The PIN or OTP you entered is incorrect", "Invalid PIN");
        }
        double balance = voucher.get("balance").getAsDouble();
        if (balance <= 0) return StubServer.error(400, "This e-voucher has no balance left", "No balance");
        double amount = amount(body);
        JsonObject reply = payment(transactionId, body);
        reply.addProperty("voucherBalance", balance);
        if (pin == null) {
            // the balance is shown first; the payment goes through once the PIN (or the OTP sent for it) comes
            reply.addProperty("action", "EV_PIN");
            return StubServer.ok(reply);
        }
        codes.remove(code);
        double used = Math.min(balance, amount);
        voucher.addProperty("balance", balance - used);
        if (used >= amount) paid.add(transactionId);
        // what the voucher does not cover is paid in cash (the secondary payment) on delivery: the order is placed all the same
        place(transactionId);
        reply.addProperty("action", "THANKYOU");
        reply.addProperty("tenderAmount", String.valueOf(amount - used));
        return StubServer.ok(reply);
    }

    private static JsonObject payment(String transactionId, JsonObject body) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "SUCCESS");
        reply.addProperty("orderTransactionId", transactionId);
        String paymentId = body == null ? null : StubServer.str(body, "primaryPaymentId");
        if (paymentId != null) reply.addProperty("paymentId", paymentId);
        return reply;
    }

    /** The transaction without its promo; the next payment goes to the plain payment URL. */
    private StubServer.Reply removePromo(String transactionId, String promoCode, StubServer.Request r) {
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "SUCCESS");
        reply.addProperty("orderTransactionId", transactionId);
        reply.addProperty("removedPromoCode", promoCode);
        reply.addProperty("paymentUrl", r.baseUrl() + "/order-service/ve3/orders/transaction/payment/" + transactionId);
        return StubServer.ok(reply);
    }

    // ── Gateways ────────────────────────────────────────────────────────────────

    /** Starts a UPI transaction: the deep link a UPI app opens. */
    private StubServer.Reply initiateUpi(StubServer.Request r) {
        JsonObject payload = r.json();
        JsonObject in = payload == null || !payload.has("body") ? new JsonObject() : payload.getAsJsonObject("body");
        String orderId = StubServer.str(in, "orderId");
        if (orderId == null) return StubServer.error(400, "Order id missing", "Invalid request");
        JsonObject resultInfo = new JsonObject();
        resultInfo.addProperty("resultStatus", "S");
        JsonObject deepLink = new JsonObject();
        deepLink.addProperty("orderId", orderId);
        deepLink.addProperty("deepLink", "upi://pay?pa=merchant@upi&tr=" + orderId
                + (StubServer.str(in, "txnAmount") != null ? "&am=" + StubServer.str(in, "txnAmount") : ""));
        JsonObject body = new JsonObject();
        body.add("resultInfo", resultInfo);
        body.add("deepLinkInfo", deepLink);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "SUCCESS");
        reply.add("body", body);
        return StubServer.ok(reply);
    }

    /** Where and what to post to learn the UPI transaction's status. */
    private StubServer.Reply upiStatusRequest(String orderId, StubServer.Request r) {
        JsonObject request = new JsonObject();
        request.addProperty("orderId", orderId);
        JsonObject in = r.json();
        if (in != null && StubServer.str(in, "mid") != null) request.addProperty("mid", StubServer.str(in, "mid"));
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "SUCCESS");
        reply.addProperty("url", r.baseUrl() + "/stub/gateway/upi/status");
        reply.add("request", request);
        return StubServer.ok(reply);
    }

    /** The UPI transaction's status: paid only when a test marked it so. */
    private StubServer.Reply upiStatus(StubServer.Request r) {
        JsonObject in = r.json();
        String orderId = in == null ? null : StubServer.str(in, "orderId");
        JsonObject reply = new JsonObject();
        reply.addProperty("ORDERID", orderId);
        reply.addProperty("STATUS", orderId != null && paid.contains(orderId) ? "TXN_SUCCESS" : "TXN_FAILURE");
        return StubServer.ok(reply);
    }

    /** The order after the UPI payment: thank-you when the gateway has it paid. */
    private StubServer.Reply upiSubmit(StubServer.Request r) {
        JsonObject in = r.json();
        String orderId = in == null ? null : StubServer.str(in, "orderId");
        String transactionId = in == null ? null : StubServer.str(in, "orderTransactionId");
        if ((orderId != null && paid.contains(orderId)) || (transactionId != null && paid.contains(transactionId))) {
            JsonObject reply = new JsonObject();
            reply.addProperty("status", "SUCCESS");
            reply.addProperty("action", "THANKYOU");
            reply.addProperty("orderTransactionId", transactionId);
            return StubServer.ok(reply);
        }
        return StubServer.error(402, "Your UPI payment was not completed. No money was taken.", "Payment failed");
    }

    /** A unified payment's poll: SUCCESS when paid, else FAILED. */
    private StubServer.Reply unifiedStatus(StubServer.Request r) {
        String id = r.query.get("paymentId") != null ? r.query.get("paymentId") : r.query.get("orderTransactionId");
        boolean isPaid = id != null && paid.contains(id);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "SUCCESS");
        reply.addProperty("transactionStatus", isPaid ? "SUCCESS" : "FAILED");
        if (!isPaid) reply.addProperty("displayMsg", "Your payment was not completed. No money was taken.");
        return StubServer.ok(reply);
    }

    /** PayU's payment page: the form's txnid paid or failed. */
    private StubServer.Reply payuPayment(StubServer.Request r) {
        String form = new String(r.body, java.nio.charset.StandardCharsets.UTF_8);
        String txnId = null;
        for (String pair : form.split("&")) {
            if (pair.startsWith("txnid=")) txnId = java.net.URLDecoder.decode(pair.substring(6), java.nio.charset.StandardCharsets.UTF_8);
        }
        JsonObject reply = new JsonObject();
        reply.addProperty("txnid", txnId);
        reply.addProperty("status", txnId != null && paid.contains(txnId) ? "success" : "failure");
        return StubServer.ok(reply);
    }

    // ── What a test sets ────────────────────────────────────────────────────────

    private StubServer.Reply markPaid(String id) {
        pay(id);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "success");
        reply.addProperty("paid", id);
        return StubServer.ok(reply);
    }

    /** The transaction (or order) paid: the order taken for it is placed. */
    private void pay(String id) {
        paid.add(id);
        place(id);
    }

    /** The order taken for the transaction, if not placed yet, is placed now (its cart emptied). */
    private void place(String id) {
        Runnable place = unpaidOrders.remove(id);
        if (place != null) place.run();
    }

    private StubServer.Reply setWalletBalance(String mobile, StubServer.Request r) {
        JsonObject in = r.json();
        if (in == null || !in.has("balance")) return StubServer.error(400, "balance missing", "Invalid request");
        wallet(mobile).addProperty("balance", in.get("balance").getAsDouble());
        return walletReply(mobile);
    }

    private StubServer.Reply walletReply(String mobile) {
        JsonObject reply = wallet(mobile).deepCopy();
        reply.addProperty("status", "success");
        return StubServer.ok(reply);
    }

    private StubServer.Reply setVoucherBalance(String code, StubServer.Request r) {
        JsonObject voucher = vouchers.get(code);
        JsonObject in = r.json();
        if (voucher == null) return StubServer.error(404, "No such e-voucher", "Not found");
        if (in == null || !in.has("balance")) return StubServer.error(400, "balance missing", "Invalid request");
        voucher.addProperty("balance", in.get("balance").getAsDouble());
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "success");
        reply.addProperty("balance", voucher.get("balance").getAsDouble());
        return StubServer.ok(reply);
    }

    // ── The gateway step of a placed order, the wallet's and card's answers, the last option ──

    /** The last payment each user's order used: {paymentOption, lastUsedCardDetails}. */
    private final Map<String, JsonObject> lastOptions = new ConcurrentHashMap<>();

    /**
     * The next step of a placed order's payment (its initiateOrderPaymentResponse), from the
     * request's payment: a saved card asks the bank's OTP (unified), the wallet asks to be linked
     * until it is and is then paid from its balance, UPI opens the UPI app through the gateway, an
     * e-voucher shows its balance and asks its PIN. Other options name their gateway only.
     */
    JsonObject initiate(StubServer.Request r, String transactionId, JsonObject payment, JsonObject order, double amount) {
        String paymentId = payment == null ? null : StubServer.str(payment, "primaryPaymentId");
        JsonObject instrument = payment != null && payment.has("instrumentDetails") && payment.get("instrumentDetails").isJsonObject()
                ? payment.getAsJsonObject("instrumentDetails") : new JsonObject();
        String mobile = order == null ? null : StubServer.str(order, "customerId");
        String userId = r.header("userId");
        JsonObject option = option(paymentId);
        String mode = option == null ? paymentId : StubServer.str(option, "paymentMode");
        JsonObject initiate = new JsonObject();
        initiate.addProperty("status", "success");
        initiate.addProperty("orderTransactionId", transactionId);
        initiate.addProperty("paymentId", paymentId);
        String amountText = String.format(java.util.Locale.ROOT, "%.2f", amount);
        JsonObject card = null;
        if (instrument.has("cardId") && userId != null && cards.get(userId) != null) {
            for (JsonElement e : cards.get(userId)) {
                if (StubServer.str(instrument, "cardId").equals(StubServer.str(e.getAsJsonObject(), "cardId"))) card = e.getAsJsonObject();
            }
        }
        if (instrument.has("cardId")) {
            if (card == null) return failed(initiate, "This saved card was not found", "Payment failed");
            // the bank sends an OTP to the card holder's number; the payment goes through once it is entered
            sendCode(transactionId, mobile != null ? mobile : userId);
            JsonObject next = new JsonObject();
            next.addProperty("action", "otp");
            next.add("submit", action(r.baseUrl() + "/jfl-payment-aggregator/ve1/payment/otp/submit", null, 6));
            next.add("resend", action(r.baseUrl() + "/jfl-payment-aggregator/ve1/payment/otp/resend", null, null));
            next.add("poll", action(r.baseUrl() + "/jfl-payment-aggregator/ve1/payment/transaction-status?orderTransactionId=" + transactionId, paymentId, null));
            JsonObject unified = new JsonObject();
            unified.add("nextActions", next);
            initiate.addProperty("action", "UNIFIED_PAYMENT_ACTION");
            initiate.add("unifiedPaymentResponse", unified);
        } else if ("WALLET".equalsIgnoreCase(mode)) {
            JsonObject w = mobile == null ? null : wallets.get(mobile);
            if (w == null || !w.get("linked").getAsBoolean()) {
                initiate.addProperty("action", "PAYTM_LINK");
            } else {
                JsonObject payload = new JsonObject();
                payload.addProperty("orderTransactionId", transactionId);
                payload.addProperty("mobile", mobile);
                payload.addProperty("amount", amountText);
                initiate.addProperty("action", "PROCESS_PAYMENT");
                initiate.addProperty("gateway", "PAYTM_WALLET");
                initiate.addProperty("tenderAmount", amountText);
                initiate.add("paytmWalletPayload", payload);
            }
        } else if ((paymentId != null && paymentId.contains("UPI_WALLET")) || instrument.has("upiPaymentDetailsDto")) {
            JsonObject body = new JsonObject();
            body.addProperty("mid", "STUBMERCHANT");
            body.addProperty("orderId", transactionId);
            body.addProperty("txnAmount", amountText);
            JsonObject extend = new JsonObject();
            extend.addProperty("mercUnqRef", transactionId);
            body.add("extendInfo", extend);
            JsonObject upi = new JsonObject();
            upi.add("head", new JsonObject());
            upi.add("body", body);
            initiate.addProperty("action", "PROCESS_PAYMENT");
            initiate.addProperty("gateway", "PAYTM_PG");
            initiate.addProperty("processTransactionURL", r.baseUrl() + "/stub/gateway/upi/initiate");
            initiate.add("upiIntentPayload", upi);
        } else if ("EVOUCHER".equalsIgnoreCase(mode)) {
            String code = StubServer.str(instrument, "evoucherCode");
            JsonObject voucher = code == null ? null : vouchers.get(code);
            if (voucher == null) return failed(initiate, "This e-voucher number is not valid", "Invalid e-voucher");
            if (voucher.get("balance").getAsDouble() <= 0) return failed(initiate, "This e-voucher has no balance left", "No balance");
            // the balance is shown first; the payment goes through once the PIN comes (payByVoucher)
            initiate.addProperty("action", "EV_PIN");
            initiate.addProperty("voucherBalance", voucher.get("balance").getAsDouble());
        } else {
            initiate.addProperty("gateway", paymentId);
        }
        remember(userId, paymentId, card);
        return initiate;
    }

    /** Keeps the option (and card) the user's order used, for the last-payment-option answer. */
    void remember(String userId, String paymentId, JsonObject card) {
        if (userId == null || paymentId == null) return;
        JsonObject option = option(paymentId);
        JsonObject last = new JsonObject();
        JsonObject used = option != null ? option.deepCopy() : new JsonObject();
        used.addProperty("paymentId", paymentId);
        if (option == null) used.addProperty("paymentMode", paymentId);
        used.remove("subOptions");
        last.add("paymentOption", used);
        if (card != null) last.add("lastUsedCardDetails", card.deepCopy());
        lastOptions.put(userId, last);
    }

    private static JsonObject failed(JsonObject initiate, String displayMsg, String header) {
        JsonObject e = new JsonObject();
        e.addProperty("displayMsg", displayMsg);
        e.addProperty("header", header);
        JsonArray errors = new JsonArray();
        errors.add(e);
        initiate.addProperty("status", "error");
        initiate.add("errors", errors);
        return initiate;
    }

    private static JsonObject action(String url, String paymentId, Integer otpLength) {
        JsonObject a = new JsonObject();
        a.addProperty("url", url);
        a.addProperty("method", "POST");
        if (paymentId != null) a.addProperty("paymentId", paymentId);
        if (otpLength != null) a.addProperty("otpLength", otpLength);
        return a;
    }

    /** The option of this id among the options (and their sub-options), else null. */
    private JsonObject option(String paymentId) {
        if (paymentId == null) return null;
        List<JsonElement> all = new java.util.ArrayList<>();
        all.add(options.get("savedCards"));
        options.getAsJsonArray("wallet").forEach(all::add);
        options.getAsJsonArray("payment").forEach(all::add);
        for (int i = 0; i < all.size(); i++) {
            JsonObject o = all.get(i).getAsJsonObject();
            if (paymentId.equalsIgnoreCase(StubServer.str(o, "paymentId"))) return o;
            if (o.has("subOptions")) o.getAsJsonArray("subOptions").forEach(all::add);
        }
        return null;
    }

    /** The wallet pays the order from its balance (the payload the submit answered); short of it the payment fails. */
    private StubServer.Reply walletSubmit(StubServer.Request r) {
        JsonObject in = r.json();
        String mobile = in == null ? null : StubServer.str(in, "mobile");
        String transactionId = in == null ? null : StubServer.str(in, "orderTransactionId");
        JsonObject w = mobile == null ? null : wallets.get(mobile);
        if (w == null || !w.get("linked").getAsBoolean()) {
            return StubServer.error(400, "Please link your wallet before paying with it", "Wallet not linked");
        }
        double amount = amount(in);
        double balance = w.get("balance").getAsDouble();
        if (balance < amount) {
            return StubServer.error(402, "Your wallet balance is not enough for this order. No money was taken.", "Payment failed");
        }
        w.addProperty("balance", balance - amount);
        if (transactionId != null) pay(transactionId);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "SUCCESS");
        reply.addProperty("action", "THANKYOU");
        reply.addProperty("orderTransactionId", transactionId);
        return StubServer.ok(reply);
    }

    /** The bank's OTP for a card payment: a wrong one is refused; then the payment is paid only when a test marked it so. */
    private StubServer.Reply cardOtpSubmit(StubServer.Request r) {
        JsonObject in = r.json();
        String transactionId = in == null ? null : StubServer.str(in, "orderTransactionId");
        String otp = in == null ? null : StubServer.str(in, "otp");
        if (transactionId == null || otp == null || !otp.equals(codes.get(transactionId))) {
            return StubServer.error(400, "The OTP you entered is incorrect", "Invalid OTP");
        }
        codes.remove(transactionId);
        boolean isPaid = paid.contains(transactionId);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "SUCCESS");
        reply.addProperty("transactionStatus", isPaid ? "SUCCESS" : "FAILED");
        if (!isPaid) reply.addProperty("displayMsg", "Your card payment was not completed. No money was taken.");
        return StubServer.ok(reply);
    }

    private StubServer.Reply cardOtpResend(StubServer.Request r) {
        JsonObject in = r.json();
        String transactionId = in == null ? null : StubServer.str(in, "orderTransactionId");
        if (transactionId == null || !codes.containsKey(transactionId)) return StubServer.error(400, "No OTP is pending for this payment", "Invalid request");
        String mobile = null;
        for (Map.Entry<String, String> e : outbox.entrySet()) {
            if (e.getValue().startsWith(codes.get(transactionId))) mobile = e.getKey();
        }
        sendCode(transactionId, mobile != null ? mobile : transactionId);
        JsonObject reply = new JsonObject();
        reply.addProperty("status", "SUCCESS");
        return StubServer.ok(reply);
    }

    /** The option the user's last order used (with its card), else no option. */
    private StubServer.Reply lastOption(StubServer.Request r) {
        String userId = r.header("userId");
        JsonObject last = userId == null ? null : lastOptions.get(userId);
        JsonObject reply = last == null ? new JsonObject() : last.deepCopy();
        reply.addProperty("status", "SUCCESS");
        reply.addProperty("isPaymentOptionBlocked", false);
        reply.addProperty("paymentUrl", r.baseUrl() + "/order-service/ve3/orders/transaction/payment/");
        return StubServer.ok(reply);
    }
}
