/*
 * Part of the portal stand-in: the canteen. The seed gives each child's opening balance, dated purchases
 * and payments (successful, pending at the bank, failed) and the top-up amounts offered; the balance and
 * lists are worked out from them, a top-up's result is kept, and an e-mailed receipt goes to the mail
 * gateway stand-in, which logs the address and the file.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class CanteenDesk {

    private final PortalStandIn portal;
    private final FeesDesk fees;

    CanteenDesk(PortalStandIn portal, FeesDesk fees) {
        this.portal = portal;
        this.fees = fees;
    }

    void register() {
        portal.api("CANTEEN.asmx/CANTEEN_ADVANCE", this::advance);
        portal.api("CANTEEN.asmx/CANTEEN_PURCHASE", form -> purchases(form, null, null));
        portal.api("CANTEEN.asmx/CANTEEN_PURCHASE_SEARCH", form -> purchases(form, day(form.get("From_Date")), day(form.get("To_Date"))));
        portal.api("CANTEEN.asmx/CANTEEN_PAYMENTS", form -> payments(form, null, null));
        portal.api("CANTEEN.asmx/CANTEEN_PAYMENTS_SEARCH", form -> payments(form, day(form.get("From_Date")), day(form.get("To_Date"))));
        portal.api("CANTEEN.asmx/CANTEEN_PENDING_TO_SUCCESS", this::pending);
        portal.api("CANTEEN.asmx/CANTEEN_EMAIL_RECEIPT", this::email);
        portal.api("CANTEEN.asmx/CANTEEN_CHECK_PREVIOUS_TRANSACTION_STATUS", this::checkPrevious);
        portal.api("CANTEEN.asmx/CANTEEN_GET_RATES", this::rates);
        portal.api("CANTEEN.asmx/CANTEEN_PAYMENT_NEW", form -> fees.startPayment(form.getOrDefault("OSIDNO", ""),
                Double.parseDouble(form.getOrDefault("amt", "0")), new JSONObject().put("kind", "CANTEEN")));
        portal.api("CANTEEN.asmx/CANTEEN_PAYMENT_RESPONSE", this::result);
    }

    private JSONObject canteen() throws JSONException {
        return portal.data.getJSONObject("canteen");
    }

    private static LocalDate day(String posted) {
        return LocalDate.parse(posted.trim(), AttendanceDesk.POSTED);
    }

    private List<JSONObject> of(String list, String osIdNo, LocalDate from, LocalDate to) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        JSONArray all = canteen().getJSONArray(list);
        for (int i = all.length() - 1; i >= 0; i--) {
            JSONObject e = all.getJSONObject(i);
            LocalDate date = LocalDate.parse(e.getString("date"));
            if (e.getString("OS_IdNo").equals(osIdNo) && (from == null || (!date.isBefore(from) && !date.isAfter(to)))) {
                found.add(e);
            }
        }
        found.sort((a, b) -> b.optString("date").compareTo(a.optString("date")));
        return from == null && found.size() > 15 ? found.subList(0, 15) : found;
    }

    private double balance(String osIdNo) throws JSONException {
        double balance = canteen().getJSONObject("opening").optDouble(osIdNo, 0);
        for (JSONObject p : of("payments", osIdNo, LocalDate.MIN, LocalDate.MAX)) {
            balance += p.getString("status").equals("Success") ? p.getDouble("amount") : 0;
        }
        for (JSONObject p : of("purchases", osIdNo, LocalDate.MIN, LocalDate.MAX)) {
            balance -= p.getDouble("amount");
        }
        return balance;
    }

    private JSONObject advance(Map<String, String> form) throws JSONException {
        String osIdNo = form.getOrDefault("OSIDNO", "");
        if (!canteen().getJSONObject("opening").has(osIdNo)) {
            return PortalStandIn.fail("No canteen account");
        }
        double balance = balance(osIdNo);
        return PortalStandIn.ok("", new JSONArray().put(new JSONObject().put("Balance", FeesDesk.money(balance))
                .put("Message", balance < 200 ? "Your canteen balance is low. Please top up." : "Top up the canteen balance online.")
                .put("MessageStatus", "true").put("ButtonStatus", "true")));
    }

    private JSONObject purchases(Map<String, String> form, LocalDate from, LocalDate to) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject p : of("purchases", form.getOrDefault("OSIDNO", ""), from, to)) {
            out.put(new JSONObject().put("SID_InvoiceDate", LocalDate.parse(p.getString("date")).format(AttendanceDesk.US))
                    .put("SID_ItemName", p.getString("item")).put("SID_Quantity", p.getString("qty")).put("SID_TotalAmount", FeesDesk.money(p.getDouble("amount"))));
        }
        return out.length() == 0 ? PortalStandIn.fail("No Purchase found") : PortalStandIn.ok("", out);
    }

    private JSONObject payments(Map<String, String> form, LocalDate from, LocalDate to) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject p : of("payments", form.getOrDefault("OSIDNO", ""), from, to)) {
            out.put(new JSONObject().put("CAN_ID", p.getString("CAN_ID")).put("TXN_Date", LocalDate.parse(p.getString("date")).format(AttendanceDesk.US))
                    .put("TXN_ID", p.getString("TXN_ID")).put("amount", FeesDesk.money(p.getDouble("amount")))
                    .put("status", p.getString("status")).put("BillNo", p.optString("BillNo")));
        }
        return out.length() == 0 ? PortalStandIn.fail("No Payments found") : PortalStandIn.ok("", out);
    }

    private JSONObject payment(String canId) throws JSONException {
        return PortalStandIn.find(canteen().getJSONArray("payments"), "CAN_ID", canId);
    }

    /** Asks the bank again about a pending payment: its answer, when it has one, settles it. */
    private JSONObject pending(Map<String, String> form) throws JSONException {
        JSONObject p = payment(form.getOrDefault("TXN_ID", ""));
        if (p == null || !p.getString("OS_IdNo").equals(form.get("OSIDNO"))) {
            return PortalStandIn.fail("No details");
        }
        String bank = p.optString("bank", "Pending");
        if (bank.equals("Pending")) {
            return PortalStandIn.fail("Pending From Bank");
        }
        p.put("status", bank);
        if (bank.equals("Success")) {
            p.put("BillNo", "CB-" + p.getString("CAN_ID"));
            portal.data.getJSONArray("files").put("canteen.receipts.example/CanteenReceipt.aspx");
        }
        return PortalStandIn.ok(bank, new JSONArray());
    }

    private JSONObject email(Map<String, String> form) throws JSONException {
        String address = form.getOrDefault("Email_Id", "");
        if (!address.contains("@") || form.getOrDefault("base64string", "").isEmpty()) {
            return PortalStandIn.fail("Mail not delivered");
        }
        canteen().getJSONArray("mails").put(new JSONObject().put("to", address).put("file", form.get("FileName"))
                .put("bytes", java.util.Base64.getMimeDecoder().decode(form.get("base64string")).length));
        System.out.println("[mail] to " + address + ": " + form.get("FileName"));
        return PortalStandIn.ok("Mail sent", new JSONArray());
    }

    private JSONObject checkPrevious(Map<String, String> form) throws JSONException {
        for (JSONObject p : of("payments", form.getOrDefault("OSIDNO", ""), LocalDate.MIN, LocalDate.MAX)) {
            if (p.getString("status").equals("Pending")) {
                return PortalStandIn.fail("Your previous payment of \u20B9 " + FeesDesk.money(p.getDouble("amount"))
                        + " is pending from the bank. Please check it before paying again.");
            }
        }
        return PortalStandIn.ok("", new JSONArray());
    }

    private JSONObject rates(Map<String, String> form) throws JSONException {
        JSONArray out = new JSONArray();
        JSONArray rates = canteen().getJSONArray("rates");
        for (int i = 0; i < rates.length(); i++) {
            out.put(new JSONObject().put("Amount", rates.getString(i)));
        }
        return PortalStandIn.ok("", out);
    }

    /** Keeps a top-up's result: a payment of the child's, successful or failed. */
    private JSONObject result(Map<String, String> form) throws JSONException {
        JSONObject t = PortalStandIn.find(fees.fees().getJSONArray("transactions"), "id", form.get("merchanttxnid"));
        if (t == null) {
            return PortalStandIn.fail("Unknown transaction");
        }
        boolean paid = "Ok".equalsIgnoreCase(form.get("f_code"));
        t.put("status", paid ? "Success" : "Failed").put("result", new JSONObject(form));
        JSONObject payment = new JSONObject().put("CAN_ID", "C" + (100 + canteen().getJSONArray("payments").length()))
                .put("OS_IdNo", t.getString("OS_IdNo")).put("date", fees.today().toString()).put("TXN_ID", t.getString("id"))
                .put("amount", t.getDouble("amount")).put("status", paid ? "Success" : "Failed");
        if (paid) {
            payment.put("BillNo", "CB-" + payment.getString("CAN_ID"));
        }
        canteen().getJSONArray("payments").put(payment);
        return PortalStandIn.ok(paid ? "Payment received" : "Payment not received", new JSONArray());
    }
}
